/*
 * Base screen shared by the two rating screens: it inflates activity_user_rating, binds its views,
 * colours the toolbar and status bar, and offers snackbar messages, a loading panel, event
 * tracking and the return to MainActivity. onCreate sets the order: layout, binding, the
 * subclass's initPresenter, then initView, and only after those is the tracking handler created.
 * Tracking calls therefore cannot come from initPresenter or initView. Subclasses supply
 * initPresenter and override initView, calling this one first.
 */
package com.pelvoria.segundamano.rating.ui.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.rating.tracking.RatingTrackingHandler;
import com.pelvoria.segundamano.rating.tracking.TrackRatingEvents;
import com.pelvoria.segundamano.rating.ui.views.RatingSeekBar;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.Utilidades;
import com.google.android.material.snackbar.Snackbar;

import java.lang.ref.WeakReference;

public abstract class UserRatingActivity extends AppCompatActivity {

  @Bind(R.id.rating_title)
  TextView ratingTitle;
  @Bind(R.id.rating_seekbar)
  RatingSeekBar ratingSeekBar;
  @Bind(R.id.rating_input)
  EditText ratingInput;
  @Bind(R.id.rating_send)
  Button ratingSendButton;
  @Bind(R.id.rating_send_without_rate)
  Button ratingSendWithoutRateButton;
  @Bind(R.id.rating_send_is_not_the_seller)
  Button ratingSendIsNotTheSellerButton;
  @Bind(R.id.rating_summary)
  TextView ratingSummary;
  @Bind(R.id.rating_subtitle)
  TextView ratingSubtitle;
  @Bind(R.id.rating_avatar)
  ImageView ratingUserPicture;
  @Bind(R.id.loading)
  LinearLayout loading;

  /**
   * Created as the last step of onCreate and released in onDestroy; trackEvent and
   * trackEventWithAction both go through it.
   */
  private RatingTrackingHandler trackingHandler;

  /**
   * Opens SignInRegisterActivity with target set to login and does not finish this screen, which
   * stays beneath it.
   */
  private void goToSignIn() {
    Intent signIn = new Intent(getApplicationContext(), SignInRegisterActivity.class);
    signIn.putExtra("target", "login");
    startActivity(signIn);
  }

  private void setupToolbar() {
    Toolbar toolbar = findViewById(R.id.rating_toolbar);
    setSupportActionBar(toolbar);
    // setSupportActionBar may leave no action bar, so the up arrow, the hidden title and the
    // background colour are applied only when one exists.
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setTitle("");
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.egg)));
    }
  }

  private void setupStatusBarColor() {
    // Window.setStatusBarColor exists only from API 21, so older devices keep the theme's status
    // bar colour.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      Window window = getWindow();
      window.setStatusBarColor(ContextCompat.getColor(this, R.color.egg_dark));
    }
  }

  /**
   * VISIBLE shows the loading panel; GONE in hideLoading2 also removes it from the layout rather
   * than just hiding it.
   */
  public void showLoading2(){
    loading.setVisibility(View.VISIBLE);
  }

  public void hideLoading2(){
    loading.setVisibility(View.GONE);
  }

  protected void initView() {
    setupStatusBarColor();
    setupToolbar();
  }

  public void onUserNotAuthenticated() {
    // The send button only anchors the snackbar to a parent view, and sign-in is started straight
    // after show without waiting for the message.
    final Snackbar snackbar = Snackbar.make(ratingSendButton, getString(R.string.rating_user_not_authenticated), Snackbar.LENGTH_LONG);
    snackbar.show();
    goToSignIn();
  }

  public void showUnexpectedError() {
    final Snackbar snackbar = Snackbar.make(ratingSendButton, getString(R.string.unexpected_error), Snackbar.LENGTH_LONG);
    snackbar.show();
  }

  public void showConnectionError() {
    final Snackbar snackbar = Snackbar.make(ratingSendButton, getString(R.string.connection_down_error), Snackbar.LENGTH_LONG);
    snackbar.show();
  }

  abstract protected void initPresenter();

  @Override
  public void onBackPressed() {
    // Only finishes this activity, so the back key and the up button, which onOptionsItemSelected
    // routes here, both simply close the screen.
    finish();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_rating);
    // Binding has to follow setContentView so the ids exist, and initPresenter and initView come
    // after it because they use the bound fields.
    ButterKnife.bind(this);
    initPresenter();
    initView();
    trackingHandler = new RatingTrackingHandler(getApplicationContext());
  }

  @Override
  public void onDestroy() {
    // Tracking is released and the views unbound before the superclass teardown runs.
    trackingHandler.release();
    ButterKnife.unbind(this);
    Utilidades.trimMemoryIfRequired(new WeakReference<>(this));
    super.onDestroy();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      onBackPressed();
      return true;
    } else {
      return super.onOptionsItemSelected(item);
    }
  }

  protected void goToMainWithRatingResult(String ratingLanding, String ratingActionPerformed) {
    Intent main = new Intent(getApplicationContext(), MainActivity.class);
    // CLEAR_TOP with SINGLE_TOP reuses a MainActivity already in the task and closes everything
    // above it, this screen included, so these extras reach that instance rather than a new one.
    main.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    main.putExtra("fragmentTo", 10);
    main.putExtra("ratingLanding", ratingLanding);
    main.putExtra("ratingActionPerformed", ratingActionPerformed);
    startActivity(main);
  }

  protected void trackEvent(TrackRatingEvents event) {
    trackingHandler.getTracker().track(event);
  }

  protected void trackEventWithAction(TrackRatingEvents event, String action) {
    // The action is put on the event before it reaches the tracker, so it travels with this track
    // call.
    event.describe(action);
    trackingHandler.getTracker().track(event);
  }
}
