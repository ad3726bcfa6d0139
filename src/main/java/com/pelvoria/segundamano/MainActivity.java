/*
 * Hosts the main screen, a bottom-tab navigation whose positions navigateTo turns into fragments
 * in content_frame (ads list, inbox, favorites, user profile) or into other activities (insertion,
 * filters, ratings, followers, account). Actions that need a login or accepted terms first start
 * that screen with a request code. onActivityResult stores the code in lastResultCode, and
 * onPostResume replays the matching action once and then clears it. Launch and new intents feed a
 * search filter, a deep link and rating data into fields that survive recreation. Lifecycle hooks
 * drive the presenters, the inbox counter subscription and a user-info broadcast receiver.
 */
package com.pelvoria.segundamano;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.adDetail.views.ReviewAd;
import com.pelvoria.segundamano.adEdition.AdEditionActivity;
import com.pelvoria.segundamano.adInsertion.activity.MiscAdInsertionActivity;
import com.pelvoria.segundamano.adInsertion.activity.MotorAdInsertionActivity;
import com.pelvoria.segundamano.adInsertion.activity.RealestateAdInsertionActivity;
import com.pelvoria.segundamano.adInsertion.models.AdCreated;
import com.pelvoria.segundamano.adInsertion.view.InsertionOptions;
import com.pelvoria.segundamano.ads.views.AdsListFragment;
import com.pelvoria.segundamano.carousel.PreferenceCarouselDataSource;
import com.pelvoria.segundamano.comcenter.views.ComCenterObjectLocator;
import com.pelvoria.segundamano.comcenter.views.VibboInboxFragment;
import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.favorites.views.FavoritesFragment;
import com.pelvoria.segundamano.follow.GetFollowingsService;
import com.pelvoria.segundamano.follow.ui.activity.FollowPeopleActivity;
import com.pelvoria.segundamano.gcm.notification.advertisement.AdRenewalReminderNotificationListener;
import com.pelvoria.segundamano.gcm.notification.rating.RatingSellerNotificationListener;
import com.pelvoria.segundamano.myads.views.MyAdsFragment;
import com.pelvoria.segundamano.myads.views.UserProfileFragment;
import com.pelvoria.segundamano.newtermsandconditions.NewTermsAndConditionsActivity;
import com.pelvoria.segundamano.newtermsandconditions.NewTermsAndConditionsHelper;
import com.pelvoria.segundamano.rate.activities.RateMyAppActivity;
import com.pelvoria.segundamano.rate.fragments.RateMyAppFragment;
import com.pelvoria.segundamano.rating.dto.UserRatingBuyerViewModel;
import com.pelvoria.segundamano.rating.ui.activities.RatingsActivity;
import com.pelvoria.segundamano.rating.ui.activities.UserRatingSellersActivity;
import com.pelvoria.segundamano.rating.ui.views.RatingLandingFragment;
import com.pelvoria.segundamano.receivers.UserInfoReceiver;
import com.pelvoria.segundamano.receivers.UserInfoReceiverDelegate;
import com.pelvoria.segundamano.remote.RemoteConstantsRepository;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.pelvoria.segundamano.searches.views.FiltersActivity;
import com.pelvoria.segundamano.services.UserInfoService;
import com.pelvoria.segundamano.tracking.TrackingAgent;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.ui.navigation.AdInsertionAccessFragment;
import com.pelvoria.segundamano.ui.navigation.BottomTabsUiNavigation;
import com.pelvoria.segundamano.ui.navigation.UiNavigation;
import com.pelvoria.segundamano.user.accountManagement.AccountManagementActivity;
import com.pelvoria.segundamano.user.signInOrRegister.GoogleSmartLockPresenter;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.Constantes;
import com.pelvoria.segundamano.utils.Enumerators;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.oblera.domain.messaging.ui.presenters.CounterPresenter;
import com.oblera.domain.search.repositories.FilteredSearch;
import com.renvivan.vibbo.user.auth.AuthObjectLocator;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.UserInteractor;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class MainActivity extends AppCompatActivityBase implements AdsListFragment.FiltersInteractionListener,
        UserInfoReceiverDelegate, InsertionOptions, MainActivityUi, RatingSellerNotificationListener,
        AdRenewalReminderNotificationListener {
    /**
     * Supplies counterPresenter in onCreate. It has no assignment in this class and is read only
     * after the inject call there.
     */
    ComCenterObjectLocator comCenterLocator;
    /**
     * Asked by hasPendingTerms before each gated action. Like comCenterLocator, it has no
     * assignment in this class and is read only after the inject call.
     */
    NewTermsAndConditionsHelper newTermsHelper;
    /**
     * The current search filter. It comes from the launch or new intent, the saved state, the
     * app's last search or onFiltersChanged. It is passed to the ads list and to FiltersActivity
     * and may stay null.
     */
    private VibboFilteredSearch filteredSearch;
    private CounterPresenter counterPresenter;
    private String queryString = "";
    /**
     * Starts empty, so the first showAdsList call passes an empty deepLinkUri. showAdsList then
     * sets it to null, so each link is delivered once.
     */
    private String deepLinkUri = "";
    private boolean backStackPending = false;
    /**
     * Has three states: null when unset, true when the launch intent set from_messaging, and false
     * otherwise. When it is true, onStart skips the counter subscription.
     */
    private Boolean fromMessaging = null;
    /**
     * The last count shown on the messages tab badge. newInboxCount compares against it to skip
     * redundant badge updates.
     */
    private long messageCount = 0;
    /**
     * Holds the login-state subscription made in onStart. onStop clears it, so each start adds a
     * fresh one.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private MultiplePermissionsListener permissionListener;
    private RemoteConstantsRepository remoteConstantsRepository;
    private GoogleSmartLockPresenter smartLockPresenter;
    /**
     * The request code of the last finished screen, kept until onPostResume acts on it and resets
     * it to null. The value 1 is stored to mean that nothing should be replayed.
     */
    private Integer lastResultCode;
    private MainPresenter mainPresenter;
    /**
     * Buyer rating data taken from an intent, the saved state or onRatingReceived.
     * openBuyerRatings does nothing while it is null.
     */
    private UserRatingBuyerViewModel buyerRatingViewModel;
    private UserInfoReceiver userInfoReceiver;
    private UiNavigation uiNavigation;
    private ErrorTracking errorTracking = new ExceptionTrackingImpl();

    @Bind(R.id.mainLayout)
    View mainLayout;

    public MainActivity() {
        // Created at construction, before onCreate asks it whether to show the landing dialog.
        this.remoteConstantsRepository = new RemoteConstantsRepository();
    }

    /**
     * On a fresh launch this reads the intent and opens a tab. After recreation it only restores
     * fields, and the fragment manager brings back the shown fragment.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before comCenterLocator and newTermsHelper are read, later in this method and
        // by the gated actions.
        SgmApplication.getAppComponent(this).inject(this);
        mainPresenter = new MainPresenter(getApplicationContext(), this, isFromUrlResolver(),
                new PreferenceCarouselDataSource(PreferenceManager.getDefaultSharedPreferences(this),
                        Enumerators.Activity.VIBBO_FIRST_TIME_LAUNCH_RATING), Constantes.deviceMemory);
        // The presenter is resumed once at creation, then started and stopped again with each
        // onResume and onPause.
        mainPresenter.resume();
        updateBadge();

        uiNavigation = new BottomTabsUiNavigation(this);
        // The layout comes from the navigation implementation. ButterKnife.bind has to follow
        // setContentView, or findRequiredView cannot find mainLayout.
        setContentView(uiNavigation.getLayout());
        ButterKnife.bind(this);

        // Navigation is attached before the first navigateTo and selectTab calls below.
        setupNavigation();

        if (savedInstanceState == null) {
            readIntentExtras();
            // Defaults to 1, the ads list, when there is no fragmentTo extra. Example: fragmentTo
            // 6 calls openMessages and highlights tab 6.
            int position = 1;

            if (getIntent().getExtras() != null) {

                fromMessaging = getIntent()
                        .getExtras().getBoolean("from_messaging", false);
                position = getIntent().getExtras().getInt("fragmentTo", 1);
                if (getIntent().getExtras().containsKey("userRatingBuyerViewModel")) {
                    // Kept so that openBuyerRatings can use it later, for instance after a 403
                    // login returns.
                    buyerRatingViewModel = getIntent().getExtras().getParcelable("userRatingBuyerViewModel");
                }
            }
            navigateTo(position);
            uiNavigation.selectTab(position, false);
        } else {

            // These keys match the ones written in onSaveInstanceState.
            if (savedInstanceState.containsKey("filteredSearch")) {
                this.filteredSearch = savedInstanceState.getParcelable("filteredSearch");
            }
            if (savedInstanceState.containsKey("userRatingBuyerViewModel")) {
                buyerRatingViewModel = savedInstanceState.getParcelable("userRatingBuyerViewModel");
            }
        }

        // The inbox counter is built only when a user is stored at creation. Every later use
        // checks counterPresenter for null.
        if (User.getUser(this) != null) {
            counterPresenter = comCenterLocator.provideCounterPresenter(this);
        }

        checkPlayServices();

        smartLockPresenter = new GoogleSmartLockPresenter(this, new TrackingAgent(new ExceptionTrackingImpl()));

        // Location permissions are requested only on API 23 and above, and only while fine
        // location is denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
                ContextCompat.checkSelfPermission(this,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            requestLocationPermissions();
        }

        // Both helpers act only for a logged-in session.
        registerUserInfoReceiver();
        startFollowingsService();

        if (remoteConstantsRepository.isLandingAppStart() || shouldShowLandingTest()) {
            showClosingDialog();
        }
    }

    private void setupNavigation() {
        uiNavigation.attach(this);
        // Tab selections reported by uiNavigation go to navigateTo along with their position.
        uiNavigation.setCallback(this::navigateTo);
    }

    private boolean shouldShowLandingTest() {
        String key = getString(R.string.pref_title_test_ff_landing_app_start);
        PreferenceManager.getDefaultSharedPreferences(this).getBoolean(key, false);
        return false;
    }

    private boolean isFromUrlResolver() {
        // Putting the constant first keeps a missing extra from throwing. The result is true only
        // when navigationOrigin is exactly UrlResolverActivity.
        return getIntent().hasExtra("navigationOrigin") &&
                "UrlResolverActivity".equals(getIntent().getStringExtra("navigationOrigin"));
    }

    private void restoreFilteredSearch() {
        // Falls back to the application's last stored search only when no filter came with the
        // intent; an empty last search means there is none. A null result from fromBase64 leaves
        // filteredSearch unchanged.
        if (!SgmApplication.getInstance().getLastSearch().isEmpty() && filteredSearch == null) {
            VibboFilteredSearch vibboFilteredSearch = VibboFilteredSearch
                    .fromBase64(SgmApplication.getInstance().getLastSearch());
            if (vibboFilteredSearch != null) {
                this.filteredSearch = vibboFilteredSearch;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Terminates the counter before dropping the reference. The receiver is unregistered only
        // if registerUserInfoReceiver created it, which happens only for a logged-in launch.
        if (counterPresenter != null) {
            counterPresenter.terminate();
        }
        this.counterPresenter = null;
        if (userInfoReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(userInfoReceiver);
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            // Using the current value as the default keeps queryString when the new intent has no
            // qs.
            queryString = intent.getExtras().getString("qs", queryString);
            // deepLinkUri is replaced only when the extra is present, so the next showAdsList
            // delivers it.
            if (intent.getExtras().getString("deepLinkUri") != null) {
                deepLinkUri = intent.getExtras().getString("deepLinkUri", "");
            }
            if (intent.getExtras().getParcelable("filteredSearch") != null) {
                Parcelable parcelable = intent.getExtras().getParcelable("filteredSearch");
                // Accepts either parcel type. A plain FilteredSearch is wrapped in a
                // VibboFilteredSearch, so the field keeps one type.
                if (parcelable instanceof VibboFilteredSearch) {
                    this.filteredSearch = ((VibboFilteredSearch) parcelable);
                } else if (parcelable instanceof FilteredSearch) {
                    this.filteredSearch = new VibboFilteredSearch((FilteredSearch) parcelable);
                }
            }

            if (intent.getExtras().getParcelable("userRatingBuyerViewModel") != null) {
                buyerRatingViewModel = intent.getExtras().getParcelable("userRatingBuyerViewModel");
            }

            // Both keys are required. landingType and fragmentTag are ratingBuyer only when
            // ratingLanding equals ratingBuyer; any other value, including null, gives
            // ratingSeller.
            if (intent.getExtras() != null && intent.getExtras().containsKey("ratingLanding")
                    && intent.getExtras().containsKey("ratingActionPerformed")) {
                String ratingLanding = intent.getExtras().getString("ratingLanding");
                String actionPerformed = intent.getExtras().getString("ratingActionPerformed");
                String landingType = "ratingBuyer".equals(ratingLanding) ? "ratingBuyer"
                        : "ratingSeller";
                String fragmentTag = !"ratingBuyer".equals(ratingLanding) ? "ratingSeller"
                        : "ratingBuyer";
                RatingLandingFragment ratingLandingFragment = RatingLandingFragment.newInstance(landingType,
                        actionPerformed);
                // Shown through the framework getFragmentManager rather than the support manager
                // used elsewhere. The user's ads list is then reloaded if one is present.
                ratingLandingFragment.show(getFragmentManager(), fragmentTag);
                refreshMyAds();

            }
            // Runs last, so navigation happens after the filter and deep link fields above are
            // updated.
            handleFragmentExtra(intent);
        }
    }

    /**
     * The presenter is started in onResume and stopped here.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mainPresenter.stop();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Replays the deferred action once the activity is resumed. Example: opening messages
        // while logged out starts login with 404. On RESULT_OK, onActivityResult stores 404, and
        // here openMessages runs and tab 6 is highlighted. Codes 1, 2, 3, 6, 7, 10 and 407 match
        // no case and do nothing.
        if (lastResultCode != null)
            switch (lastResultCode) {
                case 401:
                case 304:
                case 406:
                    onReminderReceived();
                    // Tab 10 is the position that navigateTo also maps to onReminderReceived.
                    uiNavigation.selectTab(10, false);
                    break;
                case 404:
                case 405:
                    openMessages();
                    uiNavigation.selectTab(6, false);
                    break;

                // The insertion cases highlight no tab. The insertion screen, or another login or
                // terms step, opens instead.
                case 301:
                    openMiscInsertion();
                    break;
                case 302:
                    openMotorInsertion();
                    break;
                case 303:
                    openRealestateInsertion();
                    break;
                case 408:
                    openRatings();
                    uiNavigation.selectTab(13, false);
                    break;
                case 409:
                    openFollowers();
                    uiNavigation.selectTab(14, false);
                    break;
                default:
                    break;
            }
        // Cleared even when nothing matched, so a code is acted on at most once.
        lastResultCode = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        mainPresenter.start();

        // Shows the action bar again whenever it is hidden on resume.
        if (getSupportActionBar() != null && !getSupportActionBar().isShowing()) {
            getSupportActionBar().show();
        }
        Fragment adsListFragment = getSupportFragmentManager()
                .findFragmentByTag("AdsListFragment");
        // The rate prompt appears only over a visible ads list while shouldShowRateDialog is true.
        // Tablets get a dialog fragment and phones get RateMyAppActivity.
        if (adsListFragment != null && adsListFragment.isVisible() && shouldShowRateDialog()) {
            boolean isTablet = Utilidades.isTablet(getApplicationContext());
            if (isTablet) {
                RateMyAppFragment rateMyAppFragment = RateMyAppFragment.newInstance();
                rateMyAppFragment.show(getSupportFragmentManager(), "");
            } else {
                Intent rateIntent = new Intent(this, RateMyAppActivity.class);
                startActivity(rateIntent);
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // currentQuery, filteredSearch and userRatingBuyerViewModel are written before super.
        // onCreate reads back only the last two.
        outState.putString("currentQuery", queryString);

        if (filteredSearch != null) {
            outState.putParcelable("filteredSearch", filteredSearch);
        }
        if (buyerRatingViewModel != null) {
            outState.putParcelable("userRatingBuyerViewModel", buyerRatingViewModel);
        }

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new locator and interactor are built on every start.
        AuthObjectLocator authLocator = new AuthObjectLocator(this.getApplicationContext(), Constants.apiGatewayUrl);
        UserInteractor userInteractor = authLocator.getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl);

        // Skipped when there is no counter or the activity was launched from messaging. Resetting
        // fromMessaging to null does not change later checks, since null and false both pass.
        if (counterPresenter != null && (fromMessaging == null || !fromMessaging)) {
            fromMessaging = null;

            // Results arrive on the main thread. A logged-in user resumes counting with update. A
            // logged-out state or an error pauses the counter, and errors are also sent to
            // errorTracking.
            Subscription isLoggedSubscription = userInteractor.isLoggedObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(isLogged -> {

                        if (isLogged) {
                            counterPresenter.update();
                        } else {
                            counterPresenter.pause();
                        }
                    }, throwable -> {
                        counterPresenter.pause();
                        errorTracking.trackError(throwable);
                    });
            subscriptions.add(isLoggedSubscription);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // clear() unsubscribes every held subscription but leaves the composite usable for the
        // next onStart, unlike unsubscribe().
        subscriptions.clear();
        if (counterPresenter != null) {
            counterPresenter.pause();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so this activity contributes no menu entries.
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first pops fragment back stack entries. With no entries, it shows the rate prompt
        // while shouldShowRateDialog is true, and only otherwise finishes. As long as the
        // preference values stay the same, each back press at the root shows the prompt again
        // instead of exiting.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else if (shouldShowRateDialog()) {
            boolean isTablet = Utilidades.isTablet(getApplicationContext());
            if (isTablet) {
                RateMyAppFragment rateMyAppFragment = RateMyAppFragment.newInstance();
                rateMyAppFragment.show(getSupportFragmentManager(), "");
            } else {
                Intent rateIntent = new Intent(this, RateMyAppActivity.class);
                startActivity(rateIntent);
            }
        } else {
            super.onBackPressed();
            if (getSupportActionBar() != null && !getSupportActionBar().isShowing()) {
                getSupportActionBar().show();
            }
            finish();
        }
    }

    @Override
    public void onSavedSearchesRequested() {
        // Position 15 opens the saved searches in FiltersActivity with the current filter.
        navigateTo(15);
    }

    @Override
    public void showCarousel() {
        Intent intent = MainCarouselIntentProvider.createIntent(this);
        startActivity(intent);
    }

    /**
     * Misc ad insertion. Login and terms both use request code 301, so whichever finishes returns
     * here through onPostResume. Example: logged out → login 301 → OK → openMiscInsertion() → terms
     * pending → terms 301 → OK → openMiscInsertion() → insertion with code 2.
     */
    @Override
    public void openMiscInsertion() {
        // Tracking runs on every call. Example: a logged-out user who passes through login and
        // then terms triggers the list-view event three times, once per pass.
        trackMiscListView();
        if (VibboAuthSession.getVibboAuthSession(this).isLogged()) {
            if (hasPendingTerms()) {
                this.startActivityForResult(NewTermsAndConditionsActivity.createIntent(this),
                        301);
            } else {
                startActivityForResult(new Intent(this, MiscAdInsertionActivity.class),
                        2);
            }
        } else {
            startLogin(301);
        }
    }

    /**
     * Motor ad insertion, same flow as openMiscInsertion() with request code 302.
     */
    @Override
    public void openMotorInsertion() {
        trackMotorListView();
        if (VibboAuthSession.getVibboAuthSession(this).isLogged()) {
            if (hasPendingTerms()) {
                this.startActivityForResult(NewTermsAndConditionsActivity.createIntent(this),
                        302);
            } else {
                startActivityForResult(new Intent(this, MotorAdInsertionActivity.class),
                        2);
            }
        } else {
            startLogin(302);
        }
    }

    /**
     * Real estate ad insertion, same flow as openMiscInsertion() with request code 303.
     */
    @Override
    public void openRealestateInsertion() {
        trackRealestateListView();
        if (VibboAuthSession.getVibboAuthSession(this).isLogged()) {
            if (hasPendingTerms()) {
                this.startActivityForResult(NewTermsAndConditionsActivity.createIntent(this),
                        303);
            } else {
                startActivityForResult(new Intent(this, RealestateAdInsertionActivity.class),
                        2);
            }
        } else {
            startLogin(303);
        }

    }

    @Override
    public void onUserInfoLoaded() {
    }

    @Override
    public void onUserInfoNotLoaded() {
        // A failed user info load clears both the stored user and the auth session, which leaves
        // the app logged out locally.
        User.getUser(this).clear();
        VibboAuthSession.getVibboAuthSession(this).clear();
    }

    public void openBuyerRatingsTab() {
        // Selects tab 1, then tries the buyer ratings screen, which needs buyerRatingViewModel and
        // a login. Without a login it starts login with 403; on success, onActivityResult opens
        // the seller ratings screen with code 402.
        uiNavigation.selectTab(1, false);
        openBuyerRatings();
    }

    public void openAccountFromNav() {
        openAccountManagement();
    }

    /**
     * The edit screen returns with code 3. When logged out, login uses 304, and on success
     * onPostResume shows the user's ads on tab 10 without reopening the edit screen.
     */
    public void editAd(String adId) {
        if (VibboAuthSession.getVibboAuthSession(this).isLogged()) {
            trackEditMyAds();
            Intent intent = new Intent(this, AdEditionActivity.class);
            intent.putExtra("adId", adId);
            startActivityForResult(intent, 3);
        } else {
            startLogin(304);
        }
    }

    protected void trackEvent(String action) {
        Xiti.trackEvent(action);
    }

    @Override
    public void newInboxCount(long count) {
        // The badge is redrawn only when the count changes, and runOnUiThread posts the update
        // when the callback is off the main thread. The count is written to preferences on every
        // call, changed or not.
        if (count != this.messageCount) {
            this.messageCount = count;
            runOnUiThread(() -> {
                uiNavigation.setBadge(6, count);
            });
        }
        getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE)
                .edit()
                .putLong("messageCount", count)
                .apply();
    }

    @Override
    public void onReminderReceived() {
        // Shows the user profile in content_frame under the tag MyAdsFragment, which is the tag
        // that refreshMyAds and the fallback in onActivityResult look up. Terms and login both use
        // 406, so a successful one comes back here through onPostResume.
        if (VibboAuthSession.getVibboAuthSession(this).isLogged()) {
            if (hasPendingTerms()) {
                this.startActivityForResult(NewTermsAndConditionsActivity.createIntent(this),
                        406);
            } else {
                UserProfileFragment userProfile = new UserProfileFragment();
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.content_frame, userProfile, "MyAdsFragment");
                // commitAllowingStateLoss lets this run from onActivityResult or onPostResume
                // without throwing if the state was already saved.
                ft.commitAllowingStateLoss();
            }
        } else {
            startLogin(406);
        }

    }

    @Override
    public void openFilters() {
        // Position 11 opens FiltersActivity with the current filter, which may be null.
        navigateTo(11);
    }

    /**
     * Every request code leads back here. Codes 301-304, 401, 404-409 and 2 or 3 only record
     * lastResultCode, and onPostResume acts on it once the activity is resumed. A login or terms
     * screen started with code 301 therefore brings the user back into openMiscInsertion() after
     * success.
     */
    @Override
    @SuppressWarnings("ConstantConditions")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Codes 301, 302, 303, 304 and 407 are stored only on RESULT_OK. A cancel leaves
            // lastResultCode null, so the fallback below picks a value.
            case 301:
                if (resultCode == RESULT_OK) {
                    lastResultCode = requestCode;
                }
                break;

            // Codes 404 and 405 store the request code on success and 1 otherwise. The 1 skips the
            // fallback and matches nothing in onPostResume.
            case 405:
            case 404:
                if (resultCode == RESULT_OK) {
                    lastResultCode = requestCode;
                } else {
                    lastResultCode = 1;
                }
                break;

            case 302:
                if (resultCode == RESULT_OK) {
                    lastResultCode = requestCode;
                }
                break;
            case 303:
                if (resultCode == RESULT_OK) {
                    lastResultCode = requestCode;
                }
                break;
            case 407:
                if (resultCode == RESULT_OK) {
                    lastResultCode = requestCode;
                }
                break;
            case 304:
                if (resultCode == RESULT_OK) {
                    lastResultCode = requestCode;
                }
                break;

            // Code 0 comes from the login started by openAccountManagement. On success it opens
            // account management directly and refreshes user info.
            case 0:
                if (resultCode == RESULT_OK) {
                    startActivity(new Intent(this, AccountManagementActivity.class));
                    startService(new Intent(this, UserInfoService.class));
                }
                break;
            // handleAdResult reads data without a null check, so RESULT_OK here requires a result
            // intent.
            case 2424:
                if (resultCode == RESULT_OK) {
                    handleAdResult(requestCode, data);
                }
                break;
            case 403:
                // Code 403 is the login for buyer ratings. The seller ratings screen opens only if
                // buyerRatingViewModel is still set, and its code 402 has no case here.
                if (resultCode == RESULT_OK && buyerRatingViewModel != null) {
                    startActivityForResult(UserRatingSellersActivity.newIntent(getApplicationContext(),
                            buyerRatingViewModel), 402);
                }
                break;
            // 9000 is the request code given to the Play services error dialog in
            // checkPlayServices. On success, registerKnockerToken runs.
            case 9000:
                if (resultCode == RESULT_OK) {
                    SgmApplication.getInstance().registerKnockerToken();
                }
                break;
            case 406:
            case 408:
            case 409:
                if (resultCode == RESULT_OK) {
                    lastResultCode = requestCode;
                } else {
                    lastResultCode = 1;
                }
                break;
            // 401 is stored whatever the result, so onPostResume calls onReminderReceived and
            // selects tab 10 even after a cancel.
            case 401:
                lastResultCode = requestCode;
                break;
            // Code 1 shows the profile at once and refreshes user info; nothing is deferred.
            case 1:
                if (resultCode == RESULT_OK) {
                    onReminderReceived();
                    startService(new Intent(this, UserInfoService.class));
                }
                break;
            // Edit (3) and insertion (2) act immediately and also store their code, which
            // onPostResume then ignores. A returned ad with a pending payment shows the payment
            // dialog, otherwise the review dialog. data must be non-null on RESULT_OK.
            case 3:
                if (resultCode == RESULT_OK) {
                    lastResultCode = requestCode;
                    onReminderReceived();
                    uiNavigation.selectTab(10, false);
                    if (data.hasExtra("adEdited")
                            && hasSecondAd((AdCreated) data.getParcelableExtra("adEdited"))) {
                        trackEvent("ad_insertion::form_realestate::second_ad");
                        showSecondAdDialog();
                    } else {
                        ReviewAd reviewAd = new ReviewAd();
                        reviewAd.showReviewDialog(this, data);
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    lastResultCode = requestCode;
                    onReminderReceived();
                    uiNavigation.selectTab(10, false);
                    if (data.hasExtra("adCreated")
                            && hasSecondAd((AdCreated) data.getParcelableExtra("adCreated"))) {
                        trackEvent("ad_insertion::form_realestate::second_ad");
                        showSecondAdDialog();
                    } else {
                        ReviewAd reviewAd = new ReviewAd();
                        reviewAd.showReviewDialog(this, data);
                    }
                }
                break;
            default:
                break;
        }
        // Runs for every request code; loginWithSmartLock checks data itself.
        loginWithSmartLock(data);
        // When no case stored a code, one is picked from the fragment on screen: 10 for
        // MyAdsFragment, 6 for MessageInboxFragment, 7 for FavoritesFragment, and 1 otherwise.
        // None of these values matches a case in onPostResume, so nothing is replayed. Example: a
        // cancelled 302 while favorites are shown stores 7.
        if (lastResultCode == null) {
            final FragmentManager mgr = getSupportFragmentManager();
            if (mgr.findFragmentByTag("MyAdsFragment") != null) {
                lastResultCode = 10;
            } else if (mgr.findFragmentByTag("MessageInboxFragment") != null) {
                lastResultCode = 6;
            } else if (mgr.findFragmentByTag("FavoritesFragment") != null) {
                lastResultCode = 7;
            } else {
                lastResultCode = 1;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void loginWithSmartLock(Intent data) {
        // Stores the returned credentials through smartLockPresenter only when the result has
        // smartlock set to true. Each of name, email, password and userPicture may be null if
        // absent.
        if (data != null && data.getExtras() != null && smartLockPresenter != null && data.getBooleanExtra("smartlock", false)) {
            String userName = data.getStringExtra("name");
            String email = data.getStringExtra("email");
            String password = data.getStringExtra("password");
            String userPicture = data.getStringExtra("userPicture");
            smartLockPresenter.storeCredential(email, password, userName, userPicture);
        }
    }

    private void handleAdResult(int requestCode, Intent data) {
        // Handles a 2424 result the same way as codes 2 and 3, except the dialog choice is made
        // only when adEdited is present. Otherwise only the profile is shown.
        lastResultCode = requestCode;
        onReminderReceived();
        uiNavigation.selectTab(10, false);
        if (data.hasExtra("adEdited")) {
            if (hasSecondAd((AdCreated) data.getParcelableExtra("adEdited"))) {
                trackEvent("ad_insertion::form_realestate::second_ad");
                showSecondAdDialog();
            } else {
                ReviewAd reviewAd = new ReviewAd();
                reviewAd.showReviewDialog(this, data);
            }
        }
    }

    private boolean hasSecondAd(AdCreated adCreated) {
        // The payment-pending flag of the returned ad decides between the payment dialog and the
        // review dialog.
        return adCreated.isPendingPayment();
    }

    private void showSecondAdDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.ad_insertion_payment_ad);
        builder.setPositiveButton(getString(R.string.common_accept), (dialog, which) -> dialog.dismiss());
        builder.create().show();
    }


    private void openBuyerRatings() {
        if (buyerRatingViewModel != null) {
            if (VibboAuthSession.getVibboAuthSession(this).isLogged()) {
                startActivityForResult(UserRatingSellersActivity.newIntent(getApplicationContext(),
                        buyerRatingViewModel), 402);
            } else {
                startLogin(403);
            }
        }
    }

    /**
     * Requires the stored user id to be a decimal string, because Long.parseLong throws otherwise.
     * The same holds for openRatings. Login codes 409 and 408 bring the flow back here through
     * onPostResume on success.
     */
    private void openFollowers() {
        if (VibboAuthSession.getVibboAuthSession(this).isLogged()) {
            startActivity(FollowPeopleActivity.createIntent(this, Long.parseLong(getLoggedUserId()), 0, 0, true));
        } else {
            startLogin(409);
        }
    }

    private void openRatings() {
        if (VibboAuthSession.getVibboAuthSession(this).isLogged()) {
            startActivity(RatingsActivity.newIntent(this, Long.parseLong(getLoggedUserId())));
        } else {
            startLogin(408);
        }
    }

    private void openAccountManagement() {
        // Login uses code 0, and its success opens account management straight from
        // onActivityResult.
        if (VibboAuthSession.getVibboAuthSession(this).isLogged()) {
            startActivity(new Intent(this, AccountManagementActivity.class));
        } else {
            startLogin(0);
        }
    }

    private void handleFragmentExtra(Intent intent) {
        // getInt returns 0 for a missing key, so 0 means no request, and position 0 (account)
        // cannot be reached through this extra. Callers must pass an intent with non-null extras.
        int positionValue = intent.getExtras().getInt("fragmentTo");
        if (positionValue != 0) {
            navigateTo(positionValue);
            uiNavigation.selectTab(positionValue, false);
        }
    }


    private void openMessages() {
        // Checks the session with the application context. Terms and login share 404, and success
        // replays openMessages through onPostResume.
        if (VibboAuthSession.getVibboAuthSession(getApplicationContext()).isLogged()) {
            if (hasPendingTerms()) {
                this.startActivityForResult(NewTermsAndConditionsActivity.createIntent(this),
                        404);
            } else {
                showInbox();
            }
        } else {
            startLogin(404);
        }
    }

    private void showInbox() {
        VibboInboxFragment messages = new VibboInboxFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The tag MessageInboxFragment is what the fallback in onActivityResult looks for.
        ft.replace(R.id.content_frame, messages, "MessageInboxFragment");
        ft.commitAllowingStateLoss();
    }

    private void refreshMyAds() {
        if (getSupportFragmentManager().findFragmentByTag("MyAdsFragment") != null) {
            MyAdsFragment myAdsFragment = (MyAdsFragment) getSupportFragmentManager()
                    .findFragmentByTag("MyAdsFragment");
            if (myAdsFragment != null) {
                myAdsFragment.reloadAds();
            }
        }
    }

    private void startLogin(int target) {
        // target is the request code, and onActivityResult receives the same value back.
        Intent intent = new Intent(this, SignInRegisterActivity.class);
        intent.putExtra("target", "login");
        this.startActivityForResult(intent, target);
    }

    /**
     * Positions are shared with uiNavigation.selectTab and the "fragmentTo" extra. Values 8 and 9,
     * and anything above 15, do nothing. Note that 3 maps to openMiscInsertion(), 4 to
     * openRealestateInsertion() and 5 to openMotorInsertion().
     */
    private void navigateTo(int position) {
        switch (position) {
            case 0:
                openAccountFromNav();
                break;
            case 1:
                showAdsList();
                break;
            case 2:
                showAdInsertionAccess();
                break;
            case 3:
                openMiscInsertion();
                break;
            case 4:
                openRealestateInsertion();
                break;
            case 5:
                openMotorInsertion();
                break;
            case 6:
                openMessages();
                break;
            case 7:
                showFavorites();
                break;
            case 10:
                onReminderReceived();
                break;
            case 11:
                FiltersActivity.open(this, filteredSearch);
                break;
            case 12:
                openBuyerRatingsTab();
                break;
            case 13:
                openRatings();
                break;
            case 14:
                openFollowers();
                break;
            case 15:
                FiltersActivity.openSavedSearches(this, filteredSearch);
                break;
            default:
                break;
        }
    }


    private void showAdInsertionAccess() {
        AdInsertionAccessFragment fragment = new AdInsertionAccessFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment, "adInsertionAccess");
        // Uses commit() rather than commitAllowingStateLoss(), so it must run before
        // onSaveInstanceState or it throws IllegalStateException.
        transaction.commit();
    }

    private void showAdsList() {
        // The arguments carry the current filter and the pending deep link. The link is handed
        // over once and then set to null, so later list rebuilds pass none. Example: onNewIntent
        // sets deepLinkUri, tab 1 builds the list with it, and a second visit to tab 1 passes no
        // link.
        Bundle bundle = new Bundle();
        if (filteredSearch != null) {
            bundle.putParcelable("filteredSearch", filteredSearch);
        }
        if (deepLinkUri != null) {
            bundle.putString("deepLinkUri", deepLinkUri);
            deepLinkUri = null;
        }
        Fragment fragment = new AdsListFragment();
        fragment.setArguments(bundle);
        if (!backStackPending) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.replace(R.id.content_frame, fragment, "AdsListFragment");
            ft.commitAllowingStateLoss();
        } else {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft
                    .replace(R.id.content_frame, fragment, "AdsListFragment");
            ft.addToBackStack("AdsListFragment");
            ft.commitAllowingStateLoss();
            backStackPending = false;
        }
    }

    private void showFavorites() {
        FavoritesFragment fragment = new FavoritesFragment();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_frame, fragment, "FavoritesFragment");
        // Also uses commit(), so the same timing rule as showAdInsertionAccess applies.
        ft.commit();
    }

    private void openWebsite() {
        try {
            Uri uri = Uri.parse("https://landing.example/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    private boolean hasPendingTerms() {
        return newTermsHelper.needsAcceptance();
    }

    private Boolean shouldShowRateDialog() {
        // Returns true when the user has not rated and any counter has reached zero or below.
        // Example: the defaults 1, 1 and 5 give false; remainingContactsToRate at 0 with the
        // others at 1 gives true.
        SharedPreferences prefs = getApplicationContext()
                .getSharedPreferences("preferenciasUsuarioContacto",
                        Context.MODE_PRIVATE);
        Boolean userHasRated = prefs
                .getBoolean("userHasRated", false);
        if (userHasRated) {
            return false;
        } else {
            int remainingEditAdsToRate = prefs.getInt(
                    "remainingEditAdsToRate", 1);
            int remainingNewAdsToRate = prefs.getInt(
                    "remainingNewAdsToRate", 1);
            int remainingContactsToRate = prefs.getInt(
                    "remainingContactsToRate", 5);
            return !(remainingEditAdsToRate > 0 && remainingNewAdsToRate > 0 && remainingContactsToRate > 0);

        }
    }

    private void requestLocationPermissions() {
        // Resumes a request left pending, then starts a check for coarse and fine location only if
        // none is running, so a second check does not overlap the first.
        createPermissionListener();
        Dexter.continuePendingRequestsIfPossible(permissionListener);
        if (!Dexter.isRequestOngoing()) {
            Dexter.checkPermissions(permissionListener, Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }

    private boolean checkPlayServices() {
        GoogleApiAvailability googleAPI = GoogleApiAvailability.getInstance();
        // Shows the resolution dialog only for user-resolvable errors, using code 9000, which
        // onActivityResult handles. A RuntimeException from showing it is tracked instead of
        // propagating. Any non-success result returns false.
        int result = googleAPI.isGooglePlayServicesAvailable(getApplicationContext());
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                try {
                    googleAPI.getErrorDialog(this, result, 9000).show();
                } catch (RuntimeException e) {
                    errorTracking.trackError(e);
                }

            }
            return false;
        }
        return true;
    }

    private void trackScreen(String featureTag) {
        // Screen tracking and trackEditMyAds send the same label, each with its own feature tag.
        Xiti.trackLabeledEvent("255", featureTag);
    }

    private void updateBadge() {
        // Clears the launcher badge count when the activity is created.
        ShortcutBadger.removeCount(this);
    }

    private void trackMotorListView() {
        trackScreen("pta_list_motor");
    }

    private void trackMiscListView() {
        trackScreen("pta_list_misc");
    }

    private void trackRealestateListView() {
        trackScreen("pta_list_inmo");
    }

    private void trackEditMyAds() {
        Xiti.trackLabeledEvent("255", "edit_my_ads");
    }

    @Override
    public void onFiltersChanged(VibboFilteredSearch filteredSearch) {
        // Called by the ads list. The new filter is saved with the instance state and used by
        // later list, filter and saved search calls.
        this.filteredSearch = filteredSearch;
    }

    private void createPermissionListener() {
        permissionListener = new MultiplePermissionsListener() {

            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // The report is not inspected: whether permissions were granted or denied, a
                // visible ads list reloads its search.
                if (getSupportFragmentManager()
                        .findFragmentByTag("AdsListFragment") != null) {
                    AdsListFragment adsListFragment = (AdsListFragment) getSupportFragmentManager()
                            .findFragmentByTag("AdsListFragment");
                    if (adsListFragment != null && adsListFragment.isVisible()) {
                        adsListFragment.reloadSearch();
                    }
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken token) {
                // Continues the request without showing a rationale.
                token.continuePermissionRequest();
            }
        };
    }

    private void showClosingDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        View view = View.inflate(this, R.layout.dialog_closing_day, null);
        dialogBuilder.setView(view);
        dialogBuilder.setCancelable(true);
        final AlertDialog dialog = dialogBuilder.create();
        // Close dismisses the dialog, and submit opens the website while leaving the dialog shown.
        // The badge button opens the store app and falls back to the web store page when no app
        // handles the market scheme.
        view.findViewById(R.id.close_button).setOnClickListener(v -> dialog.dismiss());
        view.findViewById(R.id.submit_button).setOnClickListener(v -> openWebsite());
        view.findViewById(R.id.google_badge_button).setOnClickListener(v -> {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
                        + "com.example.listings"));
                startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                        + "com.example.listings")));
            }
        });

        dialog.show();
    }

    private String getLoggedUserId() {
        // Assumes a stored user. openRatings and openFollowers parse the id as a long.
        return User.getUser(getApplicationContext()).getId();
    }

    private void readIntentExtras() {
        // Called only on a fresh launch. Each extra replaces its field only when present, then
        // restoreFilteredSearch fills the filter from the last search if it is still null.
        if (getIntent().getExtras() != null) {
            if (getIntent().getExtras().getString("qs") != null) {
                queryString = getIntent().getExtras().getString("qs", "");
            }
            if (getIntent().getExtras().getString("deepLinkUri") != null) {
                deepLinkUri = getIntent().getExtras().getString("deepLinkUri", "");
            }
            if (getIntent().getExtras().getParcelable("filteredSearch") != null) {
                this.filteredSearch = getIntent().getExtras().getParcelable("filteredSearch");
            }
        }

        restoreFilteredSearch();
    }

    private void startFollowingsService() {
        if (VibboAuthSession.getVibboAuthSession(this).isLogged()) {
            Intent followingsIntent = new Intent(this, GetFollowingsService.class);
            startService(followingsIntent);
        }
    }

    private void registerUserInfoReceiver() {
        if (VibboAuthSession.getVibboAuthSession(this).isLogged()) {
            // The receiver is registered before UserInfoService starts, so a userInfoResponse
            // broadcast sent right away reaches it. onDestroy unregisters it.
            IntentFilter filter = new IntentFilter("userInfoResponse");
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            userInfoReceiver = new UserInfoReceiver(this);
            LocalBroadcastManager.getInstance(this).registerReceiver(userInfoReceiver, filter);
            try {
                startService(new Intent(this, UserInfoService.class));
            } catch (IllegalStateException e) {
                // the service cannot be started in the current state; ignored
            }
        }
    }

    @Override
    public void onRatingReceived(UserRatingBuyerViewModel userRatingBuyerViewModel) {
        // Stores the rating data first because openBuyerRatings reads it. onSaveInstanceState then
        // keeps it across recreation.
        this.buyerRatingViewModel = userRatingBuyerViewModel;
        openBuyerRatingsTab();
    }
}
