/*
 * Shows a grid of ad listings for a fixed set of search filters passed in as fragment arguments. A
 * factory packs the filter map and an optional tracking object into the arguments. Once the view
 * exists, onViewCreated binds the views, builds the presenter from those arguments (which requests
 * the first page at once) and then wires the RecyclerView adapter. The presenter reports back
 * through the Ui methods. Each state method posts to the UI thread and switches between the
 * loading panel, the result grid and two panels inflated from stubs for no connection and no
 * results. The presenter's subscriptions are released in onStop.
 */
package com.pelvoria.segundamano.ads.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adDetail.views.DetailViewPagerActivity;
import com.pelvoria.segundamano.ads.AdsCounterInterface;
import com.pelvoria.segundamano.ads.models.AdsListXitiTrack;
import com.pelvoria.segundamano.favorites.ViewModelListAdMapper;
import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor;
import com.oblera.domain.search.viewmodel.AdListItemViewModel;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GenericAdsFragment extends Fragment implements GenericAdsSearchPresenter.Ui {

    /**
     * Argument keys written by newInstance and read back under the same names by initPresenter.
     */
    private final static String VALUES_MAP_KEY = "values_map";
    private final static String XITI = "XITI";

    private AdsAdapter adapter;
    @Bind(R.id.ads_gridview)
    RecyclerView listView;
    @Bind(R.id.Loading)
    LinearLayout loading;
    @Bind(R.id.ParrillaContent)
    FrameLayout adListContent;
    @Bind(R.id.SinConexionStub)
    ViewStub withoutConnectionStub;
    @Bind(R.id.CeroResultadosStub)
    ViewStub withoutResultsStub;
    /**
     * Both panels are inflated from their stubs the first time they are needed and cached, so
     * later calls only toggle visibility. onDestroyView clears them.
     */
    private LinearLayout noResultsView;
    private LinearLayout noConnectionView;
    private WeakReference<Context> contextRef;
    private GenericAdsSearchPresenter<Map<String, String>> presenter;
    /**
     * Package-visible so GenericAdsFragment_MembersInjector can assign it; it is passed to the
     * adapter in setupAdsList.
     */
    FavoritesInteractor favoritesInteractor;
    /**
     * Stays null until setCounterInterface is called; until then updateCounter reports nothing.
     */
    private AdsCounterInterface counterInterface;

    /**
     * Needs presenter to exist already, because the adapter is built with it. Span count and
     * spacing come from resources, and the same span count goes to both the grid manager and the
     * spacing decoration so they agree on the number of columns.
     */
    private void setupAdsList() {
        ViewModelListAdMapper viewModelListMapper = new ViewModelListAdMapper();
        adapter = new AdsAdapter(presenter, viewModelListMapper, favoritesInteractor);
        adapter.setHasStableIds(true);
        int spanCount = getActivity().getResources().getInteger(R.integer.user_listing_grid_columns);
        int spacing = (int) getActivity().getResources().getDimension(R.dimen.content_margin_4);
        listView.setHasFixedSize(true);
        GridLayoutManager manager = new GridLayoutManager(getActivity(), spanCount);
        listView.setLayoutManager(manager);
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setAdapter(adapter);
        listView.addItemDecoration(new AdListSpacingDecoration(spacing, spanCount));
        adapter.setOnItemClickListener(new AdsListener());
    }

    /**
     * The filter map is copied into a new HashMap so it can be stored as a Serializable, and the
     * caller's map is not the stored one. A null tracking object is simply left out, so
     * initPresenter's getParcelable returns null for it.
     */
    public static GenericAdsFragment newInstance(Map<String, String> filterFields, AdsListXitiTrack xitiTrack) {
        GenericAdsFragment fragment = new GenericAdsFragment();
        Bundle args = new Bundle();
        args.putSerializable(VALUES_MAP_KEY, new HashMap<>(filterFields));
        if (xitiTrack != null) {
            args.putParcelable(XITI, xitiTrack);
        }
        fragment.setArguments(args);
        return fragment;
    }

    private void initPresenter() {
        // Without arguments, or without the filter key, no presenter is created and no search
        // starts.
        if (getArguments() != null && getArguments().containsKey(VALUES_MAP_KEY)) {
            AdsListXitiTrack xitiTrack = getArguments().getParcelable(XITI);
            // The raw HashMap cast accepts whatever was stored under the key; newInstance always
            // stores a String-to-String map there.
            HashMap valuesMap = (HashMap) getArguments().getSerializable(VALUES_MAP_KEY);
            if (valuesMap != null) {
                createPresenter(valuesMap, xitiTrack);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection runs before the view exists, so the fields it fills, including
        // favoritesInteractor, are set by the time onViewCreated builds the adapter.
        SgmApplication.getAppComponent(getActivity()).inject(this);
        contextRef = new WeakReference<>(getContext());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without attaching it to the container, which attaches the returned
        // view itself.
        return inflater.inflate(R.layout.fragment_user_public_ads_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the inner AdsListener, which holds the fragment, from the adapter.
        adapter.setOnItemClickListener(null);
    }

    @Override
    public void onDestroyView() {
        if (contextRef != null) {
            contextRef.clear();
        }
        contextRef = null;
        super.onDestroyView();
        // Unbinding nulls the bound view fields. The cached panels are cleared too, so a recreated
        // view inflates them again from its new stubs.
        ButterKnife.unbind(this);
        noResultsView = null;
        noConnectionView = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Disposes every subscription the presenter has collected, including in-flight page
        // requests.
        presenter.dispose();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. Views are bound before the presenter starts loading, because its
        // callbacks use these fields. The presenter must exist before setupAdsList hands it to the
        // adapter.
        ButterKnife.bind(this, view);
        initPresenter();
        setupAdsList();
    }

    /**
     * Builds a one-entry map from the pair and delegates to newInstance, which copies it into the
     * arguments.
     */
    public static GenericAdsFragment newInstanceWithFilter(String filterSearchKey, String filterSearchValue, AdsListXitiTrack xitiTrack) {
        Map<String, String> filterSearchMap = new HashMap<>();
        filterSearchMap.put(filterSearchKey, filterSearchValue);
        return GenericAdsFragment.newInstance(filterSearchMap, xitiTrack);
    }

    private void createPresenter(Map<String, String> keyValueFilter, AdsListXitiTrack xitiTrack) {
        // The presenter receives this fragment as its Ui and the filter map as its search fields;
        // loadFirstPage starts the first request immediately.
        presenter = SearchObjectLocator.getInstance(getActivity()).createMapAdsSearchPresenter(this, keyValueFilter, xitiTrack);
        presenter.loadFirstPage();
    }

    @Override
    public void showLoading() {
        // A callback arriving when no activity is attached skips the whole update. Inside the
        // posted block every view is null-checked again, because the view may be destroyed between
        // posting and running.
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                if (loading != null) {
                    loading.setVisibility(View.VISIBLE);
                }

                if (noConnectionView != null) {
                    noConnectionView.setVisibility(View.GONE);
                }

                if (noResultsView != null) {
                    noResultsView.setVisibility(View.GONE);
                }

                if (adListContent != null) {
                    adListContent.setVisibility(View.GONE);
                }
                if (getActivity() != null) {
                    // Asks the activity to rebuild its options menu after the visible state
                    // changes.
                    getActivity().invalidateOptionsMenu();
                }
            });
        }
    }

    /**
     * Left empty because showResults, showNoResults and showNoConnection each hide the loading
     * panel themselves.
     */
    @Override
    public void hideLoading() {
        // Do Nothing.
    }

    @Override
    public void showResults(List<AdListItemViewModel> ads, int searchHash) {
        // Tracking and adding items happen on the calling thread, before the visibility switch is
        // posted. The adapter receives the search hash together with the items.
        presenter.trackResultsShown();
        adapter.addItems(ads, searchHash);

        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // The other changes are nested under this check, so adListContent is only made
                // visible while the bound views still exist.
                if (loading != null) {
                    loading.setVisibility(View.GONE);

                    if (noConnectionView != null) {
                        noConnectionView.setVisibility(View.GONE);
                    }

                    if (noResultsView != null) {
                        noResultsView.setVisibility(View.GONE);
                    }

                    adListContent.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public void showNoConnection() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // A ViewStub inflates only once, so the inflated layout is cached in
                // noConnectionView and later calls just show it again.
                if (noConnectionView == null && withoutConnectionStub != null) {
                    noConnectionView = (LinearLayout) withoutConnectionStub.inflate();
                }

                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }

                if (noConnectionView != null) {
                    noConnectionView.setVisibility(View.VISIBLE);
                    View retryButton = noConnectionView.findViewById(R.id.retryButton);
                    // The retry listener is reassigned on every call. Pressing it restarts from
                    // the first page, which brings back the loading state.
                    retryButton.setOnClickListener(view -> presenter.loadFirstPage());
                }

                if (adListContent != null) {
                    adListContent.setVisibility(View.GONE);
                }
                if (getActivity() != null) {
                    getActivity().invalidateOptionsMenu();
                }
            });
        }
    }

    @Override
    public void showNoResults() {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> {
                // Same one-time inflation as the no-connection panel, using the no-results stub.
                if (noResultsView == null && withoutResultsStub != null) {
                    noResultsView = (LinearLayout) withoutResultsStub.inflate();
                }

                if (loading != null) {
                    loading.setVisibility(View.GONE);
                }

                if (noConnectionView != null) {
                    noConnectionView.setVisibility(View.GONE);
                }

                if (noResultsView != null) {
                    noResultsView.setVisibility(View.VISIBLE);
                }

                if (adListContent != null) {
                    adListContent.setVisibility(View.GONE);
                }
                // Runs inside the posted block, so empty-result tracking is skipped when no
                // activity is attached.
                presenter.trackEmptyResults();
            });
        }
    }

    @Override
    public void onSearchReset() {
        // Do Nothing.
    }

    @Override
    public void clearResults() {
        // Do Nothing.
    }

    /**
     * The Long total is narrowed with intValue, so a total above Integer.MAX_VALUE would wrap. A
     * null total, or no listener set, reports nothing.
     */
    @Override
    public void updateCounter(Long total) {
        if (counterInterface != null && total != null) {
            counterInterface.updateCount(total.intValue());
        }
    }

    @Override
    public void onLoadMoreStarted() {
        // Do Nothing.
    }

    @Override
    public void onLoadMoreSucceeded() {
        // Do Nothing.
    }

    @Override
    public void onLoadMoreFailed() {
        // Do Nothing.
    }

    /**
     * Counts that arrived before this call are not replayed to the new listener.
     */
    public void setCounterInterface(AdsCounterInterface counterInterface) {
        this.counterInterface = counterInterface;
    }

    /**
     * As an inner class, it reaches the fragment's presenter, context and startActivity.
     */
    private class AdsListener implements AdsAdapter.OnItemClickListener {
        @Override
        public void onItemClick(View view, AdListItemViewModel item, int pageToShow, int position) {
            presenter.trackDetailOpened();
            // The detail screen is built from the adapter's page index and the presenter's current
            // search, not from the tapped item.
            Intent intent = DetailViewPagerActivity.createIntent(getContext(), pageToShow, presenter.getCurrentSearch());
            startActivity(intent);
        }

        @Override
        public void onItemFavorited(AdListItemViewModel item) {

            // Favorite tracking only fires while an activity is attached; the presenter takes the
            // category from the item.
            if (getActivity() != null) {
                presenter.trackFavorite(item);
            }
        }
    }

}
