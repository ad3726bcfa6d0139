/*
 * Shows the first sign-in screen. A close button triggers the activity's back handling, and the
 * login, register and Facebook buttons forward to a host Callback, over a decorative scene. The
 * sun and clouds are animated from animator resources. When the layout has both city images, they
 * scroll in an endless loop that is cancelled in onDestroyView.
 */
package com.pelvoria.segundamano.user.signInOrRegister.login;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.signInOrRegister.facebook.FacebookButtonCallback;
import com.pelvoria.segundamano.utils.NullView;

import java.lang.ref.WeakReference;

public class MainLoginFragment extends Fragment {

    /**
     * Shared fallback for when no Callback is set; setCallback maps null to it.
     */
    private final static Callback nullCallback = NullView.createFor(Callback.class);

    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.login_button)
    View logInButton;
    @Bind(R.id.facebook_login_button)
    View facebookButton;
    @Bind(R.id.register_button)
    View registerButton;
    @Bind(R.id.Sun)
    ImageView sunImage;
    @Bind(R.id.Cloud1)
    ImageView cloud1Image;
    @Bind(R.id.Cloud2)
    ImageView cloud2Image;
    @Bind(R.id.City1)
    @Nullable
    ImageView city1;
    @Bind(R.id.City2)
    @Nullable
    ImageView city2;

    private WeakReference<Activity> activityRef;
    private Callback callback = nullCallback;
    private ValueAnimator cityAnimator;

    private void setUpListeners() {
        toolbar.setNavigationIcon(R.drawable.ic_close_toolbar);
        toolbar.setNavigationOnClickListener(
                view -> navigateBack()
        );

        // Login and register are forwarded with a null email, which the Callback methods allow.
        logInButton.setOnClickListener(
                view -> callback.onLogInClicked(null)
        );

        registerButton.setOnClickListener(
                view -> callback.onRegisterClicked(null)
        );


        facebookButton.setOnClickListener(
                view -> callback.onFacebookButtonClick()
        );

        // The animations start once the views are bound, on every onViewCreated.
        startCloudAnimations();
        startCityAnimation();
    }

    private void startCloudAnimations() {
        Animator sunAnimation = AnimatorInflater.loadAnimator(getActivity(), R.animator.pendulum);
        sunAnimation.setTarget(sunImage);
        sunAnimation.start();

        Animator cloudAnimation1 = AnimatorInflater.loadAnimator(getActivity(), R.animator.pendulum_1);
        cloudAnimation1.setTarget(cloud1Image);
        cloudAnimation1.start();

        Animator cloudAnimation2 = AnimatorInflater.loadAnimator(getActivity(), R.animator.pendulum_2);
        cloudAnimation2.setTarget(cloud2Image);
        cloudAnimation2.start();
    }

    /**
     * Skips the scrolling when either city image is missing from the layout.
     */
    private void startCityAnimation() {
        if ((city1 == null) || (city2 == null)) {
            return;
        }

        // The animated value runs from 1 to 0 linearly over 40 seconds and then restarts, so one
        // pass shifts the pair of images by one image width.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 0.0f);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
        animator.setInterpolator(new LinearInterpolator());
        animator.setDuration(40000L);
        animator.addUpdateListener(
                animation -> {
                    // The city views are optional bindings, so each frame rechecks
                    // them.
                    if ((city1 == null) || (city2 == null)) {
                        return;
                    }

                    // city2 always sits one width left of city1. With a width of 300 px and
                    // progress 0.25, city1 is at 75 and city2 at -225; at progress 0, city1
                    // reaches 0, and on restart city2 takes 0 while city1 jumps to 300. The width
                    // is read every frame, so it follows later layout changes.
                    final float progress = (float) animation.getAnimatedValue();
                    final float width = city1.getWidth();
                    final float translationX = width * progress;
                    city1.setTranslationX(translationX);
                    city2.setTranslationX(translationX - width);
                }
        );
        animator.start();
        cityAnimator = animator;
    }

    public void navigateBack() {
        if (getActivity() != null) {
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityRef = new WeakReference<>(getActivity());
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        return inflater.inflate(R.layout.main_login_fragment, container, false);
    }

    /**
     * Cancelling here stops the infinite animator from updating images of a destroyed view
     * hierarchy; the next onViewCreated creates a new one through startCityAnimation.
     */
    @Override
    public void onDestroyView() {
        if (cityAnimator != null) {
            cityAnimator.cancel();
            cityAnimator = null;
        }
        super.onDestroyView();
    }

    /**
     * Releases the callback, the bound views and the activity reference held since onCreate.
     */
    @Override
    public void onDestroy() {
        callback = null;
        ButterKnife.unbind(this);
        activityRef.clear();
        activityRef = null;
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        Xiti.trackPage("signup::signup first step::signup first step::signup first step");
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        setUpListeners();
    }

    /**
     * A null argument is replaced by nullCallback, so clicks made before a host registers go
     * there.
     */
    public void setCallback(Callback callback) {
        this.callback = (callback != null) ? callback : nullCallback;
    }

    public interface Callback extends FacebookButtonCallback {

        void onLogInClicked(@Nullable String email);

        void onRegisterClicked(@Nullable String email);

    }
}
