/*
 * Shows ad search results in a RecyclerView that switches between a grid and a single-column list,
 * and serves as the Ui that AdsSearchPresenter drives through its loading, empty, no-connection,
 * results and saved-search callbacks. Setup follows lifecycle order. onAttach takes the host as
 * InsertionOptions and FiltersInteractionListener, and onCreate restores the search and builds the
 * layout managers and scroll listeners. onViewCreated creates the presenter, binds views and wires
 * the toolbar, adapter and swipe refresh, and onActivityCreated loads the first page. The current
 * VibboFilteredSearch is shared state: it is restored from saved state or arguments, replaced by
 * showSearch, location picks and applyFilteredSearch, and read for tracking, the distance label
 * and last-search storage. Scroll listeners keep a distance label and the scroll buttons in step
 * with the first visible ad.
 */
package com.pelvoria.segundamano.ads.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adDetail.views.DetailViewPagerActivity;
import com.pelvoria.segundamano.adInsertion.InsertionOptionsView;
import com.pelvoria.segundamano.adInsertion.view.InsertionOptions;
import com.pelvoria.segundamano.ads.appindexing.AppIndexWrapper;
import com.pelvoria.segundamano.ads.appindexing.AppIndexingPresenter;
import com.pelvoria.segundamano.ads.appindexing.AppIndexingServiceLocator;
import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.favorites.ViewModelListAdMapper;
import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor;
import com.pelvoria.segundamano.remote.RemoteConstantsRepository;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.video.VideoListActivity;
import com.pelvoria.segundamano.views.TaskDescriptionCompat;
import com.pelvoria.segundamano.views.common.holder.menu.VectorMenuIconHolder;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.oblera.domain.search.viewmodel.AdListItemViewModel;
import com.schibstedspain.leku.LocationPickerActivity;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdsListFragment extends Fragment implements AdsSearchPresenter.Ui {

    /**
     * These request codes tell the location picker result apart from the detail screen result in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_PICK_LOCATION = 10;
    private static final int REQUEST_GO_TO_POSITION = 11;

    /**
     * Callbacks to the host activity. onAttach requires the host to implement this interface,
     * while onDetach and onDestroy drop the reference, so every call site checks for null.
     */
    public interface FiltersInteractionListener {
        void openFilters();
        void onFiltersChanged(VibboFilteredSearch newFilteredSearch);
        void onSavedSearchesRequested();
    }

    @Bind(R.id.appbar)
    AppBarLayout appBarLayout;
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.filter_titles_layout)
    View filterTitlesLayout;
    @Bind(R.id.filter_remove_all)
    View removeAllFilters;
    @Bind(R.id.filtersTitles)
    RecyclerView filtersTitles;
    @Bind(R.id.ads_gridview)
    RecyclerView recyclerView;
    @Bind(R.id.Loading)
    LinearLayout loading;
    @Bind(R.id.SinConexionStub)
    ViewStub withoutConnectionStub;
    @Bind(R.id.CeroResultadosStub)
    ViewStub withoutResultsStub;
    @Bind(R.id.distance_label)
    TextView distanceLabel;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;
    @Bind(R.id.button_scroll_to_top)
    FloatingActionButton scrollToTopButton;
    @Bind(R.id.button_vibbo_milanuncios)
    FloatingActionButton milanunciosDialogButton;
    @Bind(R.id.insertion_options)
    InsertionOptionsView insertionOptionsView;
    @Bind(R.id.saved_searches_landing)
    LinearLayout savedSearchesLanding;
    @Bind(R.id.saved_searches_conflict)
    LinearLayout savedSearchesConflictLanding;

    /**
     * Holds the decorations currently added to recyclerView, so removeItemDecorations can take
     * them off before setupAdapter adds a new one. Without this list, each grid/list toggle would
     * stack another spacing decoration.
     */
    private final List<RecyclerView.ItemDecoration> itemDecorations = new ArrayList<>();
    /**
     * Stays null until the matching ViewStub is inflated on first use by hideRefreshing or
     * showEmptyState. The null check there inflates each stub at most once per fragment instance.
     */
    private LinearLayout withoutConnectionLanding;
    private LinearLayout withoutResultsLanding;

    private FiltersInteractionListener filtersListener;
    private InsertionOptions insertionOptions;

    private FilterTitlesAdapter filterTitlesAdapter;
    /**
     * True selects the single-column list with linearLayoutManager and false selects the grid. The
     * value is loaded from preferences in onCreate and flipped by toggleGridPreference.
     */
    private Boolean classicGridLayout = Boolean.FALSE;
    private AdsAdapter adapter;
    private GridLayoutManager gridLayoutManager;
    private LinearLayoutManager linearLayoutManager;
    private VibboFilteredSearch filteredSearch;
    private AppIndexingPresenter appIndexingPresenter;
    private AdsSearchPresenter presenter;
    private RecyclerView.OnScrollListener gridScrollListener;
    private RecyclerView.OnScrollListener linearScrollListener;
    /**
     * Weak reference to the activity, taken in onCreate and used in onDestroy for the memory trim
     * before it is cleared.
     */
    private WeakReference<Context> contextRef;
    private RemoteConstantsRepository remoteConstants;
    private ErrorTracking errorTracking;

    FavoritesInteractor favoritesInteractor;

    /**
     * Built in the constructor so isFirstStageClosing can be queried in onViewCreated and from the
     * scroll callbacks.
     */
    public AdsListFragment() {
        remoteConstants = new RemoteConstantsRepository();
    }

    /**
     * Sets the app name and the egg colour as the host activity's task description. Runs on each
     * onResume.
     */
    private void updateTaskDescription() {
        String label = getString(R.string.app_name);
        int color = ContextCompat.getColor(getContext(), R.color.egg);
        TaskDescriptionCompat.setTaskDescription(getActivity(), label,
                color);
    }

    /**
     * Keeps the reader's place across a layout switch. The first visible position is read from the
     * installed manager, which is the linear one when classicGridLayout is true. The flag is then
     * flipped, setupAdapter swaps managers, and the list scrolls back to that position. Example:
     * with ad 14 first in the grid, switching to the list scrolls so that ad 14 is shown again.
     */
    private void toggleViewType() {
        if(getActivity() != null) {
            int selectedPosition;
            if(classicGridLayout) {
                selectedPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            } else {
                selectedPosition = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
            }
            // Must run before setupAdapter, because setupAdapter reads classicGridLayout to pick
            // the layout manager and scroll listener.
            toggleGridPreference();
            setupAdapter();
            if(adapter.getItemCount() >= selectedPosition) {
                recyclerView.scrollToPosition(selectedPosition);
            }
        }
    }

    /**
     * Removes only the decorations this fragment added and tracked. The size check just skips the
     * loop when the list is empty.
     */
    private void removeItemDecorations() {
        if(itemDecorations.size() > 0) {
            for(int i = 0; i < itemDecorations.size(); i++) {
                recyclerView.removeItemDecoration(itemDecorations.get(i));
            }
            itemDecorations.clear();
        }
    }

    private void createAdapter() {
        // The adapter is built once per fragment instance and reused by later setupAdapter calls,
        // so its items survive grid/list toggles and view recreation.
        if(adapter == null) {
            ViewModelListAdMapper favoriteIdsMapper = new ViewModelListAdMapper();
            adapter = new AdsAdapter(presenter, favoriteIdsMapper, favoritesInteractor);
            // Declares that AdsAdapter item ids stay fixed per ad. RecyclerView uses this to match
            // views to items when the data set changes, for example on the notifyDataSetChanged in
            // onResume.
            adapter.setHasStableIds(true);
        }
    }

    /**
     * Creates a fresh chip adapter each time it is called, so chips shown earlier are dropped.
     * Removing a chip hands it to presenter.updateSearchFilter. Does nothing before the views are
     * bound.
     */
    private void setupFilterTitles() {
        if(filtersTitles != null) {
            filterTitlesAdapter = new FilterTitlesAdapter(LayoutInflater.from(getContext()));
            filterTitlesAdapter.setRemoveCallback(presenter::updateSearchFilter);
            filtersTitles.setAdapter(filterTitlesAdapter);
        }
    }

    /**
     * Builds a cancelable dialog from a custom layout. The close button dismisses it, while the
     * submit button opens the external site without dismissing it.
     */
    private void showClosingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        View dialogView = View.inflate(requireContext(), R.layout.dialog_closing_vibbo, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        AlertDialog dialog = builder.create();

        dialogView.findViewById(R.id.close_button).setOnClickListener(v -> dialog.dismiss());
        dialogView.findViewById(R.id.submit_button).setOnClickListener(v -> openMilanunciosSite());

        dialog.show();
    }

    /**
     * Hides the whole swipe container, list included. showAds makes it visible again.
     */
    private void hideSwipeRefresh() {
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Also removes the click listener, so a hidden label cannot open the location picker.
     */
    private void hideDistanceLabel() {
        if(distanceLabel != null) {
            distanceLabel.setVisibility(View.GONE);
            distanceLabel.setOnClickListener(null);
        }
    }

    /**
     * Click target bound by the view binder. It records the alert confirmation and hides the
     * saved-search landing.
     */
    @OnClick(R.id.saved_searches_close)
    public void closeSavedSearchesLanding() {
        Xiti.trackSearchAlertConfirmed();
        savedSearchesLanding.setVisibility(View.GONE);
    }

    /**
     * Hides the landing before asking the host to show saved searches. The host call is skipped
     * once onDetach or onDestroy has dropped the listener.
     */
    @OnClick(R.id.saved_searches_manage)
    public void showSavedSearchesScreen() {
        Xiti.trackSearchAlertSavedList();
        savedSearchesLanding.setVisibility(View.GONE);
        if(filtersListener != null) {
            filtersListener.onSavedSearchesRequested();
        }
    }

    /**
     * Works like showSavedSearchesScreen but for the conflict landing, and without tracking.
     */
    @OnClick(R.id.saved_searches_manage_conflict)
    public void showSavedSearchesScreenOnConflict() {
        savedSearchesConflictLanding.setVisibility(View.GONE);
        if(filtersListener != null) {
            filtersListener.onSavedSearchesRequested();
        }
    }

    /**
     * Called on every scroll by both scroll listeners, so any scroll movement dismisses whichever
     * landing is showing.
     */
    private void hideSavedSearchesLandings() {
        if(savedSearchesLanding.getVisibility() == View.VISIBLE) {
            savedSearchesLanding.setVisibility(View.GONE);
        }
        if(savedSearchesConflictLanding.getVisibility() == View.VISIBLE) {
            savedSearchesConflictLanding.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before restoreSearchState, which hands the restored search to appIndexingPresenter.
     */
    private void initAppIndexing() {
        AppIndexWrapper indexWrapper = AppIndexingServiceLocator
                .getInstance()
                .createWrapper(this.getActivity());
        this.appIndexingPresenter = AppIndexingServiceLocator
                .getInstance()
                .createPresenter(indexWrapper);
    }

    /**
     * Reads filteredSearch as restored in onCreate. onViewCreated calls this before anything that
     * needs presenter, such as createAdapter and setupSwipeRefresh.
     */
    private void initPresenter() {
        this.presenter = SearchObjectLocator.getInstance(this.getActivity())
                .createAdsSearchPresenter(this, this.filteredSearch);
    }

    /**
     * Carga la configuración de la visualización del grid o list.
     */
    private boolean loadClassicGridPreference() {
        // Tablets always get the grid, whatever is stored. Phones use the stored flag, and fall
        // back to the grid when nothing is stored or no activity is attached.
        if(getActivity() != null) {
            if(Utilidades.isTablet(getActivity().getApplicationContext())) {
                return false;
            }
            SharedPreferences preferenciasUsuarioBusqueda = getActivity().getSharedPreferences
                    ("preferenciasUsuarioBusqueda",
                    Context.MODE_PRIVATE);

            return preferenciasUsuarioBusqueda.getBoolean("classicGridLayout", false);
        } else {
            return false;
        }
    }

    /**
     * The preference key comes from a string resource. The flag is off unless that key holds true
     * in the default shared preferences.
     */
    private boolean isFeatureFlagEnabled() {
        String stringFF = getString(R.string.pref_title_test_ff_first_stage);
        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        return mPrefs.getBoolean(stringFF, false);
    }

    /**
     * Besides scrolling to the first ad, expands the app bar so the toolbar reappears and hides
     * the main insertion button.
     */
    @OnClick(R.id.button_scroll_to_top)
    public void scrollToTop() {
        if(insertionOptionsView != null) {
            insertionOptionsView.hideMainFab();
        }
        if(recyclerView != null && adapter.getItemCount() >= 0) {
            recyclerView.scrollToPosition(0);
        }
        if(appBarLayout != null) {
            appBarLayout.setExpanded(true);
        }
        if(getActivity() != null) {
            Xiti.trackAction("Parrilla", "result_list_top");
        }
    }

    /**
     * Starts the picker under REQUEST_CODE_PICK_LOCATION, and onActivityResult handles the answer.
     * The current coordinates are passed only when both strings are non-empty, and in that case
     * both must parse as doubles.
     */
    private void openLocationPicker() {
        if(getActivity() != null) {
            if(getActivity() != null) {
                Xiti.trackAction("Parrilla", "result_list_edit_location");
            }
            Intent locationPickerIntent = new Intent(getActivity(), LocationPickerActivity.class);
            Pair<String, String> coordinates = filteredSearch.getCoordinates();
            if (!TextUtils.isEmpty(coordinates.first) && !TextUtils.isEmpty(coordinates.second)) {
                locationPickerIntent.putExtra("latitude", Double.parseDouble(coordinates.first));
                locationPickerIntent.putExtra("longitude", Double.parseDouble(coordinates.second));
                locationPickerIntent.putExtra("search_zone", "es_ES");
            }
            startActivityForResult(locationPickerIntent, REQUEST_CODE_PICK_LOCATION);
        }
    }

    /**
     * Logged-in users get the current search saved through the presenter. Anyone else is sent to
     * the sign-in screen, and nothing is saved.
     */
    private void saveSearch() {
        if(getActivity() != null) {
            boolean isLogged = VibboAuthSession.getVibboAuthSession(getActivity())
                    .isLogged();
            if(isLogged) {
                this.presenter.createFavoriteSearch(this.filteredSearch);
            } else {
                SignInRegisterActivity.launch(getActivity());
            }
        }
    }

    /**
     * When no activity can handle the view intent, the stack trace is printed and nothing is shown
     * to the user.
     */
    private void openMilanunciosSite() {
        try {
            Uri uri = Uri.parse("https://announcement.example/");
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            anfe.printStackTrace();
        }
    }

    /**
     * Guardamos en preferencias la última búsqueda.
     */
    private void saveLastSearch() {
        // Runs after each showAds. The search's toString form is written both to the contact
        // preferences and to the application singleton.
        if(getActivity() != null && filteredSearch != null) {
            getActivity().getSharedPreferences("preferenciasUsuarioContacto",
                    Context.MODE_PRIVATE)
                    .edit()
                    .putString("lastSearch", filteredSearch.toString())
                    .apply();
            SgmApplication.getInstance().setLastSearch(filteredSearch.toString());
        }
    }

    /**
     * Swaps the grid listener for the linear one, so only the listener matching the installed
     * manager runs. The list gets bottom padding only, with no side padding or spacing decoration.
     */
    private void setupLinearList() {
        recyclerView.removeOnScrollListener(gridScrollListener);
        recyclerView.setLayoutManager(linearLayoutManager);
        float extraNavigationPadding = getResources().getDimension(R.dimen.extra_navigation_list_padding);
        recyclerView.setPadding(0, 0, 0, (int) extraNavigationPadding);
        recyclerView.addOnScrollListener(linearScrollListener);
    }

    /**
     * Called from onViewCreated and on every toggle. The adapter is created before it is attached,
     * old decorations are removed before the grid adds its own, and classicGridLayout chooses the
     * layout manager and scroll listener.
     */
    private void setupAdapter() {
        createAdapter();
        adapter.setClassicLayout(classicGridLayout);
        adapter.setOnItemClickListener(new AdsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, AdListItemViewModel selectedAd, int position, int totalResults) {
                // position indexes the adapter. The detail screen receives it together with the
                // presenter's search, and a position returned with RESULT_OK scrolls the list in
                // onActivityResult.
                Intent intentDetailViewPagerActivity = DetailViewPagerActivity.createIntent(getContext(), position, presenter.getSearch());

                // Tracking reads the item again. An out-of-range position only skips tracking, and
                // the detail screen still opens.
                try {
                    AdListItemViewModel clicked = adapter.getItem(position);
                    if(clicked != null) {
                        Xiti.trackAction(clicked.getParentCategoryId(), "search list");
                    }
                } catch (IndexOutOfBoundsException ignore) { }

                startActivityForResult(intentDetailViewPagerActivity, REQUEST_GO_TO_POSITION);
            }

            @Override
            public void onItemFavorited(AdListItemViewModel selectedAd) {
                if(getActivity() != null) {
                    Xiti.trackAction(selectedAd.getParentCategoryId(), "Parrilla favorito");
                }
            }
        });
        // Distance labels reported by the adapter go through showDistanceLabel, which ignores them
        // unless the search is a nearby one.
        adapter.setOnDistanceListener((view, distanceLabel) -> showDistanceLabel(distanceLabel));
        recyclerView.setAdapter(adapter);
        recyclerView.setHasFixedSize(true);
        // The column count is read from the same resource as gridLayoutManager, so the spacing
        // decoration and the manager agree on the number of columns.
        int gridColumns = getActivity().getResources().getInteger(R.integer.grid_columns);
        removeItemDecorations();

        if(classicGridLayout) {
            setupLinearList();
        } else {
            setupGridList(gridColumns);
        }

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        recyclerView.setItemAnimator(itemAnimator);
    }

    /**
     * Builds both layout managers and their listeners once, in onCreate, and setupAdapter later
     * picks the pair that matches classicGridLayout. Each listener reads its own manager's first
     * visible position, so it must be attached only while that manager is installed.
     */
    private void createScrollListeners() {
        gridLayoutManager = new GridLayoutManager(getActivity(), getActivity().getResources()
                .getInteger(R.integer.grid_columns));
        gridScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Any scroll movement, in either direction, dismisses the saved-search landings.
                hideSavedSearchesLandings();
                try {
                    int visiblePosition = gridLayoutManager.findFirstVisibleItemPosition();
                    updateDistanceLabelAt(visiblePosition);
                } catch (Exception ex) {
                    trackError(ex);
                }
            }
        };

        linearLayoutManager = new LinearLayoutManager(getActivity());
        linearScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                hideSavedSearchesLandings();
                try {
                    int visiblePosition = linearLayoutManager.findFirstVisibleItemPosition();
                    updateDistanceLabelAt(visiblePosition);
                } catch (Exception ex) {
                    trackError(ex);
                }
            }
        };
    }

    /**
     * The host activity acts as the controller. The view starts with its main button hidden, and
     * the whole view is hidden when the app's bottom insertion bar is enabled.
     */
    private void setupInsertionOptions() {
        insertionOptionsView.setInsertionOptionsController(insertionOptions);
        insertionOptionsView.hideMainFab();
        int visibility = SgmApplication.getInstance().adInsertionBottomBarEnabled ? View
                .GONE : View.VISIBLE;
        insertionOptionsView.setVisibility(visibility);
    }

    /**
     * Pull to refresh asks the presenter to refresh. The spinner is stopped by showAds,
     * showEmptyState, showErrorState, hideLoading or hideRefreshing.
     */
    private void setupSwipeRefresh() {
        swipeRefreshLayout.setColorSchemeResources(R.color.green, R.color.red, R.color.blue);
        swipeRefreshLayout.setProgressViewOffset(false, 0, getResources().getDimensionPixelSize(R.dimen
                .pull_to_refresh_end_distance));
        swipeRefreshLayout.setOnRefreshListener(() -> {
            presenter.refresh();
        });
    }

    /**
     * Flips the flag and persists it with apply, so on phones the next onCreate starts in the
     * chosen layout.
     */
    private void toggleGridPreference() {
        if(getActivity() != null) {
            classicGridLayout = !classicGridLayout;
            SharedPreferences preferenciasUsuarioBusqueda = getActivity().getSharedPreferences("preferenciasUsuarioBusqueda", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferenciasUsuarioBusqueda.edit();
            editor.putBoolean("classicGridLayout", classicGridLayout);
            editor.apply();
        }
    }

    /**
     * Any position after the first takes the first branch. The second button is touched there only
     * when the remote closing flag or the test flag is on, but the else branch always applies to
     * it.
     */
    private void updateScrollButtons(int itemPosition) {
        // Example: first visible position 3 shows the scroll-to-top button, and returning to
        // position 0 hides both buttons.
        if(itemPosition > 0) {
            scrollToTopButton.show();
            if(remoteConstants.isFirstStageClosing() || isFeatureFlagEnabled()) {
                milanunciosDialogButton.show();
            }
        } else {
            scrollToTopButton.hide();
            milanunciosDialogButton.hide();
        }
    }

    /**
     * Tracks the current search, falling back to the presenter's search.
     */
    private void trackCurrentSearch() {
        if(filteredSearch != null) {
            trackSearch(filteredSearch);
        } else if (presenter.getSearch() != null) {
            trackSearch(new VibboFilteredSearch(presenter.getSearch()));
        }
    }

    /**
     * Inflates the menu into the toolbar itself rather than the options menu, tints two of its
     * icons and routes item clicks to the listener below.
     */
    private void setupToolbar() {
        toolbar.inflateMenu(R.menu.adslist_fragment_actions);
        if(toolbar.getMenu() != null) {
            setToolbarIcon(R.id.action_search, R.drawable.ic_search, R.color.icons);
            setToolbarIcon(R.id.action_save_search, R.drawable.ic_bell_on, R.color.icons);
            toolbar.setOnMenuItemClickListener(item -> {
                // Every menu click first closes the insertion options.
                insertionOptionsView.close();
                switch(item.getItemId()) {
                    case R.id.action_search:
                        if(filtersListener != null) {
                            filtersListener.openFilters();
                        }
                        return true;
                    case R.id.action_save_search:
                        saveSearch();
                        return true;
                    case R.id.action_change_view_type:
                        toggleViewType();
                        return true;
                    case R.id.action_vibbo_help:
                        Utilidades.openHelpIntent(getActivity());
                        return true;
                    case R.id.action_youtube_playlist:
                        if(getActivity() != null) {
                            Intent intent = new Intent(getActivity(), VideoListActivity.class);
                            getActivity().startActivity(intent);
                        }
                        return true;
                }
                // Ids not handled above fall back to the fragment's options-menu handling.
                return super.onOptionsItemSelected(item);
            });
        }
    }

    /**
     * Shows the filter bar and makes "remove all" reload the current search. The chip adapter is
     * recreated, so addFilterTitle calls after this refill it from empty.
     */
    @Override
    public void showFilterProgress() {
        if(filterTitlesLayout != null) {
            filterTitlesLayout.setVisibility(View.VISIBLE);
        }
        if(removeAllFilters != null) {
            removeAllFilters.setVisibility(View.VISIBLE);
            removeAllFilters.setOnClickListener(v -> {
                presenter.reloadCurrentSearch();
            });
        }
        setupFilterTitles();
    }

    @Override
    public void addFilterTitle(Pair<String, CharSequence> labeledFilter) {
        if(filterTitlesAdapter != null) {
            filterTitlesAdapter.addItem(labeledFilter);
        }
    }

    /**
     * Only hides the no-connection landing, and only once it has been inflated. showAds,
     * showEmptyState and showLoading call this to clear that landing.
     */
    @Override
    public void clearFilterTitles() {
        if(withoutConnectionLanding != null) {
            withoutConnectionLanding.setVisibility(View.GONE);
        }
    }

    /**
     * Empties the chip adapter but leaves the filter bar visible. showNoFilters is the call that
     * hides the bar.
     */
    @Override
    public void hideFilterTitles() {
        if(filterTitlesAdapter != null) {
            filterTitlesAdapter.clear();
        }
    }

    /**
     * Relies on the adapter existing, which holds once onViewCreated has run setupAdapter.
     */
    @Override
    public void clearTotals() {
        adapter.clear();
    }

    @Override
    public void showRefreshing() {
        // STUB
    }

    @Override
    public void showResultsReady() {
        // STUB
    }

    /**
     * Passes sortName to the chip adapter's removeFilter. Nothing happens before that adapter
     * exists.
     */
    @Override
    public void showSortOrder(String sortName) {
        if(filterTitlesAdapter != null) {
            filterTitlesAdapter.removeFilter(sortName);
        }
    }

    @Override
    public void showNoFilters() {
        if(filterTitlesLayout != null) {
            filterTitlesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Only stops the refresh spinner, and the current list stays on screen.
     */
    @Override
    public void showErrorState() {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Shows the success landing and hides the conflict one, so at most one landing is visible. The
     * next scroll dismisses it.
     */
    @Override
    public void showFavoriteSaved() {
        savedSearchesLanding.setVisibility(View.VISIBLE);
        savedSearchesConflictLanding.setVisibility(View.GONE);
    }

    /**
     * Shows a connection-error toast and hides both landings.
     */
    @Override
    public void showSaveError() {
        Toast.makeText(getActivity(), R.string.toast_error_conexion, Toast.LENGTH_SHORT).show();
        savedSearchesLanding.setVisibility(View.GONE);
        savedSearchesConflictLanding.setVisibility(View.GONE);
    }

    private void trackError(Throwable ex) {
        errorTracking.trackError(ex);
    }

    /**
     * results is an adapter position, and -1, which the layout managers report when nothing is
     * visible, is skipped. An IndexOutOfBoundsException from getItem is tracked instead of thrown.
     * Store-seller ads leave both the label and the scroll buttons unchanged. Example: if first
     * visible item 5 is a store seller, whatever was shown for item 4 stays.
     */
    private void updateDistanceLabelAt(int results) {
        try {
            if(adapter.getItemCount() >= results && results != -1) {
                AdListItemViewModel selectedAd = adapter.getItem(results);
                if (selectedAd != null && !selectedAd.isStoreSeller()) {
                    showDistanceLabel(selectedAd.getDistanceLabel());
                    updateScrollButtons(results);
                }
            }
        } catch (IndexOutOfBoundsException ex) {
            errorTracking.trackError(ex);
        }
    }

    /**
     * Creates a new animation object on each call. showDistanceLabel calls this only when the
     * label is GONE.
     */
    private void animateDistanceLabel(View view) {
        DistanceLabelAnimation distanceLabelAnimation = new DistanceLabelAnimation();
        distanceLabelAnimation.fadeIn(view);
    }

    /**
     * The side padding divides the pixel margin by screen density and then uses the result as
     * pixels again. Example: a 24 px margin on a density-3 screen gives 8 px of side padding. The
     * spacing decoration is recorded in itemDecorations so the next setupAdapter can remove it.
     */
    private void setupGridList(int gridColumns) {
        recyclerView.removeOnScrollListener(linearScrollListener);
        recyclerView.setLayoutManager(gridLayoutManager);

        float listAdMargin = getResources().getDimension(R.dimen.margin_ad_list);
        float screenIndependentAdMargin = (int) (listAdMargin / getResources()
                .getDisplayMetrics().density);
        float extraNavigationPadding = getResources().getDimension(R.dimen.extra_navigation_list_padding);
        recyclerView.setPadding((int) (screenIndependentAdMargin), 0,
                (int) (screenIndependentAdMargin), (int) (extraNavigationPadding));

        float margin = getActivity().getResources()
                .getDimension(R.dimen.margin_between_ads_ad_list);
        AdListSpacingDecoration adListDecoration =
                new AdListSpacingDecoration((int) margin, gridColumns);
        recyclerView.addItemDecoration(adListDecoration);
        itemDecorations.add(adListDecoration);
        recyclerView.addOnScrollListener(gridScrollListener);
    }

    /**
     * Only hides the empty-results landing, once it has been inflated. The adapter's items are
     * cleared by clearTotals, not here.
     */
    @Override
    public void clearAds() {
        if(withoutResultsLanding != null) {
            withoutResultsLanding.setVisibility(View.GONE);
        }
    }

    /**
     * Saved state wins over arguments, because arguments are read only on a fresh start. Either
     * key may be absent, which leaves filteredSearch as it was and the deep link null.
     * appIndexingPresenter receives whatever results, nulls included.
     */
    private void restoreSearchState(Bundle savedInstanceState) {
        String deepLink = null;
        if(savedInstanceState != null) {
            if (savedInstanceState.containsKey("filteredSearch")) {
                filteredSearch = savedInstanceState.getParcelable("filteredSearch");
            }
            if (savedInstanceState.containsKey("deepLinkUri")) {
                deepLink = savedInstanceState.getString("deepLinkUri", null);
            }
        } else if (this.getArguments() != null) {
            Bundle bundle = this.getArguments();
            if (bundle.containsKey("filteredSearch")) {
                filteredSearch = bundle.getParcelable("filteredSearch");
            }
            if (bundle.containsKey("deepLinkUri")) {
                deepLink = bundle.getString("deepLinkUri");
            }
        }
        appIndexingPresenter.setSearch(filteredSearch, deepLink);
    }

    /**
     * Looks up the menu item by id in the toolbar's menu, tints the vector icon with the given
     * colour resource and applies it.
     */
    private void setToolbarIcon(int idItemMenu, int idIcono, int idColor) {
        final MenuItem item = toolbar.getMenu().findItem(idItemMenu);
        int color = ContextCompat.getColor(getContext(), idColor);
        VectorMenuIconHolder holder = new VectorMenuIconHolder(getActivity(), idIcono, color);
        holder.applyIcon(item);
    }

    /**
     * Clears the no-connection and empty landings, shows the list and stops the spinner before
     * adding the page, passing totalResults along with it. Tracking then runs, and the search is
     * stored as the last search.
     */
    @Override
    public void showAds(List<AdListItemViewModel> ads, int totalResults) {
        clearFilterTitles();
        clearAds();
        if(swipeRefreshLayout != null) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            swipeRefreshLayout.setRefreshing(false);
        }
        adapter.addItems(ads, totalResults);
        handleResults(ads);
        saveLastSearch();
    }

    /**
     * Inflates the empty-results stub on first use. It then hides loading, the no-connection
     * landing and the list before showing the empty landing, and tracks the search with the
     * flagged events.
     */
    @Override
    public void showEmptyState() {
        if(withoutResultsLanding == null && withoutResultsStub != null) {
            withoutResultsLanding = (LinearLayout) withoutResultsStub.inflate();
        }
        hideLoading();
        clearFilterTitles();
        hideSwipeRefresh();
        if(withoutResultsLanding != null) {
            withoutResultsLanding.setVisibility(View.VISIBLE);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
        trackCurrentSearch();
    }

    /**
     * Shows the spinner and hides both landings and the whole list container. showAds makes the
     * container visible again.
     */
    @Override
    public void showLoading() {
        if(loading != null) {
            loading.setVisibility(View.VISIBLE);
        }
        clearFilterTitles();
        clearAds();
        hideSwipeRefresh();
    }

    /**
     * Shows the saved-search conflict landing and hides the success one. The next scroll dismisses
     * it.
     */
    @Override
    public void showLoadingMore() {
        savedSearchesConflictLanding.setVisibility(View.VISIBLE);
        savedSearchesLanding.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        if(loading != null) {
            loading.setVisibility(View.GONE);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }


    /**
     * A null search is ignored and the current one is kept. A search that is not nearby hides the
     * distance label and removes its click handler.
     */
    @Override
    public void showSearch(VibboFilteredSearch newFilteredSearch) {
        if(newFilteredSearch != null) {
            this.filteredSearch = newFilteredSearch;
            if (!filteredSearch.isNearbySearch()) {
                hideDistanceLabel();
            }
        }
    }

    /**
     * When the fragment has a search, the presenter saves it, the results are tracked and app
     * indexing resumes. Otherwise only tracking runs, on a search wrapped from the presenter's.
     */
    private void handleResults(List<AdListItemViewModel> adsArray) {
        try {
            if(filteredSearch != null) {
                presenter.saveSearch(filteredSearch);
                trackResultsLoaded(filteredSearch, adsArray);
                appIndexingPresenter.resume();
            } else if (presenter.getSearch() != null) {
                trackResultsLoaded(new VibboFilteredSearch(presenter.getSearch()), adsArray);
            }
        } catch (Exception e) {
            // tracking failures are ignored
        }
    }

    /**
     * Public entry point for the host. It does nothing until onViewCreated has created the
     * presenter.
     */
    public void reloadSearch() {
        if(presenter != null) {
            presenter.loadFirstPage();
        }
    }

    /**
     * The first page loads here, after onViewCreated has created the presenter and attached the
     * adapter that showAds fills.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        presenter.loadFirstPage();
    }

    /**
     * Results other than RESULT_OK are ignored, as are unknown request codes.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == REQUEST_CODE_PICK_LOCATION) {
                // Missing coordinates default to 0.0. Without a current search, one is built from
                // the presenter's search and the address. The coordinates are then stored as
                // string filters, so 40.5 becomes "40.5", before the search reloads and the host
                // is told.
                double latitude = intent.getDoubleExtra("latitude", 0.00);
                double longitude = intent.getDoubleExtra("longitude", 0.00);
                String address = intent.getStringExtra("location_address");
                if(filteredSearch == null) {
                    filteredSearch = new VibboFilteredSearch(presenter.getSearch(), address);
                }
                filteredSearch.setFilter("latitude", String.valueOf(latitude));
                filteredSearch.setFilter("longitude", String.valueOf(longitude));
                filteredSearch.setLocationName(address);
                applyFilteredSearch(filteredSearch);
                if(filtersListener != null) {
                    filtersListener.onFiltersChanged(filteredSearch);
                }
            } else if (requestCode == REQUEST_GO_TO_POSITION) {
                // Only positive positions within the adapter count scroll the list. A position of
                // 0 or a missing extra leaves the list where it is.
                int position = intent.getIntExtra("position", 0) ;
                if(position > 0 && recyclerView != null && adapter.getItemCount() >= position) {
                    recyclerView.scrollToPosition(position);
                }
            }
        }
    }

    /**
     * The host must implement both InsertionOptions and FiltersInteractionListener. Any other host
     * fails here with ClassCastException instead of failing later on a click.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof InsertionOptions) {
            insertionOptions = (InsertionOptions) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement InsertionOptions");
        }
        if (context instanceof FiltersInteractionListener) {
            filtersListener = (FiltersInteractionListener) context;
        } else {
            throw new ClassCastException(context.toString()
                    + " must implement FiltersInteractionListener");
        }
    }

    /**
     * Injection runs first, then the layout preference is loaded. App indexing is set up before
     * restoreSearchState uses it, and the layout managers are built before setupAdapter needs them
     * in onViewCreated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SgmApplication.getAppComponent(this.getActivity()).inject(this);
        this.classicGridLayout = loadClassicGridPreference();
        this.contextRef = new WeakReference<>(getActivity());
        this.errorTracking = new ExceptionTrackingImpl();

        initAppIndexing();
        restoreSearchState(savedInstanceState);
        setHasOptionsMenu(true);
        createScrollListeners();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_ads_list, container, false);
    }

    /**
     * Detaches the listeners and adapter if the view still exists, disposes the presenter's work
     * and drops references. The ref watcher is given the fragment only after super.onDestroy.
     */
    @Override
    public void onDestroy() {
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(gridScrollListener);
            recyclerView.removeOnScrollListener(linearScrollListener);
            recyclerView.setAdapter(null);
            recyclerView = null;
        }
        this.presenter.disposeAll();
        withoutConnectionLanding = null;
        withoutResultsLanding = null;
        filtersListener = null;
        gridScrollListener = null;
        linearScrollListener = null;

        if(contextRef != null) {
            Utilidades.trimMemoryIfRequired(contextRef);
            contextRef.clear();
        }
        contextRef = null;

        super.onDestroy();
        SgmApplication.getRefWatcher().watch(this);
    }

    /**
     * The layout managers are fields that the next view reuses, and a LayoutManager already
     * attached to one RecyclerView cannot be set on another. So both the adapter and the manager
     * are detached here, before unbinding nulls the view fields.
     */
    @Override
    public void onDestroyView() {
        if (recyclerView != null) {
            recyclerView.setAdapter(null);
            recyclerView.setLayoutManager(null);
        }
        ButterKnife.unbind(this);
        super.onDestroyView();
    }

    /**
     * Drops the host listener, and every use of it checks for null.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        filtersListener = null;
    }

    /**
     * Rebinds every row of an existing adapter and refreshes the task description each time the
     * fragment resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        updateTaskDescription();
    }

    /**
     * Only filteredSearch is written here, under the key restoreSearchState reads. The app
     * indexing presenter is given the same bundle for its own state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if(filteredSearch != null) {
            outState.putParcelable("filteredSearch", filteredSearch);
        }
        appIndexingPresenter.saveState(outState);
    }

    /**
     * Pauses app indexing. handleResults resumes it when the next results arrive for a fragment
     * search.
     */
    @Override
    public void onStop() {
        super.onStop();
        appIndexingPresenter.pause();
    }

    /**
     * The presenter is created before anything calls it, and views are bound before the toolbar,
     * insertion options, adapter and swipe refresh are set up. The external-site button is shown
     * only when the remote closing flag or the test flag is on.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initPresenter();
        ButterKnife.bind(this, view);

        filtersTitles.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.HORIZONTAL, false));

        setupToolbar();
        setupInsertionOptions();
        setupAdapter();
        setupSwipeRefresh();
        if(remoteConstants.isFirstStageClosing() || isFeatureFlagEnabled()) {
            milanunciosDialogButton.setVisibility(View.VISIBLE);
            milanunciosDialogButton.setOnClickListener(v -> {
                showClosingDialog();
            });
        }
    }


    /**
     * Shows the no-connection landing. The stub is inflated once, and any touch on it asks the
     * presenter to refresh, returning false so the touch is not consumed. The list is hidden and
     * the spinner stopped.
     */
    @Override
    public void hideRefreshing() {
        if(withoutConnectionLanding == null && withoutConnectionStub != null) {
            withoutConnectionLanding = (LinearLayout) withoutConnectionStub.inflate();
            withoutConnectionLanding.setOnTouchListener((v, event) -> {
                presenter.refresh();
                return false;
            });
        }
        hideLoading();
        clearAds();
        hideSwipeRefresh();

        if(withoutConnectionLanding != null) {
            withoutConnectionLanding.setVisibility(View.VISIBLE);
        }
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Stops app indexing for the old search, replaces the current search, scrolls to the top and
     * has the presenter load the new search. handleResults resumes indexing when results arrive.
     */
    public void applyFilteredSearch(VibboFilteredSearch filteredSearch) {
        appIndexingPresenter.stop();
        this.filteredSearch = filteredSearch;
        if(adapter.getItemCount() >= 0) {
            recyclerView.scrollToPosition(0);
        }
        presenter.loadSearch(this.filteredSearch, true);
    }

    /**
     * The event depends on the layout: the summary event for the list and the results event for
     * the grid. The loaded ads also go to AppsFlyerTracker.
     */
    private void trackResultsLoaded(VibboFilteredSearch filteredSearch,
                                    List<AdListItemViewModel> adsArray) {
        if (getActivity() != null) {
            if(classicGridLayout) {
                Xiti.trackSearchSummary(filteredSearch);
            } else {
                Xiti.trackSearchResults(filteredSearch);
            }
            AppsFlyerTracker.trackListView(getActivity(), adsArray);
        }
    }

    /**
     * Flagged variants of the same layout-dependent events, used from the empty state.
     */
    private void trackSearch(VibboFilteredSearch filteredSearch) {
        if(getActivity() != null) {
            if (classicGridLayout) {
                Xiti.trackSearchSummaryFlagged(filteredSearch);
            } else {
                Xiti.trackSearchResultsFlagged(filteredSearch);
            }
        }
    }

    /**
     * Acts only for nearby searches. The fade-in runs only while the label is GONE, so repeated
     * calls during scrolling just update the text. Tapping the label opens the location picker.
     */
    private void showDistanceLabel(String distanceLabel) {
        if (this.distanceLabel != null && filteredSearch != null && filteredSearch.isNearbySearch()) {
            if (this.distanceLabel.getVisibility() == View.GONE) {
                animateDistanceLabel(this.distanceLabel);
            }
            this.distanceLabel.setText(distanceLabel);
            this.distanceLabel.setOnClickListener(v -> openLocationPicker());
        }
    }
}
