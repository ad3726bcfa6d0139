/*
 * Shows the signed-in user's ads and answers the presenter's callbacks by switching between
 * loading, list, empty and offline states. onCreate injects the object locator, builds the
 * presenter and starts either the first load or the sign-in screen, all before any view exists;
 * this is why the view-state methods null-check their views. onCreateView binds the layout and
 * sets up the grid, and the adapter is created lazily when ads first arrive. Row actions come back
 * through the presenter into the open and show methods here. Results from the sign-in and deletion
 * survey screens come back to onActivityResult, which reloads the list.
 */
package com.pelvoria.segundamano.myads.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adDetail.views.SimpleAdDetailActivity;
import com.pelvoria.segundamano.ads.AdsCounterInterface;
import com.pelvoria.segundamano.ads.views.AdListSpacingDecoration;
import com.pelvoria.segundamano.deletionsurvey.views.DeletionSurveyActivity;
import com.pelvoria.segundamano.express.lib.ui.banner.profile.ExpressProfileBannerView;
import com.pelvoria.segundamano.myads.MyAdsObjectLocator;
import com.pelvoria.segundamano.myads.MyAdsPresenter;
import com.pelvoria.segundamano.myads.MyAdsViewInterface;
import com.pelvoria.segundamano.myads.UserAdsCounterInterface;
import com.pelvoria.segundamano.myads.renew.RenewAd;
import com.pelvoria.segundamano.rating.ui.views.RatingLandingFragment;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.CustomTabActivityHelper;
import com.pelvoria.segundamano.utils.Enumerators;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.utils.view.MarshmallowTransition;
import com.at.ATTag;
import com.google.android.material.snackbar.Snackbar;
import com.renvivan.vibbo.myads.MyAd;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MyAdsFragment extends Fragment implements MyAdsViewInterface {

    /**
     * Both codes come back to this fragment's onActivityResult because both screens are started
     * from the fragment; only the survey code gets special handling.
     */
    private static final int SIGN_IN_REQUEST_CODE = 1;
    private static final int REQUEST_CODE_DELETE_SURVEY = 401;

    @Bind(R.id.list)
    RecyclerView recyclerView;
    @Bind(R.id.Loading)
    LinearLayout loading;
    @Bind(R.id.WithoutConnectionMyAds)
    LinearLayout withoutConnection;
    @Bind(R.id.withoutResultsMyAds)
    View withoutResults;
    @Bind(R.id.myAdsLayout)
    FrameLayout myAdsContent;

    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;

    @Bind(R.id.express_banner_profile_view)
    ExpressProfileBannerView expressProfileBannerView;

    /**
     * Set by the members injector during onCreate and read right after that to create the
     * presenter.
     */
    MyAdsObjectLocator objectLocator;
    private MyAdsPresenter presenter;

    private View rootView;
    private AdsCounterInterface adsCounterListener;
    private UserAdsCounterInterface userAdsCounterListener;
    private MarshmallowTransition transition = new MarshmallowTransition();
    /**
     * Created on the first showAds call and dropped in onDestroy.
     */
    private AdAdapter adapter = null;

    @Override
    public void appendAds(List<MyAd> newItems, int page) {
        // The adapter appends without notifying, so the full notify here makes the new rows
        // appear. This expects the adapter to exist already, as created by an earlier showAds.
        adapter.addAds(new ArrayList<>(newItems));
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openAd(MyAd ad) {
        // Started on the activity, so the result goes to the activity with this request code
        // rather than to this fragment's survey branch.
        Intent intent = SimpleAdDetailActivity.createMyAdsIntent(getActivity(), ad.getListId(), ad.getAdId(), true, ad.getOrigin());
        getActivity().startActivityForResult(intent, Enumerators.Activity.Request.SHOW_AD_DETAIL_FROM_MYADS);
    }

    @Override
    public void openExternalAd(MyAd ad) {
        showExternalSiteDialog(ad, true);
    }

    @Override
    public void openExternalAdDetails(MyAd ad) {
        showExternalSiteDialog(ad, false);
    }

    @Override
    public void openVibboAdDetails(MyAd ad) {
        if (getActivity() != null && getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).editAd(ad.getListId());
        }
    }

    @Override
    public void openVibboAd(MyAd myAd) {
        // Finding the holder by item id works because stable ids are on and the adapter's ids are
        // the parsed ad ids. The row's image becomes the shared element named adImage.
        AdAdapter.ViewHolder holder = (AdAdapter.ViewHolder) this.recyclerView.findViewHolderForItemId(Long.parseLong(myAd.getAdId()));

        Intent intent = DeletionSurveyActivity.createIntent(getActivity(), myAd);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this.getActivity(),
                holder.binding.firstImage, "adImage");
        // Started through this fragment, so the result reaches its onActivityResult (through the
        // activity's, which sees another request code).
        startActivityForResult(intent, REQUEST_CODE_DELETE_SURVEY, options.toBundle());
    }

    @Override
    public void showAdOptions(MyAd adSelected) {
        adapter.toggleOptions(adSelected);
    }

    @Override
    public void showAds(List<MyAd> ads) {
        //If the Adapter is null or not attached to the current list, init it.
        if (adapter == null || (recyclerView != null && recyclerView.getAdapter() != adapter)) {
            setupAdapter();
        }
        // A new ArrayList is built because setAds takes an ArrayList; it replaces the adapter's
        // content, unlike appendAds.
        adapter.setAds(new ArrayList<>(ads));
        adapter.notifyDataSetChanged();
        showAdsContent();
        // Ends the pull-to-refresh spinner once fresh data is shown.
        this.swipeRefreshLayout.setRefreshing(false);
    }

    private void setupAdapter() {
        if (adapter == null) {
            // Create an empty adapter we will use to display the loaded data.
            adapter = new AdAdapter(presenter);
            // Stable ids keep rows matched to ads across full refreshes and let openVibboAd look
            // up a row by its ad id.
            adapter.setHasStableIds(true);

        }
        // The list is null before onCreateView and after onDestroy. In that case the adapter is
        // attached on a later showAds, whose check sees that it is not the list's adapter.
        if (recyclerView != null) {
            recyclerView.setAdapter(adapter);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Registers this fragment as the presenter's view again before any reload, because the
        // presenter was reset in onStop while the other screen was open.
        presenter.setView(this);
        // Results other than OK, such as a cancelled sign-in, change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (getActivity() != null) {
                getActivity().invalidateOptionsMenu();
            }

            if (requestCode == REQUEST_CODE_DELETE_SURVEY) {
                // The catch covers missing data or extras, a null adId while rows exist, and a
                // null adapter. The counter, empty-state and reload steps below still run
                // afterwards.
                try {
                    String adId = data.getExtras()
                            .getString("adId");
                    adapter.removeAdById(adId);
                } catch (NullPointerException exception) {
                    exception.printStackTrace();
                }

                if (userAdsCounterListener != null){
                    userAdsCounterListener.onUserAdsCounted();
                }

                // Shows the empty state at once when the last row was removed, before the reload
                // answers.
                if (adapter != null && adapter.getItemCount() == 0) {
                    showNoResults();
                }
                reloadAds();
                // After a deletion, a rating dialog opens on the activity's fragment manager.
                RatingLandingFragment.newInstance("ratingSeller", "ratingDontKnowInterlocutor")
                        .show(getActivity().getFragmentManager(), "ratingBuyer");
            } else {
                // Covers the sign-in code and any other code, so a successful sign-in loads the
                // first page.
                reloadAds();
            }

        }
    }

    @Override
    public void showAdRenewed(MyAd ad) {
        if (this.loading != null) {
            this.loading.setVisibility(View.GONE);
        }
        if (getActivity() != null) {
            new RenewAd().showRenewedAd(getActivity(), ad.getImage());
        }
    }

    @Override
    public void showNextPageLoading() {
        //Nothing to do because the list paginates automatically.
    }

    @Override
    public void hidePageLoading() {
        //Nothing to do because the list paginates automatically.
    }

    @Override
    public void showPageError() {
        if (this.loading != null) {
            this.loading.setVisibility(View.GONE);
        }
        // Shows the renew error message over the list.
        Snackbar.make(recyclerView, getString(R.string.myads_renew_ad_error), Snackbar.LENGTH_LONG).show();
    }


    @Override
    public void showLoginRequired() {
        promptLogin();
    }

    @Override
    public void showNoMoreAds() {
        showNoResults();
    }

    @Override
    public void showTotal(int total) {
        if (getActivity() != null) {
            // Posted to the UI thread, so the counter listener is updated there whichever thread
            // the presenter calls from.
            getActivity().runOnUiThread(() -> {
                if (adsCounterListener != null) {
                    adsCounterListener.updateCount(total);
                }
            });
        }
    }

    @Override
    public void showError() {
        showNoConnection();
    }

    @Override
    public void showRenewing() {
        if (this.loading != null) {
            this.loading.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showFullLoading() {
        if (this.loading != null) {
            this.loading.setVisibility(View.VISIBLE);
            // loading is non-null only between onCreateView and onDestroyView, and rootView is set
            // during that time.
            this.rootView.invalidate();
        }
    }

    @Override
    public void hideFullLoading() {
        if (this.loading != null) {
            this.loading.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first: initPresenter reads objectLocator, and loadAdsIfLogged needs
        // the presenter.
        SgmApplication.getAppComponent(getActivity()).inject(this);
        this.initPresenter();
        // Runs before onCreateView, so promptLogin or the first load starts while no views are
        // bound.
        this.loadAdsIfLogged();
        this.trackScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_user_private_ads_list, container, false);
        // Binding must come before initViews, which uses the bound fields without null checks.
        ButterKnife.bind(this, this.rootView);
        initViews();

        return this.rootView;
    }

    @Override
    public void onDestroy() {
        this.adsCounterListener = null;
        this.userAdsCounterListener = null;
        // Detaching the adapter makes the list drop its reference to it before both fields are
        // cleared.
        if (this.recyclerView != null) {
            this.recyclerView.setAdapter(null);
            this.recyclerView = null;
        }
        if (adapter != null) {
            adapter = null;
        }
        Utilidades.trimMemoryIfRequired(new WeakReference<>(getActivity()));
        super.onDestroy();
        SgmApplication.getRefWatcher().watch(this);
    }

    @Override
    public void onDestroyView() {
        // The banner is detached first, because unbind sets expressProfileBannerView to null.
        expressProfileBannerView.detach();
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairs with presenter.reset in onStop: the view is set again each time the fragment
        // returns to the foreground.
        presenter.setView(this);

        refreshAdapterIfSupported();
    }

    @Override
    public void onStop() {
        presenter.reset();
        super.onStop();
    }

    private void initPresenter() {
        presenter = objectLocator.createMyAdsPresenter();
        // Ten ads are requested per page; this must be set before loadAdsIfLogged starts the first
        // load.
        presenter.setPageSize(10);
    }

    private void initViews() {

        this.recyclerView.setHasFixedSize(true);

        // The column count comes from a resource, so it can differ by screen configuration. The
        // spacing decoration gets the same count so it can place the gaps between columns.
        final int columnCount = getActivity().getResources().getInteger(R.integer.grid_columns_my_ads);
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity().getApplicationContext(), columnCount);

        this.recyclerView.setLayoutManager(gridLayoutManager);
        this.recyclerView.setItemAnimator(new DefaultItemAnimator());
        AdListSpacingDecoration decoration = new AdListSpacingDecoration((int) getActivity()
                .getResources()
                .getDimension(R.dimen.content_margin_4), columnCount);
        this.recyclerView.addItemDecoration(decoration);

        setupSwipeRefresh();

        // The loading overlay stays up until a callback such as showAds, showNoResults or
        // showNoConnection hides it.
        loading.setVisibility(View.VISIBLE);

        // The banner is loaded for the locally stored user's id.
        expressProfileBannerView.loadBanner(User.getUser(this.getContext()).getId());
    }

    private void setupSwipeRefresh() {
        this.swipeRefreshLayout.setColorSchemeResources(R.color.green,
                R.color.red, R.color.blue);
        this.swipeRefreshLayout.setProgressViewOffset(false, 0,
                this.getResources()
                        .getDimensionPixelSize(R.dimen.pull_to_refresh_end_distance));
        // Pull-to-refresh passes true to loadFirstPage, while reloadAds passes false.
        this.swipeRefreshLayout.setOnRefreshListener(() -> presenter.loadFirstPage(true));
    }

    public void reloadAds() {
        if (presenter != null) {
            presenter.loadFirstPage(false);
        }
    }

    void showNoResults() {
        if (myAdsContent != null) {
            myAdsContent.setVisibility(View.GONE);
        }

        // A ViewStub is replaced by its inflated layout the first time it is inflated. Later calls
        // no longer find the stub, so they look up the inflated view by id instead.
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.CeroResultadosStub);
        if (stub != null) {
            withoutResults = stub.inflate();
        } else {
            withoutResults = rootView.findViewById(R.id.withoutResultsMyAds);
        }

        if (this.loading != null) {
            this.loading.setVisibility(View.GONE);
        }
        if (this.withoutConnection != null) {
            this.withoutConnection.setVisibility(View.GONE);
        }
        if (withoutResults != null) {
            this.withoutResults.setVisibility(View.VISIBLE);
        }

        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
    }

    void showNoConnection() {
        // Uses the same stub-then-id lookup as showNoResults. The retry button is wired again on
        // every call and reloads the first page.
        ViewStub stub = (ViewStub) rootView.findViewById(R.id.SinConexionStub);
        if (stub != null) {
            withoutConnection = (LinearLayout) stub.inflate();
        } else {
            withoutConnection = (LinearLayout) rootView.findViewById(R.id.SinConexion);
        }

        if (this.loading != null) {
            this.loading.setVisibility(View.GONE);
        }
        if (withoutConnection != null) {
            withoutConnection.setVisibility(View.VISIBLE);
        }
        if (withoutConnection != null) {
            ((Button) withoutConnection.findViewById(R.id.retryButton))
                    .setOnClickListener(view -> reloadAds());
        }
        if (myAdsContent != null) {
            myAdsContent.setVisibility(View.GONE);
        }

        if (this.swipeRefreshLayout != null) {
            this.swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Used both for the list state and, in promptLogin, to clear the overlays before the list is
     * hidden as well.
     */
    void showAdsContent() {
        if (this.loading != null) {
            this.loading.setVisibility(View.GONE);
        }
        if (this.withoutConnection != null) {
            this.withoutConnection.setVisibility(View.GONE);
        }
        if (withoutResults != null) {
            this.withoutResults.setVisibility(View.GONE);
        }

        if (myAdsContent != null) {
            myAdsContent.setVisibility(View.VISIBLE);
        }
    }

    private void loadAdsIfLogged() {
        VibboAuthSession authSession = VibboAuthSession.getVibboAuthSession(getActivity());
        // When the user is not signed in, the sign-in screen opens, and its OK result later
        // triggers the load through onActivityResult.
        if (!authSession.isLogged()) {
            promptLogin();
        } else {
            reloadAds();
        }
    }

    private void promptLogin() {
        // Clears the loading, empty and offline overlays, then hides the list too, leaving an
        // empty screen behind the sign-in screen.
        showAdsContent();
        if (withoutConnection != null) {
            withoutConnection.setVisibility(View.GONE);
        }
        if (myAdsContent != null) {
            myAdsContent.setVisibility(View.GONE);
        }
        startSignIn("login");
    }

    private void startSignIn(String event) {
        if (getActivity() != null) {
            // Started from the fragment, so the result reaches this fragment's onActivityResult
            // with SIGN_IN_REQUEST_CODE.
            startActivityForResult(SignInRegisterActivity.createIntent(getActivity(), event), SIGN_IN_REQUEST_CODE);
        }
    }

    private void trackScreen() {
        Context context = this.getActivity().getApplicationContext();
        // The tracking library is set up in secure mode with the app context and site constants
        // before the own-ads screen view is tracked.
        ATTag.init(context, Constants.logsTag, Constants.siteId, "").setSecure(true);
        Xiti.trackOwnAds();
    }

    private void refreshAdapterIfSupported() {
        // Rows are rebound on resume only when the transition helper reports support, and only
        // once an adapter exists.
        if (transition.isSupported()) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * deleteItem true picks the delete texts (openExternalAd), false the edit texts
     * (openExternalAdDetails). Both messages take the origin's site name as their only format argument.
     */
    public void showExternalSiteDialog(MyAd item, Boolean deleteItem) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        int titleId;
        int messageId;
        if (!deleteItem) {
            titleId = R.string.my_ads_alert_ad_edit_external_title;
            messageId = R.string.my_ads_alert_ad_edit_external_message;
        } else {
            titleId = R.string.my_ads_alert_ad_delete_external_title;
            messageId = R.string.my_ads_alert_ad_delete_external_message;
        }

        String title = getString(titleId);
        String message = String.format(getString(messageId), item.getOrigin().getSiteName());

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);

        // The go-to button shows the site name upper-cased with Locale.ROOT, so the label does not
        // depend on the device language.
        builder.setPositiveButton(String.format(getString(R.string.my_ads_alert_ad_edit_external_go_to),
                item.getOrigin().getSiteName().toUpperCase(Locale.ROOT)),
                (dialog, which) -> openExternalSite(activity, item));

        // A null listener means the cancel button only closes the dialog.
        builder.setNegativeButton(getString(R.string.my_ads_alert_ad_edit_external_cancel), null);
        builder.show();
    }

    private static void openExternalSite(Activity context, MyAd adSelected) {
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.setToolbarColor(ContextCompat.getColor(context, R.color.turquoise));
        builder.setShowTitle(true);
        builder.addDefaultShareMenuItem();

        CustomTabsIntent customTabsIntent = builder.build();
        // Opens the URL of the ad origin's user area in a custom tab. The lambda given to the
        // helper starts a plain ACTION_VIEW intent for the same uri.
        CustomTabActivityHelper.openCustomTab(context, customTabsIntent, Uri.parse(adSelected.getOrigin().getUserAreaSiteUrl()),
                (activity, uri) -> activity.startActivity(new Intent(Intent.ACTION_VIEW, uri)));
    }

    /**
     * Receives the totals passed to showTotal; cleared in onDestroy.
     */
    public void setAdsCounterListener(AdsCounterInterface listener) {
        adsCounterListener = listener;
    }

    /**
     * Notified after a deletion survey returns OK; cleared in onDestroy.
     */
    public void setUserAdsCounterListener(UserAdsCounterInterface userAdsCounterListener) {
        this.userAdsCounterListener = userAdsCounterListener;
    }
}
