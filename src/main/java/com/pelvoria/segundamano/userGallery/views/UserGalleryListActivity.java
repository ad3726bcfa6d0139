/*
 * Shows a user's public profile (name, avatar, header image, location, sign-up date, sold and
 * for-sale counts) above a grid of that user's ads, which lives in a nested fragment. The activity
 * takes the user id from saved state, a deep link or intent extras, asks UserInfoPresenter to load
 * the profile, and fills the header in the view callbacks. When the profile has no municipality,
 * the zip code is looked up through GeocoderPresenter. The fragment loads ads through
 * GalleryUserAdsPresenter, switches between loading, list and empty views, and reports counts back
 * through UserAdsCounterInterface. Both presenters are detached in onStop and reattached in
 * onStart.
 */
package com.pelvoria.segundamano.userGallery.views;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adDetail.views.GalleryView;
import com.pelvoria.segundamano.adDetail.views.SimpleAdDetailActivity;
import com.pelvoria.segundamano.ads.dataSources.AdsDAO;
import com.pelvoria.segundamano.ads.dataSources.AdsListAPI;
import com.pelvoria.segundamano.ads.dataSources.AdsListRepository;
import com.pelvoria.segundamano.ads.views.AdListSpacingDecoration;
import com.pelvoria.segundamano.ads.views.AdsListView;
import com.pelvoria.segundamano.ads.views.ListAdAdapter;
import com.pelvoria.segundamano.bconf.BConf;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.views.UserAdsCounterInterface;
import com.pelvoria.segundamano.userGallery.presenter.GalleryUserAdsPresenter;
import com.pelvoria.segundamano.utils.ColorsCallback;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;
import com.pelvoria.segundamano.views.common.holder.menu.IconicsMenuIconHolder;
import com.mikepenz.vibbcons_typeface_library.vibbcons;
import com.oblera.crossdomain.StringUtils;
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

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import pl.charmas.android.reactivelocation.ReactiveLocationProvider;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class UserGalleryListActivity extends AppCompatActivityBase implements UserAdsCounterInterface, GeocoderViewInterface, UserInfoViewInterface {
    private UserInfoPresenter userInfoPresenter;
    private GeocoderPresenter geocoderPresenter;
    /**
     * Kept in a field so it stays reachable while the activity lives, because ImageLoader only
     * receives a WeakReference to it and could otherwise lose it before the colors arrive.
     */
    private final ColorsCallback colorsCallback = (statusBarColor, windowBackground) -> applyColors(statusBarColor, windowBackground);
    /**
     * Profile picture URL. It is saved in instance state only when non-null, and restored on
     * recreation.
     */
    private String pictureUrl;

    @Bind(R.id.text_title_collapsing_tool_bar)
    TextView textTitle;
    @Bind(R.id.user_location)
    TextView userLocation;
    @Bind(R.id.location_layer)
    ViewGroup locationLayer;
    @Bind(R.id.user_signup_date)
    TextView userSignUpDate;
    @Bind(R.id.avatar)
    ImageView avatar;
    @Bind(R.id.header_photo)
    ImageView headerImage;

    /**
     * Empty rather than null by default, so setupPresenters can test isEmpty and skip the profile
     * load when no id was found.
     */
    String userId = "";
    String userName = "";

    @Bind(R.id.ads_for_sale)
    TextView adsForSale;
    @Bind(R.id.ads_for_sale_layer)
    LinearLayout adsForSaleLayer;
    @Bind(R.id.ads_sold)
    TextView adsSold;
    @Bind(R.id.ads_sold_layer)
    LinearLayout adsSoldLayer;

    @Bind(R.id.collapsing_toolbar)
    CollapsingToolbarLayout collapsing_toolbar;
    @Bind(R.id.user_toolbar)
    Toolbar userToolbar;

    /**
     * restoreState must run before setupToolbar and setupPresenters, because they read userName,
     * pictureUrl and userId.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_gallery_activity);
        ButterKnife.bind(this);

        restoreState(savedInstanceState);

        setupToolbar();
        setupPresenters();

        // Only on first creation: after recreation the FragmentManager restores the fragment
        // itself, so adding another here would duplicate it.
        if (savedInstanceState == null) {
            UserAdsFragment fragment = new UserAdsFragment();

            fragment.setCounterListener(this);

            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                bundle = new Bundle();
            }

            // A deep-link id lives in the intent data rather than the extras, so it is copied into
            // the fragment arguments here; for example, a link with pid=42 yields arguments
            // holding userId "42".
            if (!bundle.containsKey("userId") && !StringUtils.isEmpty(userId))
                bundle.putString("userId", userId);

            fragment.setArguments(bundle);
            getFragmentManager().beginTransaction().replace(R.id.user_gallery_fragment, fragment, UserAdsFragment.FRAGMENT_TAG).commit();
        } else {
            // The counter listener is a plain field that the framework does not restore, so the
            // recreated fragment must be pointed at this new activity instance.
            Fragment oldFragment = getFragmentManager().findFragmentByTag(UserAdsFragment.FRAGMENT_TAG);
            if (oldFragment != null && oldFragment instanceof UserAdsFragment) {
                ((UserAdsFragment) oldFragment).setCounterListener(this);
            }
        }
    }

    @Override public void onSaveInstanceState(Bundle outState) {
        outState.putString("userId", userId);
        outState.putString("userName", userName);
        if (pictureUrl != null) {
            outState.putString("userPicture", pictureUrl);
        }
        super.onSaveInstanceState(outState);
    }

    private void restoreState(Bundle savedInstanceState) {
        // Precedence is saved state first, then the deep-link URI, then extras, and only one
        // source is read.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getString("userId");
            userName = savedInstanceState.getString("userName");
            pictureUrl = savedInstanceState.getString("userPicture");
        } else if (getIntent().getData() != null) {
            // deep link: the user id comes from the numeric "pid" query parameter
            userId = getIntent().getData().getQueryParameter("pid");
            // matches requires the whole string to be digits: "123" is kept, while "12a" or a
            // missing parameter becomes empty, which later skips the profile load. This path never
            // sets userName.
            if (userId == null || !Pattern.matches("[0-9]+", userId)) {
                userId = "";
            }
        } else if (getIntent().getExtras() != null) {
            // Each extra overrides its default only when present, so missing keys leave userId and
            // userName empty and pictureUrl null.
            if (getIntent().getExtras().getString("userId") != null) {
                userId = getIntent().getExtras().getString("userId");
            }
            if (getIntent().getExtras().getString("userName") != null) {
                userName = getIntent().getExtras().getString("userName");
            }
            if (getIntent().getExtras().getString("userPicture") != null) {
                pictureUrl = getIntent().getExtras().getString("userPicture");
            }
        }
    }

    @SuppressWarnings("deprecation")
    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.user_toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle("");
            // The name goes through Html.fromHtml, so entities or markup in it are rendered rather
            // than shown literally. Without an action bar, textTitle is not set here.
            if (userName != null) {
                textTitle.setText(Html.fromHtml(userName));
            }
        }

        // Blank titles keep the collapsing toolbar and the activity title from drawing over the
        // custom textTitle view.
        collapsing_toolbar.setTitle("");
        setTitle("");

        // Shows a picture URL carried in saved state or extras right away, before the profile load
        // returns.
        if (!TextUtils.isEmpty(pictureUrl)) {
            String encodedURL = pictureUrl;
            loadProfileImage(Uri.parse(encodedURL));
        }
    }

    private void setupPresenters () {
        // The presenter gets two interactors that differ only in base URL: the main API and the
        // alternate one.
        userInfoPresenter = new UserInfoPresenter(
                new UserInteractor(
                        UserAPI.create2(Constants.API_BASE_URL + Constants.USER_API_PATH),
                        User.getInstance(this),
                        new PrivateUserAgentFactory(Constants.USER_AGENT),
                        new PublicUserAgentFactory(Constants.USER_AGENT)),
                new UserInteractor(
                        UserAPI.create2(Constants.ALTERNATE_API_BASE_URL + Constants.USER_API_PATH),
                        User.getInstance(this),
                        new PrivateUserAgentFactory(Constants.USER_AGENT),
                        new PublicUserAgentFactory(Constants.USER_AGENT)));
        userInfoPresenter.attachView(this);

        Geocoder geocoder = new Geocoder(this, Locale.getDefault());

        geocoderPresenter = new GeocoderPresenter(new ReactiveLocationProvider(getApplicationContext()), new GeocoderInteractor(geocoder));
        geocoderPresenter.setUI(this);

        if (!userId.isEmpty()) {
            // registrationId falls back to empty when it was never stored. Results of the load are
            // handled by the UserInfoViewInterface callbacks further down.
            SharedPreferences preferences = getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE);
            String registrationId = preferences.getString("registrationId", "");
            userInfoPresenter.loadUser(userId, SgmApplication.deviceId, registrationId);
        } else {
            // Without an id there is no profile to load, so the location and sign-up rows are
            // hidden instead of staying blank.
            locationLayer.setVisibility(View.GONE);
            userSignUpDate.setVisibility(View.GONE);
        }
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        boolean consume = false;
        switch (item.getItemId()) {
            // The up arrow closes this screen rather than navigating to a parent activity.
            case android.R.id.home:
                finish();
                consume = true;
                break;
            default:
                consume = super.onOptionsItemSelected(item);
                break;
        }

        return consume;
    }

    /**
     * Grid of one user's ads. It expects arguments containing userId to be set before onCreate, as
     * the activity does when it adds the fragment.
     */
    public static class UserAdsFragment extends Fragment implements AdsListView {

        /**
         * The activity uses this tag both to add the fragment and to find it again after
         * recreation.
         */
        public final static String FRAGMENT_TAG = "MyAdsFragment";

        @Bind(R.id.mygallery_recycler) RecyclerView recyclerView;
        @Bind(R.id.loading) View loading;
        @Bind(R.id.user_gallery_no_ads_stub) ViewStub userGalleryNoAdsStub;
        private ViewGroup noAdsView;

        private ListAdAdapter adapter;
        private GalleryUserAdsPresenter adsPresenter;
        private String userId;

        /**
         * True after a progress, hide or empty-state callback, and false once an ad is shown.
         * onPrepareOptionsMenu reads it to hide the share action when there is nothing to share.
         */
        private boolean noAds = false;

        /**
         * Set by the activity on both of its creation paths; the framework does not restore it.
         */
        private UserAdsCounterInterface counterListener;

        @Override public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Order matters: the presenter needs userId, and setupAdapter reads the repository
            // that setupPresenter stores in SgmApplication.
            loadUserId();

            setHasOptionsMenu(true);

            setupPresenter();
            setupAdapter();
        }

        private void loadUserId() {
            this.userId = getArguments().getString("userId");
        }

        private void setupPresenter() {
            AdsListRepository adsListRepository = null;
            // The repository is shared across the application: the first fragment creates and
            // publishes it, and later ones reuse it together with whatever it already holds.
            if (SgmApplication.adsListRepository == null) {
                adsListRepository = new AdsListRepository(new AdsListAPI(SgmApplication.apiClient), new AdsDAO(getActivity().getApplicationContext(), "User"), BConf.getInstance().getConfig());
                SgmApplication.adsListRepository = adsListRepository;
            } else {
                adsListRepository = SgmApplication.adsListRepository;
            }

            adsPresenter = new GalleryUserAdsPresenter(adsListRepository);
            adsPresenter.setView(this);

            if (!TextUtils.isEmpty(userId))
                adsPresenter.setUserId(userId);
        }

        private void setupAdapter() {
            // The adapter reads the same shared repository the presenter fills, so this must run
            // after setupPresenter has set the static field.
            adapter = new ListAdAdapter(SgmApplication.adsListRepository);
            adapter.setOnItemClickListener((view, position) -> {
                openAdDetail(view, position);
            });
        }

        void openAdDetail(View view, int position) {
            // OpenAdDetail for ads in user gallery
            Intent intent = new Intent(getActivity(), SimpleAdDetailActivity.class);
            // The click position is mapped to an ad id through the adapter, so it must index the
            // adapter's current data.
            intent.putExtra("adId", adapter.getAdId(position));
            startActivity(intent);
        }

        @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.user_ads_gallery_fragment, container, false);
            ButterKnife.bind(this, view);
            recyclerView.setHasFixedSize(true);

            // The column count comes from a resource and so can vary by screen configuration; the
            // same value sizes the spacing decoration below.
            GridLayoutManager manager = new GridLayoutManager(getActivity(), getActivity().getResources().getInteger(R.integer.ad_list_grid_columns));
            recyclerView.setLayoutManager(manager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(adapter);

            int numCols = getActivity().getResources().getInteger(R.integer.ad_list_grid_columns);
            recyclerView.addItemDecoration(new AdListSpacingDecoration((int)getActivity().getResources().getDimension(R.dimen.ad_card_spacing_recycler), numCols));

            return view;
        }

        @Override public void onResume() {
            super.onResume();
            adsPresenter.resume(this);
        }

        @Override public void onPause() {
            super.onPause();
            adsPresenter.pause();
        }

        @Override public void onDestroyView() {
            super.onDestroyView();
            // Unbinding nulls the view fields, which is why the UI methods below check them for
            // null before use.
            ButterKnife.unbind(this);
        }

        @Override public void onDestroy() {
            super.onDestroy();
            // Drops the click lambda, which captures this fragment, so the adapter no longer
            // refers to it.
            adapter.setOnItemClickListener(null);
        }

        // AdsListView
        @Override public void showProgress() {
            // Presenter callbacks may arrive off the main thread, so each AdsListView method posts
            // its view work with runOnUiThread. Setting noAds hides the share action while
            // loading.
            noAds = true;
            getActivity().runOnUiThread(this::showLoading);
        }

        void showLoading() {
            if (loading != null) {
                loading.setVisibility(View.VISIBLE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            if (getActivity() != null) {
                // invalidateOptionsMenu re-runs onPrepareOptionsMenu, so the share action follows
                // the current noAds value.
                getActivity().invalidateOptionsMenu();
            }
        }

        @Override public void hideProgress() {
            noAds = true;
            if (getActivity() != null) {
                getActivity().runOnUiThread(this::hideLoading);

            }
        }

        void hideLoading() {
            if (loading != null) {
                loading.setVisibility(View.GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }
        }


        // AdsListView
        @Override public void showEmptyState() {
            noAds = true;

            if (getActivity() != null) {
                getActivity().runOnUiThread(this::showNoAds);
            }
        }

        void showNoAds() {
            if (loading != null) {
                loading.setVisibility(View.GONE);
            }
            if (recyclerView != null) {
                recyclerView.setVisibility(View.GONE);
            }
            Xiti.trackEmptyList("Parrilla usuario");
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }

            // A ViewStub can be inflated only once, so the inflated view is kept and just made
            // visible on later calls.
            if (noAdsView == null) {
                noAdsView = (ViewGroup) userGalleryNoAdsStub.inflate();
            }
            if (noAdsView != null) {
                noAdsView.setVisibility(View.VISIBLE);
            }
        }

        // AdsListView
        @Override public void showAdAt(int position) {
            // Clearing noAds makes the share action visible once showAds invalidates the menu.
            noAds = false;

            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> showAds(position));

            }
        }

        /**
         * Nothing happens while loading is null, which is the case after onDestroyView, so no
         * unbound view is touched.
         */
        void showAds(int position) {
            if (loading != null) {
                loading.setVisibility(View.GONE);
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
                if (noAdsView != null) {
                    noAdsView.setVisibility(View.GONE);
                }
                scrollTo(position);
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            }
        }

        public void scrollTo(int position) {
            if (recyclerView != null) {
                recyclerView.scrollToPosition(position);
            }
        }

        @Override public void showMessage(String s) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> setActivityTitle(s));

            }
        }

        private void setActivityTitle(String s) {
            if (s != null && getActivity() != null) {
                getActivity().setTitle(Html.fromHtml(s));
            }
        }

        @Override public void removeAdAt(int position) {
            if (getActivity() != null) {
                getActivity().runOnUiThread(() -> notifyCounter(position));

            }
        }

        /**
         * The value is forwarded unchanged to the activity, which displays it as the for-sale
         * count; for example, 3 shows "3" and 0 hides that row.
         */
        void notifyCounter(int position) {
            if (counterListener != null) {
                counterListener.onCounterUpdated(position);
            }
        }

        @Override public void showAds() {
            if (getActivity() != null) {
                getActivity().runOnUiThread(this::refreshAds);
            }
        }

        /**
         * Redraws the whole grid and records a list view with Xiti.
         */
        void refreshAds() {
            if (adapter != null) {
                Xiti.trackList("Parrilla usuario");
                adapter.notifyDataSetChanged();
            }
        }

        @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
            super.onCreateOptionsMenu(menu, inflater);
            inflater.inflate(R.menu.menu_share_ads, menu);
            final MenuItem actionBarItem = menu.findItem(R.id.action_share);
            // The share icon is drawn in white from an icon font rather than from a drawable.
            new IconicsMenuIconHolder(getActivity(), vibbcons.Icon.vbo_ic_share, Color.WHITE).applyTo(actionBarItem);
        }

        @Override public void onPrepareOptionsMenu(Menu menu) {
            MenuItem actionBarItem = menu.findItem(R.id.action_share);
            if (actionBarItem != null) {
                if (!noAds) {
                    actionBarItem.setVisible(true);
                } else {
                    actionBarItem.setVisible(false);
                }
            }
            super.onPrepareOptionsMenu(menu);
        }

        @Override public boolean onOptionsItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    shareAds();
                    break;
            }
            return super.onOptionsItemSelected(item);
        }

        private void shareAds() {
            Intent emailIntent = new Intent();
            emailIntent.setAction(Intent.ACTION_SEND);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "¡Mira lo que encontré en Mercatodo!");
            // The shared link is the USER_GALLERY_SHARE_URL pattern with the presenter's user id
            // inserted by String.format.
            emailIntent.putExtra(Intent.EXTRA_TEXT, "Creo que estos anuncios te van a gustar.\n" + String.format(Constants.USER_GALLERY_SHARE_URL, adsPresenter.getUserId()));
            emailIntent.setType("text/plain");
            PackageManager manager = getActivity().getPackageManager();
            // only share if some installed app can handle the intent
            List<ResolveInfo> info = manager.queryIntentActivities(
                    emailIntent, 0);
            // The chooser opens only when at least one installed app accepts a plain-text
            // ACTION_SEND; otherwise tapping share does nothing.
            boolean isSharing = info.size() > 0;
            if (isSharing)
                getActivity().startActivity(Intent.createChooser(emailIntent, "Compartir en:"));
        }

        public void setCounterListener(UserAdsCounterInterface counterListener) {
            this.counterListener = counterListener;
        }

    }

    /**
     * Reattaches both presenters each time the activity becomes visible, because onStop detaches
     * them.
     */
    @Override public void onStart() {
        super.onStart();
        userInfoPresenter.attachView(this);
        geocoderPresenter.setUI(this);
    }

    @Override public void onStop() {
        userInfoPresenter.detachView();
        geocoderPresenter.stop();
        super.onStop();
    }

    @Override protected void attachBaseContext(Context newBase) {
        // Calligraphy wraps the base context so inflated text views can use its custom fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override public void onUserLoadStarted() {

    }

    /**
     * When the profile load fails, the location and sign-up rows are hidden rather than left
     * blank.
     */
    @Override public void onUserError() {
        hideLocationLayer();
    }

    @Override public void onPublicUserLoaded(Pair<PublicUser, Integer> publicUserValues) {
        PublicUser user = publicUserValues.first;
        // A zero sign-up date leaves the row untouched. Otherwise the value is multiplied by 1000
        // in long arithmetic, so 1,500,000,000 becomes 1,500,000,000,000 without overflowing an
        // int.
        if (user.getSignUpDate() != 0 && userSignUpDate != null) {
            String time = Utilidades.getMonthYear(publicUserValues.first.getSignUpDate() * 1000L);
            userSignUpDate.setText( getString(R.string.user_data_signupDate, time) );
        }
        userName = publicUserValues.first.getName();
        textTitle.setText(userName);
        if (userLocation != null) {
            // The municipality is used directly when present; otherwise the zip code is geocoded,
            // and the answer arrives later in showLocations.
            if (publicUserValues.first.getMunicipality() != null) {
                userLocation.setText(publicUserValues.first.getMunicipality());
            } else if (!TextUtils.isEmpty(publicUserValues.first.getZipcode())) {
                geocoderPresenter.getFromLocationName(publicUserValues.first.getZipcode());
            }
        }
        if (user.getPictureUrl() != null && !user.getPictureUrl().isEmpty()) {
            pictureUrl = user.getPictureUrl();
            loadProfileImage(Uri.parse(publicUserValues.first.getPictureUrl()));
            // From Lollipop on, and only when a picture exists, the layout extends under a
            // transparent status bar so the header image shows behind it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                getWindow().setStatusBarColor(android.graphics.Color.TRANSPARENT);
            }
        }

        // second holds the sold count, which is shown as text before its row is made visible.
        adsSold.setText(publicUserValues.second.toString());
        adsSoldLayer.setVisibility(View.VISIBLE);
    }

    private void loadProfileImage(Uri path) {
        // ImageLoader fills both the avatar and the header. It is given primary_dark and the
        // weakly held callback, which forwards any colors it receives to applyColors.
        ImageLoader.loadImageProfile(
                path,
                avatar,
                headerImage,
                ContextCompat.getColor(this, R.color.primary_dark),
                new WeakReference<ColorsCallback>(colorsCallback));

        // Tapping the avatar opens the image full screen. Each load sets a new listener, replacing
        // the previous path.
        if (path != null && avatar != null) {
            avatar.setOnClickListener((View v) -> {
                openGallery(path, v);
            });
        }
    }

    private void openGallery(Uri path, View v) {
        Xiti.trackProfilePictureClick(User.getInstance(getApplicationContext()).getUserId());
        GalleryView.open(v.getContext(), path);
    }

    /**
     * statusBarColor becomes the content scrim shown when the toolbar collapses. Without a
     * collapsing toolbar it paints the plain toolbar instead, and windowBackground goes unused.
     */
    private void applyColors(int statusBarColor, int windowBackground) {
        if (collapsing_toolbar != null) {
            collapsing_toolbar.setContentScrimColor(statusBarColor);
            collapsing_toolbar.setStatusBarScrimColor(windowBackground);
        } else {
            userToolbar.setBackgroundColor(statusBarColor);
        }
    }

    @Override public void onPrivateUserLoaded(PrivateUser user) {

    }

    @Override public void onUserInfoError() {
        hideLocationLayer();
    }

    @Override public void onUserDataFinished() {

    }

    @Override public void onCounterUpdated(int num) {
        adsForSale.setText("" + num);
        // INVISIBLE rather than GONE keeps the row's space, so a count of 0 hides it without
        // shifting the header, while 5 shows "5".
        adsForSaleLayer.setVisibility(num == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override public void onCounterReset() {

    }

    private void hideLocationLayer() {
        if (locationLayer != null) {
            locationLayer.setVisibility(View.GONE);
        }
        if (userSignUpDate != null) {
            userSignUpDate.setVisibility(View.GONE);
        }
    }

    /**
     * Rows are revealed only when they already hold text, so an empty location or date stays
     * hidden.
     */
    @Override public void showLocationLayer() {
        if (userLocation != null && !"".equals(userLocation.getText()) && locationLayer != null) {
            locationLayer.setVisibility(View.VISIBLE);
        }
        if (userSignUpDate != null && !"".equals(userSignUpDate.getText())) {
            userSignUpDate.setVisibility(View.VISIBLE);
        }
    }

    @Override public void showLastLocation(Location location) {

    }

    @Override public void didGetLastLocation() {

    }

    @Override public void showLocationInfo(List<Address> locations) {

    }

    @Override public void showLocations(List<Address> locations) {
        if (locations != null && !locations.isEmpty() && locations.size() > 0) {
            // Only the first match's locality is used; a null or empty result leaves the location
            // text unchanged.
            userLocation.setText(locations.get(0).getLocality());
        }
    }

    @Override public void willGetLocationInfo() {

    }

    @Override public void didGetLocationInfo() {

    }

    @Override public void showGetLocationInfoError() {

    }

    /**
     * The location row is hidden while a lookup runs, and didLoadLocation shows it again only if
     * the lookup left text in it.
     */
    @Override public void willLoadLocation() {
        if (locationLayer != null) {
            locationLayer.setVisibility(View.GONE);
        }
    }

    @Override public void didLoadLocation() {
        if (userLocation != null && !"".equals(userLocation.getText()) && locationLayer != null) {
            locationLayer.setVisibility(View.VISIBLE);
        }
    }

    @Override public void showLoadLocationError() {

    }
}
