/*
 * Screen for rating the interlocutor of an ad. It reads the ad id and the interlocutor from the
 * intent or from saved state, fills the avatar and subtitle from the interlocutor, and hands the
 * send actions to UserRatingBuyersPresenter. The fields are restored before super.onCreate because
 * the base onCreate runs initView, which reads adInterlocutor. The presenter is attached in
 * onStart and disposed in onStop, and its view callbacks map onto the base class helpers.
 */
package com.pelvoria.segundamano.rating.ui.activities;

import android.net.Uri;
import android.os.Bundle;
import android.text.Html;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.interlocutors.InterlocutorsViewModel;
import com.pelvoria.segundamano.rating.UserRatingObjectLocator;
import com.pelvoria.segundamano.rating.presenter.UserRatingBuyersPresenter;
import com.pelvoria.segundamano.rating.tracking.TrackRatingEvents;
import com.pelvoria.segundamano.rating.ui.UserRatingBuyersView;
import com.pelvoria.segundamano.utils.Enumerators;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.renvivan.vibbo.user.auth.User;

public class UserRatingBuyersActivity extends UserRatingActivity implements UserRatingBuyersView {

  /**
   * Starts empty so that onSaveInstanceState can call isEmpty without a null check; it stays empty
   * when no adId extra is given.
   */
  private String adId = "";
  private InterlocutorsViewModel adInterlocutor;
  /**
   * Set by the send-without-rate button and read by showRatingLanding to choose PREFER_TO_NOT_RATE
   * over RATED.
   */
  private boolean sentWithoutRate = false;
  private UserRatingBuyersPresenter presenter;

  private void setupButtons() {
    ratingSendButton.setOnClickListener(v -> {
      User user = User.getUser(v.getContext());
      // A click does nothing when the current user has no id.
      if (user.getId() != null) {
        Double rate = ratingSeekBar.getRate();
        String review = ratingInput.getText().toString().trim();
        // A review that is blank after trimming is sent as null: "  " becomes null, while " ok "
        // becomes "ok".
        String comment = "".equals(review) ? null : review;
        presenter.submitRating(user.getId(), adId, adInterlocutor, rate, comment);
      }
    });

    ratingSendWithoutRateButton.setOnClickListener(v -> {
      User user = User.getUser(v.getContext());
      if (user.getId() != null) {
        sentWithoutRate = true;
        presenter.submitWithoutRating(user.getId(), adId, adInterlocutor);
      }
    });
  }

  @Override
  public void showBuyerRating() {
    trackEvent(TrackRatingEvents.BUYER_RATING_SHOWN);
  }

  /**
   * Once the survey is sent, the seller lands on the main screen's landing, which refreshes my ads.
   */
  @Override
  public void showRatingLanding() {
    goToMainWithRatingResult(Enumerators.Rating.SELLER, sentWithoutRate ? Enumerators.Rating.PREFER_TO_NOT_RATE : Enumerators.Rating.RATED);
  }

  @Override
  public void showLoading() {
    super.hideLoading2();
  }

  @Override
  public void hideLoading() {
    super.showLoading2();
  }

  @Override
  public void showBuyerName(String name) {
    trackEventWithAction(TrackRatingEvents.AD_DELETE_WITHOUT_RATE, name);
  }

  @Override
  protected void initPresenter() {
    presenter = UserRatingObjectLocator.getInstance(this).createUserRatingBuyersPresenter(this);
  }

  @Override
  protected void initView() {
    super.initView();
    setupButtons();

    // Requires adInterlocutor to have been set in onCreate. A null or empty avatar URL falls back
    // to the default avatar image.
    if (adInterlocutor.getAvatarUrl() != null && !"".equals(adInterlocutor.getAvatarUrl())) {
      ImageLoader.loadImageProfile(Uri.parse(adInterlocutor.getAvatarUrl()), ratingUserPicture, 0, null);
    } else {
      ratingUserPicture.setImageResource(R.drawable.img_avatar_without);
    }
    // The subtitle string carries markup, which Html.fromHtml parses after the interlocutor's name
    // is filled in.
    ratingSubtitle.setText(Html.fromHtml(getString(R.string.rating_subtitle, adInterlocutor.getName())));
  }

  @Override
  public void showError() {
    onUserNotAuthenticated();
  }

  @Override
  public void hideError() {
    showUnexpectedError();
  }

  @Override
  public void onRatingUpdated() {
    showConnectionError();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // A fresh start reads the intent extras; a recreation reads only what onSaveInstanceState
    // stored and ignores the intent.
    if (savedInstanceState == null) {
      if (getIntent().getExtras() != null) {
        if (getIntent().getExtras().containsKey("adInterlocutor")) {
          adInterlocutor = getIntent().getExtras().getParcelable("adInterlocutor");
        }
        if (getIntent().getExtras().getString("adId") != null) {
          adId = getIntent().getExtras().getString("adId");
        }
      }
    } else {
      if (savedInstanceState.containsKey("adInterlocutor")) {
        adInterlocutor = savedInstanceState.getParcelable("adInterlocutor");
      }
      if (savedInstanceState.containsKey("adId")) {
        adId = savedInstanceState.getString("adId");
      }
    }
    // Runs after both fields are restored, since the base onCreate calls initView.
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Keys are written only when there is a value, so on restore containsKey leaves missing values
    // at their defaults.
    if (adInterlocutor != null) {
      outState.putParcelable("adInterlocutor", adInterlocutor);
    }
    if (!adId.isEmpty()) {
      outState.putString("adId", adId);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // The view is attached again on every start because onStop disposes the presenter.
    presenter.setView(this);
    presenter.showBuyers();
    trackEvent(TrackRatingEvents.USER_RATING_SHOWN);
  }

  @Override
  protected void onStop() {
    presenter.dispose();
    super.onStop();
  }
}
