/*
 * Shows the profile header of the current User (name, location, sign-up month, avatar, ads for
 * sale and sold) above a MyAdsFragment list, and starts the ad-insertion screens. onCreate binds
 * the views, sets up the toolbar, adds the fragment, builds the user-info and geocoder presenters,
 * and then fills the header from the locally stored User. Presenter callbacks such as
 * onUserInfoLoaded later overwrite the header with a PublicUser and a sold count. When no place
 * name is known, the geocoder callbacks turn a location or zipcode string into a locality. The
 * fragment reports ad counts through onCounterUpdated and onCounterReset; those counts are kept in
 * fields, saved in the instance state and copied into User.
 */
package com.pelvoria.segundamano.user.views.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adDetail.views.GalleryView;
import com.pelvoria.segundamano.adDetail.views.ReviewAd;
import com.pelvoria.segundamano.adInsertion.AdCreated;
import com.pelvoria.segundamano.adInsertion.InsertionOptionsView;
import com.pelvoria.segundamano.adInsertion.activity.MiscAdInsertionActivity;
import com.pelvoria.segundamano.adInsertion.activity.RealestateAdInsertionActivity;
import com.pelvoria.segundamano.adInsertion.view.InsertionOptions;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.views.UserAdsCounterInterface;
import com.pelvoria.segundamano.user.views.fragments.MyAdsFragment;
import com.pelvoria.segundamano.utils.ColorsCallback;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;
import com.pelvoria.segundamano.views.pta.PtaView;
import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.vibbcons_typeface_library.vibbcons.Icon;
import com.oblera.domain.privateuser.PrivateUser;
import com.oblera.domain.publicuser.PublicUser;
import com.oblera.leku.geocoder.GeocoderInteractor;
import com.oblera.leku.geocoder.GeocoderPresenter;
import com.oblera.leku.geocoder.GeocoderViewInterface;
import com.renvivan.segundamano.user.PrivateUserAgentFactory;
import com.renvivan.segundamano.user.PublicUserAgentFactory;
import com.renvivan.segundamano.user.User;
import com.renvivan.segundamano.user.UserAPI;
import com.renvivan.segundamano.user.UserInfoPresenter;
import com.renvivan.segundamano.user.UserInfoViewInterface;
import com.renvivan.segundamano.user.UserInteractor;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

public class UserAdsActivity extends AppCompatActivityBase implements InsertionOptions, UserAdsCounterInterface,
        GeocoderViewInterface, UserInfoViewInterface {
  @Bind(R.id.insertion_options_view) InsertionOptionsView insertionOptionsView;
  @Bind(R.id.user_name) TextView userName;
  @Bind(R.id.user_location) TextView userLocation;
  @Bind(R.id.my_ads_sign_up_date) TextView userSignUpDate;
  @Bind(R.id.my_ads_avatar) CircleImageView avatar;
  @Bind(R.id.my_ads_background) ImageView headerImage;
  @Bind(R.id.my_ads_for_sale) TextView adsForSale;
  @Bind(R.id.my_ads_for_sale_layout) LinearLayout adsForSaleLayer;
  @Bind(R.id.my_ads_sold) TextView adsSold;
  @Bind(R.id.my_ads_sold_layout) LinearLayout adsSoldLayer;
  @Bind(R.id.collapsing_toolbar) CollapsingToolbarLayout collapsing_toolbar;
  @Bind(R.id.coordinatorLayout) CoordinatorLayout coordinatorLayout;

  /**
   * Mirrors the fragment's ad counter. It is saved under "TotalAds" and restored in
   * setupUserViews, so a rotation keeps the header count without waiting for the fragment.
   */
  private int totalAds;
  private int totalSoldAds;
  private UserInfoPresenter userInfoPresenter;
  private GeocoderPresenter geocoderPresenter;
  /**
   * Kept as a field because ImageLoader only receives a WeakReference to it; without this strong
   * reference the callback could be garbage-collected before the colours are generated, and the
   * toolbar would never be tinted.
   */
  private ColorsCallback toolbarColorsCallback;

  @Override
  public void onStart(){
    super.onStart();
    // initPresenters already attaches both presenters in onCreate; this repeats the attach on
    // every start, so the view is reattached after each onStop detach.
    userInfoPresenter.attachView(this);
    geocoderPresenter.setUI(this);
  }

  @Override
  public void onStop(){
    // Detaching in onStop pairs with the attach in onStart, so presenter results are not delivered
    // to the view while the activity is stopped.
    userInfoPresenter.detachView();
    geocoderPresenter.stop();

    super.onStop();
  }

  @Override
  public void onDestroy() {
    // Views are unbound before the presenters are dropped; both steps come before super.onDestroy.
    ButterKnife.unbind(this);
    userInfoPresenter = null;
    geocoderPresenter = null;
    Utilidades.trimMemoryIfRequired(new WeakReference<>(this));
    super.onDestroy();
    // Called after super.onDestroy, so the ref watcher starts tracking the activity only once it
    // is expected to become unreachable.
    SgmApplication.getRefWatcher().watch(this);
  }


  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_ads);
    // Must run first: it calls ButterKnife.bind, and every later step touches bound views.
    setupUserViews(savedInstanceState);
    setupToolbar();
    addMyAdsFragment(savedInstanceState);
    // Must come before sendRegistrationId and populateUserInfo, which call userInfoPresenter and
    // geocoderPresenter.
    initPresenters();
    sendRegistrationId();
    populateUserInfo();
    insertionOptionsView.setInsertionOptionsController(this);
    AppsFlyerTracker.trackActivity(this);
  }

  /**
   * Fills the header from the cached User. A stored location name is preferred; otherwise the raw
   * location string is geocoded and showLocations fills the text later; if both are empty the text
   * is left as is. The avatar loads only when a profile URL is present.
   */
  private void populateUserInfo() {
    final User user = User.getInstance(getApplicationContext());
    if (user.getSignedUpDate() != 0 && userSignUpDate!=null) {
      // Sign-up date is stored in seconds
      long milliseconds = user.getSignedUpDate() * 1000L;
      String formattedData = Utilidades.getMonthYear(milliseconds);
      userSignUpDate.setText(getString(R.string.my_ads_holder_user_since, formattedData));
    }
    userName.setText(user.getName());
    if (userLocation!=null) {
      if (user.getUserLocationName()!=null) {
        userLocation.setText(user.getUserLocationName());
      } else {
        if (!TextUtils.isEmpty(user.getUserLocation())) {
          geocoderPresenter.getFromLocationName(user.getUserLocation());
        }
      }
    }
    if (!TextUtils.isEmpty(user.getProfileUrl())) {
      Uri userAvatar = Uri.parse(user.getProfileUrl());
      loadAvatar(userAvatar);
    }
  }

  @Override protected void onSaveInstanceState(Bundle outState) {
    // These keys must match the ones read back in setupUserViews.
    outState.putInt("TotalAds", totalAds);
    outState.putInt("TotalSoldAds", totalSoldAds);

    super.onSaveInstanceState(outState);
  }

  private void sendRegistrationId() {
    if(User.getInstance(this).hasToken()) {
      // When nothing has been stored, the empty default is sent as the registration id.
      String registrationId = getSharedPreferences("preferenciasUsuarioContacto", 0).getString("registrationId", "");

      userInfoPresenter.sendRegistrationId(User.getInstance(this)
              .getUserId(), SgmApplication.deviceId, registrationId);
    }
  }

  private void setupUserViews(Bundle savedInstanceState) {
    ButterKnife.bind(this);
    // Users with a token get the map icon and restored counts; without a token, location and
    // sign-up date are hidden instead.
    if(User.getInstance(this).hasToken()){
      IconicsDrawable mapIcon = new IconicsDrawable(this)
              .icon(Icon.vbo_ic_map_maker)
              .color(Color.WHITE)
              .sizePx(getResources().getDimensionPixelSize(R.dimen.icon_map_size));
      userLocation.setCompoundDrawablesWithIntrinsicBounds(mapIcon, null, null, null);

      if (savedInstanceState != null) {
        totalAds = savedInstanceState.getInt("TotalAds", 0);
        adsForSale.setText("" + totalAds);
        // INVISIBLE rather than GONE keeps the layout's space. For example, a restored count of 0
        // hides the block, while 3 shows "3".
        adsForSaleLayer.setVisibility(totalAds == 0 ? View.INVISIBLE : View.VISIBLE);

        totalSoldAds = savedInstanceState.getInt("TotalSoldAds", 0);
        adsSold.setText(String.valueOf(totalSoldAds));
        adsSoldLayer.setVisibility(totalSoldAds == 0 ? View.INVISIBLE : View.VISIBLE);
      }
    }else{
      userLocation.setVisibility(View.GONE);
      userSignUpDate.setVisibility(View.GONE);
    }
    // On Lollipop and later the content is laid out under a transparent status bar, so the header
    // image extends behind it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      getWindow().getDecorView().setSystemUiVisibility(
              View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                      | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
      getWindow().setStatusBarColor(Color.TRANSPARENT);
    }
  }

  private void setupToolbar() {
    Toolbar mTool = (Toolbar) findViewById(R.id.my_ads_toolbar);
    setSupportActionBar(mTool);
    if (getSupportActionBar() != null) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
    if (mTool != null) {
      mTool.setTitle("");
    }
    // The title is cleared on both the toolbar and the activity, so no text is drawn over the
    // header.
    setTitle("");
  }

  private void addMyAdsFragment(Bundle savedInstanceState) {
    MyAdsFragment myAdsFragment = new MyAdsFragment();
    myAdsFragment.setCounterListener(this);
    myAdsFragment.setArguments(getIntent().getExtras());
    // On recreation the fragment manager restores the fragment tagged "MyAdsFragment", so the
    // replace runs only on a first start and the instance built above goes unused then.
    if (savedInstanceState == null) {
      getFragmentManager().beginTransaction()
              .replace(R.id.ads_container, myAdsFragment, "MyAdsFragment")
              .commit();
    }
  }

   private void initPresenters(){
    // The presenter gets two UserInteractors that differ only in base URL (primary and secondary
    // API); both share the same User and agent factories.
    userInfoPresenter =
            new UserInfoPresenter(
                    new UserInteractor(UserAPI.create2(Constants.API_BASE_URL + Constants.USER_API_PATH),
                            User.getInstance(this), new PrivateUserAgentFactory(Constants.USER_AGENT_CONFIG),
                            new PublicUserAgentFactory(Constants.USER_AGENT_CONFIG)),
                    new UserInteractor(UserAPI.create2(Constants.SECONDARY_API_BASE_URL + Constants.USER_API_PATH),
                            User.getInstance(this), new PrivateUserAgentFactory(Constants.USER_AGENT_CONFIG),
                            new PublicUserAgentFactory(Constants.USER_AGENT_CONFIG)));
    userInfoPresenter.attachView(this);

    // The default locale makes geocoded locality names come back in the device's language.
    final Geocoder geocoder = new Geocoder(this, Locale.getDefault());
    ReactiveLocationProvider locationProvider =
            new ReactiveLocationProvider(getApplicationContext());
    geocoderPresenter = new GeocoderPresenter(locationProvider, new GeocoderInteractor(geocoder));
    geocoderPresenter.setUI(this);
  }

  private void hideUserDetails() {
    if (userLocation != null) {
      userLocation.setVisibility(View.GONE);
    }
    if (userSignUpDate != null) {
      userSignUpDate.setVisibility(View.GONE);
    }
  }

  /**
   * ImageLoader fills both the avatar and the header image and is given the black_opacity_20
   * colour. The generated colours come back through the callback to tint the collapsing toolbar's
   * scrims.
   */
  private void loadAvatar(Uri uri) {
    toolbarColorsCallback = new ColorsCallback() {
      @Override
      public void onColorGenerated(int toolbarColor, int statusColor) {
        applyToolbarColors(toolbarColor, statusColor);
      }
    };
    ImageLoader.loadImageProfile(uri, avatar, headerImage,
            ContextCompat.getColor(this, R.color.black_opacity_20),
            new WeakReference<ColorsCallback>(toolbarColorsCallback));

    if (uri != null && avatar != null) {
      avatar.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          openAvatarGallery(uri, v);
        }
      });
    }
  }

  private void openAvatarGallery(Uri profileUrl, View itemClicked) {
    // The click is tracked with the user id before the gallery opens, using the clicked view's
    // context.
    Xiti.trackAvatarClick(User.getInstance(getApplicationContext()).getUserId());
    GalleryView.open(itemClicked.getContext(), profileUrl);
  }

  private void applyToolbarColors(int toolbarColor, int statusColor) {
    // Guarded because the callback can arrive asynchronously, possibly after unbind has nulled the
    // field.
    if (collapsing_toolbar != null) {
      collapsing_toolbar.setContentScrimColor(toolbarColor);
      collapsing_toolbar.setStatusBarScrimColor(statusColor);
    }
  }

  /**
   * All three insertion choices follow the same pattern: track the click, close the options
   * overlay, then start the insertion screen with request code 2, whose result onActivityResult
   * handles.
   */
  @Override public void onMiscSelected() {
    trackEvent("pta_myads_misc");
    insertionOptionsView.close();
    startMiscAdInsertion();
  }

  @Override public void onRealestateSelected() {
    trackEvent("pta_myads_inmo");
    insertionOptionsView.close();
    startRealestateAdInsertion();
  }

  @Override public void onPtaSelected() {
    trackEvent("pta_myads_motor");
    insertionOptionsView.close();
    startPtaAdInsertion();
  }

  private void startMiscAdInsertion() {
    Intent intent = new Intent(this, MiscAdInsertionActivity.class);
    startActivityForResult(intent, 2);
  }

  private void startRealestateAdInsertion() {
    Intent intent = new Intent(this, RealestateAdInsertionActivity.class);
    startActivityForResult(intent, 2);
  }

  private void startPtaAdInsertion() {
    Intent intent = new Intent(this, PtaView.class);
    startActivityForResult(intent, 2);
  }

  /**
   * Every click event here is sent with the same fixed first argument and the user id.
   */
  private void trackEvent(String eventName) {
    String userId = User.getInstance(getApplicationContext()).getUserId();
    Xiti.trackClick("255", eventName, userId);
  }

  protected void trackPage(String pageName) {
    String userId = User.getInstance(getApplicationContext()).getUserId();
    Xiti.trackPage(pageName, userId);
  }

  private void showSecondAdDialog() {
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setMessage(R.string.second_ad_message);
    builder.setPositiveButton(getString(R.string.intl_understood), new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int id) {
        dialog.dismiss();
      }
    });
    final Dialog alert = builder.create();
    alert.show();
  }

  /**
   * Returns true exactly when the created ad is pending payment; in onActivityResult that case
   * shows the second-ad dialog instead of the review.
   */
  private boolean isAdCreatedOk(AdCreated adCreated) {
    return adCreated.isPendingPayment();
  }

  @Override
  public void onUserInfoLoadStarted() {
    // NOTHING TO DO HERE
  }

  /**
   * The pair's first element is the PublicUser and its second is the sold count, and each is
   * applied independently when non-null. Municipality is preferred for the location; otherwise a
   * non-empty zipcode is geocoded.
   */
  @Override
  public void onUserInfoLoaded(Pair<PublicUser, Integer> userInfo) {
    if (userInfo != null) {
      if (userInfo.first != null) {
        if (userInfo.first.getSignUpDate() != 0 && userSignUpDate!=null) {
          long milliseconds = userInfo.first.getSignUpDate() * 1000L;
          String formattedData = Utilidades.getMonthYear(milliseconds);
          userSignUpDate.setText(getString(R.string.my_ads_holder_user_since, formattedData));
        }
        userName.setText(userInfo.first.getName());

        if (userLocation!=null) {
          if (userInfo.first.getMunicipality()!=null) {
            userLocation.setText(userInfo.first.getMunicipality());
          } else {
            if (!TextUtils.isEmpty(userInfo.first.getZipcode())) {
              geocoderPresenter.getFromLocationName(userInfo.first.getZipcode());
            }
          }
        }

        if (!TextUtils.isEmpty(userInfo.first.getPictureUrl())) {
          Uri userAvatar = Uri.parse(userInfo.first.getPictureUrl());
          loadAvatar(userAvatar);
        }
      }
      if (userInfo.second != null) {
        totalSoldAds = userInfo.second;
        adsSold.setText(String.valueOf(totalSoldAds));
        // Unlike the counter paths, the sold block is made visible even when the count is 0, and
        // the value is also stored in User.
        adsSoldLayer.setVisibility(View.VISIBLE);
        User.getInstance(getApplicationContext()).setSoldAds(totalSoldAds);
      }
    }
  }

  @Override
  public void onPrivateUserUpdated(PrivateUser userInfo) {
    // NOTHING TO DO HERE
  }

  @Override
  public void onUserInfoUpdateFailed() {
    // NOTHING TO DO HERE
  }


  /**
   * A failed load hides location and sign-up date; name and counts keep whatever was shown before.
   */
  @Override
  public void onUserInfoFailed() {
    hideUserDetails();
  }

  @Override
  public void onUserInfoNotFound() {
    hideUserDetails();
  }

  /**
   * Only fields that already hold text are revealed, so empty location or date views stay hidden.
   */
  @Override
  public void onUserInfoShown() {
    if (userLocation != null && !"".equals(userLocation.getText())) {
      userLocation.setVisibility(View.VISIBLE);
    }
    if (userSignUpDate != null && !"".equals(userSignUpDate.getText())) {
      userSignUpDate.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void willLoadLocation() {
    // Location is hidden while geocoding runs and shown again in didLoadLocation when text has
    // arrived.
    if(userLocation!=null) {
      userLocation.setVisibility(View.GONE);
    }
  }

  @Override
  public void showLocations(List<Address> locations) {
    // Only the first address's locality is used; null or empty lists leave the text unchanged.
    if(locations!=null && !locations.isEmpty() && locations.size()>0) {
      userLocation.setText(locations.get(0).getLocality());
    }
  }

  @Override
  public void didLoadLocation() {
    if (userLocation != null && !"".equals(userLocation.getText())) {
      userLocation.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void showLoadLocationError() {
    // NOTHING TO DO HERE
  }

  @Override
  public void showLastLocation(Location location) {
    // NOTHING TO DO HERE
  }

  @Override
  public void didGetLastLocation() {
    // NOTHING TO DO HERE
  }

  @Override
  public void showLocationInfo(List<Address> addresses) {
    // NOTHING TO DO HERE
  }

  @Override
  public void willGetLocationInfo() {
    // NOTHING TO DO HERE
  }

  @Override
  public void didGetLocationInfo() {
    // NOTHING TO DO HERE
  }

  @Override
  public void showGetLocationInfoError() {
    // NOTHING TO DO HERE
  }

  /**
   * Replaces the count and copies it into User. For example, 0 makes the block INVISIBLE, and 4
   * shows "4".
   */
  @Override public void onCounterUpdated(int total) {
    totalAds = total;
    adsForSale.setText("" + totalAds);
    adsForSaleLayer.setVisibility(totalAds == 0 ? View.INVISIBLE : View.VISIBLE);
    User.getInstance(getApplicationContext()).setAdsForSale(totalAds);
  }

  /**
   * Decrements by one, so 5 becomes 4, and updates User; the block's visibility is not recomputed
   * here.
   */
  @Override public void onCounterReset() {
    --totalAds;
    adsForSale.setText("" + totalAds);
    User.getInstance(getApplicationContext()).setAdsForSale(totalAds);
  }

  /**
   * The result is forwarded to the fragment found by tag before the activity's own handling, so
   * both react to the same request codes.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    MyAdsFragment myAdsFragment =
            (MyAdsFragment) getFragmentManager().findFragmentByTag("MyAdsFragment");

    if (myAdsFragment != null) {
      myAdsFragment.onActivityResult(requestCode, resultCode, intent);
    }

    switch (requestCode) {
      // Request code 2 comes from all three insertion launches. With RESULT_OK and a
      // pending-payment AdCreated extra, a page is tracked and the second-ad dialog is shown;
      // otherwise ReviewAd is shown with the returned intent.
      case 2:
        if (resultCode == RESULT_OK) {
          if (intent.hasExtra("adCreated") && isAdCreatedOk((AdCreated) intent
                  .getParcelableExtra("adCreated"))) {
            trackPage("ad_insertion::form_realestate::second_ad");
            showSecondAdDialog();
          } else {
            ReviewAd reviewAd = new ReviewAd();
            reviewAd.show(this, intent);
          }
        }
        break;
      case 301:
        // An OK result for request 301 starts the misc insertion again.
        if (resultCode == RESULT_OK) {
          startMiscAdInsertion();
        }
    }
    super.onActivityResult(requestCode, resultCode, intent);
  }

  @Override public void onBackPressed() {
    // Back first closes an open insertion overlay and only leaves the activity when the overlay is
    // already closed.
    if (insertionOptionsView.isOpen()) {
      insertionOptionsView.close();
    } else {
      super.onBackPressed();
    }
  }

  @Override
  protected void showOfflineMessage() {
    // The snackbar is anchored in the coordinator layout; its action opens MainActivity through
    // openMyAds.
    Snackbar mySnack = Snackbar.make(coordinatorLayout, R.string.umbrella_ad_offline_message,
            Snackbar.LENGTH_LONG);
    mySnack.setAction(R.string.umbrella_ad_offline_message_label, new View.OnClickListener() {
      @Override public void onClick(View v) {
        openMyAds(v);
      }
    });
    mySnack.show();
  }

  private void openMyAds(View v) {
    Intent intent = new Intent(UserAdsActivity.this, MainActivity.class);
    intent.putExtra("fragmentTo", 6);
    // CLEAR_TOP with SINGLE_TOP reuses an existing MainActivity and removes the activities above
    // it. This activity then finishes itself.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    startActivity(intent);
    finish();
  }
}
