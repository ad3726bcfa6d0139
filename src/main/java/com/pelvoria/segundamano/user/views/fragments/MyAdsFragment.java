/*
 * Shows the user's ads as a grid that gets its data from a MyAdsPresenter and is updated through
 * the MyAdsViewInterface callbacks. onAttach builds the presenter with a page size of 10.
 * onCreateView inflates and binds the layout, then either opens sign-in when the user has no token
 * or asks the presenter for the first page. The presenter is attached in onResume and
 * onActivityResult and detached in onStop, and its callbacks switch between the loading, content,
 * empty and no-connection views. Results from other screens, such as an ad deletion, update the
 * adapter and the counter listener.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adDetail.views.BumpAd;
import com.pelvoria.segundamano.adDetail.views.ReviewAd;
import com.pelvoria.segundamano.adDetail.views.SimpleAdDetailActivity;
import com.pelvoria.segundamano.ads.views.AdListSpacingDecoration;
import com.pelvoria.segundamano.tracking.MelrerelTracker;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.views.UserAdsCounterInterface;
import com.pelvoria.segundamano.user.views.activities.AccountManagementActivity;
import com.pelvoria.segundamano.user.views.activities.DeletionSurveyActivityIntentBuilder;
import com.pelvoria.segundamano.user.views.activities.SignInRegisterActivity;
import com.pelvoria.segundamano.user.views.adapters.AdAdapter;
import com.pelvoria.segundamano.user.views.fragments.listener.OnDeleteAdListener;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.utils.view.MarshmallowTransition;
import com.pelvoria.segundamano.views.common.holder.menu.IconicsMenuIconHolder;
import com.pelvoria.segundamano.views.pta.PtaView;
import com.at.ATTag;
import com.mikepenz.vibbcons_typeface_library.vibbcons;
import com.renvivan.segundamano.user.PrivateUserAgentFactory;
import com.renvivan.segundamano.user.User;
import com.renvivan.segundamano.user.UserAPI;
import com.renvivan.segundamano.user.UserInteractor;
import com.renvivan.segundamano.user.myads.MyAd;
import com.renvivan.segundamano.user.myads.MyAdsPresenter;
import com.renvivan.segundamano.user.myads.MyAdsViewInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyAdsFragment extends Fragment implements MyAdsViewInterface {
  /**
   * Created in onAttach, so it is set in every later lifecycle callback; it is also the data
   * source handed to the adapter.
   */
  private MyAdsPresenter presenter;

  /**
   * Kept so showEmptyState and showNoConnection can look up ViewStubs after binding.
   */
  private View rootView;

  @Bind(R.id.myads_list) RecyclerView recyclerView;
  @Bind(R.id.loading) LinearLayout loading;
  /**
   * Bound optionally, and showNoConnection may reassign it after inflating a stub.
   */
  @Nullable @Bind(R.id.withoutConnection) LinearLayout withoutConnection;
  /**
   * Bound optionally; showEmptyState reassigns it once the empty-state stub is inflated.
   */
  @Nullable @Bind(R.id.myads_withoutResults) View withoutResults;
  @Bind(R.id.myads_content) ViewGroup myAdsContent;
  @Bind(R.id.swipe_refresh_layout) SwipeRefreshLayout swipeRefreshLayout;

  private MarshmallowTransition transition = new MarshmallowTransition();
  /**
   * Outlives the view: onCreateView reattaches a non-null adapter, and onDestroy clears it.
   */
  private AdAdapter adapter = null;
  /**
   * Set from outside through setUserAdsCounterInterface and may stay null, so every use checks it
   * first.
   */
  private UserAdsCounterInterface adsCounterListener;

  /**
   * Builds the presenter from a UserInteractor over the API client, the stored user and a
   * user-agent factory, fixes the page size at 10, records the screen view and enables the options
   * menu.
   */
  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
    presenter = new MyAdsPresenter(new UserInteractor(UserAPI.create(Constants.API_URL + Constants.API_PATH),
        User.getInstance(activity), new PrivateUserAgentFactory(Constants.USER_AGENT)),
        "53");
    presenter.setPageSize(10);
    trackScreen(activity);
    setHasOptionsMenu(true);
  }

  /**
   * Sends the screen view to three trackers; the id passed to Xiti is read from the stored user.
   */
  private void trackScreen(Activity activity) {
    ATTag.a(
        activity.getApplicationContext(),
        Constants.ATTAG_SUBDOMAIN, Constants.ATTAG_SITE_ID, "")
        .a(true);
    Xiti.trackUserAds(User.getInstance(activity).getUserId());
    MelrerelTracker.trackLastView("UserAds", "last_view_date_UserAds");
  }

  /**
   * Inflates and binds before any view is touched. The loading view is shown first, and an adapter
   * kept from an earlier view is attached at once, so old ads appear while loadContent decides
   * between sign-in and loading.
   */
  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_my_ads, container, false);
    ButterKnife.bind(this, rootView);
    setupRecyclerView();
    this.loading.setVisibility(View.VISIBLE);
    if (this.adapter != null) {
      this.setupAdapter();
      this.showContent();
    }
    loadContent();
    return rootView;
  }

  /**
   * Attaches the view on every resume. refreshAds only re-notifies an existing adapter and fetches
   * nothing.
   */
  @Override public void onResume() {
    super.onResume();
    this.presenter.attachView(this);
    this.refreshAds();
  }

  private void loadContent() {
    // Without a token, the sign-in screen opens instead of a request being made.
    if (!User.getInstance(getActivity()).hasToken()) {
      this.showLogin();
    } else {
      this.loadAds();
    }
  }

  /**
   * The span count comes from an integer resource, and the same count is passed to the spacing
   * decoration so the gaps match the columns.
   */
  private void setupRecyclerView() {
    this.recyclerView.setHasFixedSize(true);
    int spanCount = getActivity().getResources().getInteger(R.integer.grid_columns);
    final GridLayoutManager gridLayoutManager =
        new GridLayoutManager(getActivity().getApplicationContext(), spanCount);
    this.recyclerView.setLayoutManager(gridLayoutManager);
    this.recyclerView.setItemAnimator(new DefaultItemAnimator());
    this.recyclerView.addItemDecoration(
        new AdListSpacingDecoration((int) this.getActivity()
            .getResources()
            .getDimension(R.dimen.ad_card_spacing_dimension), spanCount));

    this.setupSwipeRefresh();
  }

  private void setupSwipeRefresh() {
    this.swipeRefreshLayout.setColorSchemeResources(R.color.smm_green, R.color.discarded_ad_text,
        R.color.smm_grey);
    // false leaves the spinner unscaled; its end offset comes from a dimension resource.
    this.swipeRefreshLayout.setProgressViewOffset(false, 0,
        this.getResources().getDimensionPixelSize(R.dimen.swipe_refresh_view_offset));

    // Pull-to-refresh always reloads from the first page, unlike loadAds, which checks the current
    // total.
    this.swipeRefreshLayout.setOnRefreshListener(() -> {
      this.reloadAds();
    });
  }

  final void reloadAds() {
    this.presenter.loadFirstPage();
  }

  /**
   * Creates the adapter once, with the presenter behind it, then rewires the click, delete and
   * bump listeners on each call so they use the current activity. It is called from onCreateView
   * for a kept adapter and from showAds for the first one.
   */
  private void setupAdapter() {
    if (this.adapter == null) {
      this.adapter =
          new AdAdapter(this.presenter);
    }
    this.adapter.setOnItemClickListener((view, i) -> {
      onAdClick(view, i);
    });
    this.adapter.setOnDeleteAdListener(
        new OnDeleteAdListener(getActivity(), new DeletionSurveyActivityIntentBuilder(getActivity())));
    this.adapter.setOnBumpAdListener(adId -> {
      this.bumpAd(adId);
    });
    // recyclerView is null after onDestroy, so the adapter is only attached while the list exists.
    if (this.recyclerView != null) {
      this.recyclerView.setAdapter(this.adapter);
    }
    this.adapter.notifyDataSetChanged();
  }

  /**
   * Opens the ad detail only for ads not in review and only while an activity is present. The list
   * id and the ad id travel as separate extras, and MyAds marks where the screen was opened from.
   * The request is started on the activity, so the result goes to the activity's onActivityResult.
   */
  private void onAdClick(View view, int i) {
    MyAd ad = this.adapter.getAd(i);
    if ((!new ReviewAd().isInReview(ad)) & (getActivity() != null)) {
      Intent intent = new Intent(getActivity().getApplicationContext(), SimpleAdDetailActivity.class);

      intent.putExtra("adId", ad.getListId());
      intent.putExtra("adExtraId", ad.getAdId());
      intent.putExtra("MyAds", true);

      getActivity().startActivityForResult(intent, 2424);
    }
  }

  private void bumpAd(String adId) {
    if (getActivity() != null) {
      BumpAd bumpAd = new BumpAd();
      bumpAd.showBump(this.getActivity(), adId);
    }
  }

  /**
   * The settings gear is visible only when the user has a token, and its icon is tinted with the
   * action bar background colour.
   */
  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    if (isAdded()) {
      if (getActivity() != null) {
        inflater.inflate(R.menu.account_management, menu);

        MenuItem item = menu.findItem(R.id.action_settings);
        item.setVisible(User.getInstance(getActivity()).hasToken());
        vibbcons.Icon icon = vibbcons.Icon.vbo_ic_gear;
        IconicsMenuIconHolder iconHolder = new IconicsMenuIconHolder(getActivity(), icon,
            this.getResources().getColor(R.color.inv_action_bar_background_color));
        iconHolder.applyTo(item);
      }
    }
  }

  /**
   * Settings opens account management; every item, that one included, still goes to the
   * superclass, whose return value is passed on.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_settings:
        Intent intent = new Intent(getActivity(), AccountManagementActivity.class);
        startActivity(intent);
        break;
    }
    return super.onOptionsItemSelected(item);
  }

  /**
   * Pairs with attachView in onResume and onActivityResult.
   */
  @Override public void onStop() {
    this.presenter.detachView();
    super.onStop();
  }

  /**
   * Removes the adapter from the list, drops both references, trims memory through a weak
   * reference to the activity, and after super.onDestroy hands this fragment to the leak watcher.
   */
  @Override public void onDestroy() {
    if (this.recyclerView != null) {
      this.recyclerView.setAdapter(null);
      this.recyclerView = null;
    }
    if (this.adapter != null) {
      this.adapter = null;
    }
    if (getActivity() != null) {
      Utilidades.trimMemoryIfRequired(new WeakReference<Activity>(getActivity()));
    }
    super.onDestroy();
    SgmApplication.getRefWatcher().watch(this);
  }

  /**
   * Unbinding nulls every bound view field, which is why the view callbacks below check for null.
   */
  @Override public void onDestroyView() {
    ButterKnife.unbind(this);
    super.onDestroyView();
  }

  /**
   * Hides the loading, no-connection and empty views and shows the list container, checking each
   * one because optional or unbound views may be null.
   */
  void showContent() {
    if (this.loading != null) {
      this.loading.setVisibility(View.GONE);
    }
    if (this.withoutConnection != null) {
      this.withoutConnection.setVisibility(View.GONE);
    }
    if (this.withoutResults != null) {
      this.withoutResults.setVisibility(View.GONE);
    }
    if (this.myAdsContent != null) {
      this.myAdsContent.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Requests the first page only when the presenter's total is 0. With a total of 5, for example,
   * nothing is called, so retries and returns from other screens leave a filled list alone.
   */
  public void loadAds() {
    if (this.presenter.getTotal() == 0) {
      this.presenter.loadFirstPage();
    }
  }

  /**
   * The empty view starts as a ViewStub. The first call inflates it; later calls find no stub and
   * look up the inflated view by its id instead.
   */
  void showEmptyState() {
    if (this.myAdsContent != null) {
      this.myAdsContent.setVisibility(View.GONE);
    }

    ViewStub stub = (ViewStub) this.rootView.findViewById(R.id.withoutResults);
    if (stub != null) {
      this.withoutResults = stub.inflate();
    } else {
      this.withoutResults = this.rootView.findViewById(R.id.myads_withoutResults);
    }

    if (this.loading != null) {
      this.loading.setVisibility(View.GONE);
    }
    if (this.withoutConnection != null) {
      this.withoutConnection.setVisibility(View.GONE);
    }
    if (this.withoutResults != null) {
      this.withoutResults.setVisibility(View.VISIBLE);
    }
    if (this.swipeRefreshLayout != null) {
      this.swipeRefreshLayout.setRefreshing(false);
    }
  }

  /**
   * Follows the same stub pattern as showEmptyState; the retry button then calls loadAds, which
   * reloads only while the presenter's total is 0.
   */
  private void showNoConnection() {
    ViewStub stub = (ViewStub) this.rootView.findViewById(R.id.showNoConnection);
    if (stub != null) {
      this.withoutConnection = (LinearLayout) stub.inflate();
    } else {
      this.withoutConnection =
          (LinearLayout) this.rootView.findViewById(2131820754);
    }

    if (this.loading != null) {
      this.loading.setVisibility(View.GONE);
    }
    if (this.withoutConnection != null) {
      this.withoutConnection.setVisibility(View.VISIBLE);
    }
    if (this.withoutConnection != null) {
      Button retry = (Button) this.withoutConnection.findViewById(R.id.retry);
      retry.setOnClickListener(view -> {
        onRetryClick(view);
      });
    }
    if (this.myAdsContent != null) {
      this.myAdsContent.setVisibility(View.GONE);
    }

    if (this.swipeRefreshLayout != null) {
      this.swipeRefreshLayout.setRefreshing(false);
    }
  }

  private void onRetryClick(View view) {
    this.loadAds();
  }

  @Override public void onUserNotLogged() {
    this.showLogin();
  }

  /**
   * Invalidates the root view so the newly visible loading view is redrawn.
   */
  @Override public void showLoading() {
    if (this.loading != null) {
      this.loading.setVisibility(View.VISIBLE);
      rootView.invalidate();
    }
  }

  @Override public void hideLoading() {
    if (this.loading != null) {
      this.loading.setVisibility(View.GONE);
    }
  }

  @Override public void showConnectionError() {
    this.showNoConnection();
  }

  @Override public void showEmptyList() {
    this.showEmptyState();
  }

  /**
   * Next-page loading has no indicator on this screen.
   */
  @Override public void showNextPageLoading() {
    // no-op
  }

  /**
   * Appends a copy of the page to the adapter, which must already have been created by
   * setupAdapter; total is not used here.
   */
  @Override public void addAds(List<MyAd> elements, int total) {
    this.adapter.addAds(new ArrayList<>(elements));
    this.adapter.notifyDataSetChanged();
  }

  @Override public void hideNextPageLoading() {
    // no-op
  }

  /**
   * Forwards the count on the UI thread, and drops it when the fragment has no activity.
   */
  @Override public void updateAdsCounter(int totalAds) {
    if (this.getActivity() != null) {
      this.getActivity().runOnUiThread(() -> {
        this.notifyCounter(totalAds);
      });
    }
  }

  private void notifyCounter(int totalAds) {
    if (this.adsCounterListener != null) {
      this.adsCounterListener.onCounterUpdated(totalAds);
    }
  }

  /**
   * Opens the ad editor for the ad id with request code 2, started on the activity, so the result
   * goes there.
   */
  @Override public void editAd(MyAd element) {
    if (getActivity() != null) {
      Intent intent = new Intent(this.getActivity(), PtaView.class);
      intent.putExtra("adId", element.getAdId());
      getActivity().startActivityForResult(intent, 2);
    }
  }

  /**
   * Replaces the adapter's list with a copy of elements, creating the adapter on first use, then
   * shows the list and stops the pull-to-refresh spinner.
   */
  @Override public void showAds(List<MyAd> elements) {
    if (this.adapter == null) {
      this.setupAdapter();
    }
    this.adapter.setAds(new ArrayList<>(elements));
    this.adapter.notifyDataSetChanged();
    this.showContent();
    this.swipeRefreshLayout.setRefreshing(false);
  }

  /**
   * showContent hides the loading and status views; the list container is then hidden as well,
   * leaving only the sign-in screen opened below.
   */
  private void showLogin() {
    this.showContent();
    if (this.withoutConnection != null) {
      this.withoutConnection.setVisibility(View.GONE);
    }
    if (this.myAdsContent != null) {
      this.myAdsContent.setVisibility(View.GONE);
    }
    this.openSignIn("login");
  }

  /**
   * This request is started from the fragment, so its result comes back to onActivityResult here
   * with request code 1.
   */
  private void openSignIn(String target) {
    if (getActivity() != null) {
      Intent intent = new Intent(this.getActivity().getApplicationContext(), SignInRegisterActivity.class);
      intent.putExtra("target", target);
      this.startActivityForResult(intent, 1);
    }
  }

  /**
   * Reattaches the presenter, which onStop may have detached while the other screen was showing.
   * On RESULT_OK it rebuilds the menu so the settings gear follows the sign-in state. Request code
   * 401 removes the returned ad id, resets the counter, shows the empty state when no item is left
   * and shows a toast. Any other code calls loadAds.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    this.presenter.attachView(this);
    if (resultCode == Activity.RESULT_OK) {
      if (this.getActivity() != null) {
        this.getActivity().invalidateOptionsMenu();
      }

      if (requestCode == 401) {
        try {
          // A failure reading the extra or removing the ad is caught and printed, so the counter
          // reset, empty check and toast still run.
          String adId = data.getExtras().getString("adId");
          this.adapter.removeAd(adId);
        } catch (Exception e) {
          e.printStackTrace();
        }

        if (this.adsCounterListener != null) {
          this.adsCounterListener.onCounterReset();
        }
        if (this.adapter.getItemCount() == 0) {
          this.showEmptyState();
        }

        Toast.makeText(getActivity().getApplicationContext(), getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
      } else {
        this.loadAds();
      }
    }
  }

  /**
   * May be set to null; every use checks it first.
   */
  public void setUserAdsCounterInterface(UserAdsCounterInterface listener) {
    this.adsCounterListener = listener;
  }

  /**
   * Only when the transition helper reports support, re-notifies an existing adapter so its rows
   * redraw; no data is fetched.
   */
  private void refreshAds() {
    if (this.transition.isSupported()) {
      if (this.adapter != null) {
        this.adapter.notifyDataSetChanged();
      }
    }
  }
}
