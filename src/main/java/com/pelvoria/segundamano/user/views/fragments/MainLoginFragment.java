/*
 * Shows the login landing screen: three buttons whose clicks go to a Callback, a legal-terms text
 * with a custom link handler, and an animated background. The background animation is first
 * started in setUpViews, stopped in onStop and started again in onStart. onStart also records a
 * tracking page each time it runs. setCallback maps null to a no-op implementation, while
 * onDestroy releases the callback, the Butter Knife bindings and the activity reference.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.views.common.CustomLinkMovementMethod;

import java.lang.ref.WeakReference;

public class MainLoginFragment extends Fragment {

  @Bind(R.id.login_background) View background;
  @Bind(R.id.legal_terms) TextView termsButton;
  @Bind(R.id.login_button_login) View logInButton;
  @Bind(R.id.login_button_login_facebook) View facebookButton;
  @Bind(R.id.login_button_registration) View registerButton;

  private WeakReference<Activity> activityRef;

  private final Callback nullCallback = new Callback.NullView();
  private Callback callback = nullCallback;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The activity is captured weakly here and is later handed to the link movement method on the
    // terms text.
    activityRef = new WeakReference<Activity>(getActivity());

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // Inflating with a null root means the layout is not attached here and its root layout
    // parameters are not resolved against container.
    return inflater.inflate(R.layout.main_login_fragment, null, false);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // Binding must come before setUpViews, which uses every bound view.
    ButterKnife.bind(this, view);
    setUpViews();
  }

  private void setUpViews() {
    termsButton.setMovementMethod(new CustomLinkMovementMethod(activityRef));

    logInButton.setOnClickListener((view) -> onLogInClicked(view));
    registerButton.setOnClickListener((view) -> onRegisterClicked(view));
    facebookButton.setOnClickListener((view) -> onFacebookClicked(view));

    startBackgroundAnimation(background);
  }

  final void onLogInClicked(View view) {
    // No email is known on this screen, so both login and register pass null.
    callback.onLogIn(null);
  }

  final void onRegisterClicked(View view) {
    callback.onRegister(null);
  }

  final void onFacebookClicked(View view) {
    callback.onFacebookButtonClicked();
  }

  public void setCallback(Callback callback) {
    // Mapping null to nullCallback keeps the click handlers free of null checks.
    this.callback = callback == null ? nullCallback : callback;
  }

  private void startBackgroundAnimation(View background) {
    background.setBackgroundResource(R.drawable.user_background_animation);

    // The fade durations and start apply only when the resource resolves to an AnimationDrawable.
    // Both fades use the same login_background_delay value.
    if (background.getBackground() instanceof AnimationDrawable) {
      AnimationDrawable frameAnimation = (AnimationDrawable) background.getBackground();
      frameAnimation.setEnterFadeDuration(getResources().getInteger(R.integer.login_background_delay));
      frameAnimation.setExitFadeDuration(getResources().getInteger(R.integer.login_background_delay));
      frameAnimation.start();
    }
  }

  private void stopBackgroundAnimation(View background) {
    if (background.getBackground() instanceof AnimationDrawable) {
      AnimationDrawable frameAnimation = (AnimationDrawable) background.getBackground();
      frameAnimation.stop();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // On the first start the animation is already running from setUpViews, and starting an
    // AnimationDrawable that is already running has no effect.
    if (background.getBackground() instanceof AnimationDrawable) {
      ((AnimationDrawable) background.getBackground()).start();
    }
    Xiti.trackPage("signup::signup_first_step::signup_first_step");
  }

  @Override
  public void onStop() {
    // Stopped here; onStart starts it again.
    stopBackgroundAnimation(background);
    super.onStop();
  }

  @Override
  public void onDestroy() {
    callback = null;
    ButterKnife.unbind(this);
    activityRef.clear();
    activityRef = null;
    super.onDestroy();
  }

  /**
   * onFacebookButtonClicked is inherited from FacebookButtonCallback, and NullView implements all
   * three methods as no-ops.
   */
  public interface Callback extends FacebookButtonCallback {
    void onLogIn(String email);
    void onRegister(String email);

    class NullView implements MainLoginFragment.Callback {
      @Override
      public void onLogIn(String email) {
      }

      @Override
      public void onRegister(String email) {
      }

      @Override
      public void onFacebookButtonClicked() {
      }
    }
  }
}
