/*
 * Rating screen for the seller of an ad, built from a UserRatingBuyerViewModel that arrives
 * through newIntent or is restored from saved state. initView adds to the shared layout a seller
 * title, the seller's picture, a summary naming the seller and the ad subject, and the
 * not-the-seller button. The three buttons forward to UserRatingSellersPresenter, which is
 * attached in onStart and disposed in onStop. The presenter's callbacks map onto the base class's
 * loading, snackbar, tracking and landing helpers.
 */
package com.pelvoria.segundamano.rating.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.rating.UserRatingObjectLocator;
import com.pelvoria.segundamano.rating.dto.UserRatingBuyerViewModel;
import com.pelvoria.segundamano.rating.presenter.UserRatingSellersPresenter;
import com.pelvoria.segundamano.rating.tracking.TrackRatingEvents;
import com.pelvoria.segundamano.rating.ui.UserRatingSellersView;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.renvivan.vibbo.user.auth.User;

public class UserRatingSellersActivity extends UserRatingActivity implements UserRatingSellersView {

  private UserRatingBuyerViewModel buyerViewModel;
  private UserRatingSellersPresenter presenter;

  /**
   * Stores the model under the same key that onCreate reads, so callers that build the intent here
   * are guaranteed a match.
   */
  public static Intent newIntent(Context context, UserRatingBuyerViewModel ratingBuyerViewModel) {
    Intent intent = new Intent(context, UserRatingSellersActivity.class);
    intent.putExtra("userRatingBuyerViewModel", ratingBuyerViewModel);
    return intent;
  }

  private void setupButtons() {
    ratingSendButton.setOnClickListener(v -> {
      User user = User.getUser(v.getContext());
      // Both rating buttons do nothing when the user has no id, but the not-the-seller button has
      // no such check and always reaches the presenter.
      if (user.getId() != null) {
        Double rate = ratingSeekBar.getRate();
        String review = ratingInput.getText().toString().trim();
        // A review left blank after trimming goes to the presenter as null, the same as on the
        // buyers screen.
        String comment = "".equals(review) ? null : review;
        presenter.submitRating(user.getId(), buyerViewModel, rate, comment);
      }
    });

    ratingSendWithoutRateButton.setOnClickListener(v -> {
      User user = User.getUser(v.getContext());
      if (user.getId() != null) {
        presenter.submitWithoutRating(user.getId(), buyerViewModel);
      }
    });

    ratingSendIsNotTheSellerButton.setOnClickListener(v -> presenter.submitBuyerRating(buyerViewModel));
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
  public void showSellerDoesNotWant() {
    trackEvent(TrackRatingEvents.SELLER_RATING_SHOWN);
  }

  @Override
  public void showSellerName(String sellerName) {
    trackEventWithAction(TrackRatingEvents.SELLER_DO_NOT_KNOW_THIS_SELLER, sellerName);
  }

  @Override
  public void showSellerForm() {
    // Lands on MainActivity with fixed strings, where the buyers screen uses Enumerators values.
    goToMainWithRatingResult("ratingBuyer", "ratingDontKnowInterlocutor");
  }

  @Override
  public void showSellerRating(String sellerName) {
    trackEventWithAction(TrackRatingEvents.SELLER_DO_NOT_WANT_TO_RATE, sellerName);
  }

  @Override
  protected void initPresenter() {
    presenter = UserRatingObjectLocator.getInstance(this).createUserRatingSellersPresenter(this);
  }

  @Override
  protected void initView() {
    super.initView();
    setupButtons();

    // The layout is shared, so the seller-only title, summary and extra button are set or made
    // visible here.
    ratingTitle.setText(getString(R.string.rating_title_seller));

    // Requires buyerViewModel to have been restored by onCreate. A null or empty picture URL falls
    // back to the default avatar image.
    if (buyerViewModel.getSellerPictureUrl() != null && !"".equals(buyerViewModel.getSellerPictureUrl())) {
      ImageLoader.loadImageProfile(Uri.parse(buyerViewModel.getSellerPictureUrl()), ratingUserPicture, 0, null);
    } else {
      ratingUserPicture.setImageResource(R.drawable.img_avatar_without);
    }
    ratingSubtitle.setText(getString(R.string.rating_subtitle_by_default));

    // rating_summary takes the seller name and then the ad subject, and its markup is parsed by
    // Html.fromHtml.
    ratingSummary.setText(Html.fromHtml(getString(R.string.rating_summary, buyerViewModel.getSellerName(), buyerViewModel.getAdSubject())));
    ratingSummary.setVisibility(View.VISIBLE);

    ratingSendIsNotTheSellerButton.setVisibility(View.VISIBLE);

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
    // The model comes from the extras on a fresh start and from saved state on a recreation, in
    // both cases before super.onCreate, which runs initView.
    if (savedInstanceState == null) {
      if (getIntent().getExtras() != null) {
        if (getIntent().getExtras().containsKey("userRatingBuyerViewModel")) {
          buyerViewModel = getIntent().getExtras().getParcelable("userRatingBuyerViewModel");
        }
      }
    } else {
      if (savedInstanceState.containsKey("userRatingBuyerViewModel")) {
        buyerViewModel = savedInstanceState.getParcelable("userRatingBuyerViewModel");
      }
    }
    super.onCreate(savedInstanceState);
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    // Skipped when no model was supplied, so a recreated screen then finds none either.
    if (buyerViewModel != null) {
      outState.putParcelable("userRatingBuyerViewModel", buyerViewModel);
    }
    super.onSaveInstanceState(outState);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Attached again on each start because onStop disposes the presenter.
    presenter.setView(this);
    presenter.showSellers();
    trackEvent(TrackRatingEvents.USER_RATING_SHOWN);
  }

  @Override
  protected void onStop() {
    presenter.dispose();
    super.onStop();
  }
}
