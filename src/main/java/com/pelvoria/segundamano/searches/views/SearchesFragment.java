/*
 * Shows two lists of ad searches, saved ones and recent ones, and forwards user actions on them to
 * a SearchesPresenter while implementing that presenter's Ui callbacks to redraw them. The
 * presenter is built in onCreate, the views and adapters in onCreateView, and loading starts in
 * onStart, so both adapters exist before a load is requested. Taps and swipes on rows reach the
 * adapters' listeners, which open the search in MainActivity, ask the presenter to save, delete,
 * unfavourite or toggle an alert, and update the local list right away. The presenter is disposed
 * in onDestroy.
 */
package com.pelvoria.segundamano.searches.views;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.ads.views.SearchObjectLocator;
import com.pelvoria.segundamano.searches.models.AdsSearch;
import com.pelvoria.segundamano.searches.presenters.SearchesPresenter;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.util.List;

public class SearchesFragment extends Fragment implements SearchesPresenter.Ui {

    /**
     * Created in onCreate with this fragment as its Ui and disposed in onDestroy.
     */
    private SearchesPresenter presenter;

    /**
     * Filled by ButterKnife.bind in onCreateView and set to null by unbind in onDestroyView, so
     * these are null outside the view's lifetime.
     */
    @Bind(R.id.listSavedSearches) RecyclerView savedSearchesRecyclerView;
    @Bind(R.id.listLastSearches) RecyclerView lastSearchesRecyclerView;
    @Bind(R.id.loading) LinearLayout loading;

    /**
     * Recreated on each onCreateView; the presenter callbacks below use them without null checks,
     * so those callbacks must only arrive after the first view creation.
     */
    private SavedSearchesAdapter savedSearchesAdapter;
    private LastSearchesAdapter lastSearchesAdapter;

    /**
     * Only shown while wasCoachMarkViewed reports false for the activity.
     */
    private SavedSearchesNotificationsCoachMark notificationsCoachMark;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter gets this fragment as its Ui, so its results come back through the
        // overrides below.
        presenter = SearchObjectLocator.getInstance(getActivity())
            .createSearchesPresenter(this);
        notificationsCoachMark =
                new SavedSearchesNotificationsCoachMark();
    }

    @Override   public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_searches, container, false);
        // Binding has to come before the setup calls, which use the bound RecyclerViews.
        ButterKnife.bind(this, view);
        setupSavedSearches();
        setupLastSearches();
        return view;
    }

    @Override public void onDestroy() {
        // onDestroyView runs earlier and its unbind may already have set these fields to null,
        // hence the checks; detaching the adapter makes each RecyclerView drop its reference to
        // it.
        if (savedSearchesRecyclerView != null) {
            savedSearchesRecyclerView.setAdapter(null);
            savedSearchesRecyclerView = null;
        }
        if (lastSearchesRecyclerView != null) {
            lastSearchesRecyclerView.setAdapter(null);
            lastSearchesRecyclerView = null;
        }
        presenter.dispose();
        super.onDestroy();
        // The fragment is handed to the application's ref watcher only after the framework
        // teardown has run.
        SgmApplication.getRefWatcher().watch(this);
    }

    @Override public void onDestroyView() {
        super.onDestroyView();
        // Sets the three bound fields to null, so view callbacks such as showLoading must not run
        // after this point.
        ButterKnife.unbind(this);
    }

    @Override public void onResume() {
        super.onResume();
        trackScreen();
        // Login state is refreshed on every resume, so rows reflect a sign-in made elsewhere, such
        // as in SignInRegisterActivity launched from showNotLoggedIn.
        savedSearchesAdapter.setLoggedIn(VibboAuthSession.getVibboAuthSession(getActivity()).isLogged());
    }

    private void trackScreen() {
        Xiti.trackSavedSearches();
    }

    @Override public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the fragment asks the presenter to load the
        // searches again.
        presenter.loadSearches();
    }

    @Override public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override public void showSearches(List<AdsSearch> searches) {
        savedSearchesAdapter.setSearches(searches);
        // The coach mark is posted 500 ms later on the calling thread's looper, after the new rows
        // can be laid out; by then the view may be gone, which the target method checks.
        new Handler().postDelayed(SearchesFragment.this::showNotificationsCoachMark, 500);
    }

    @Override public void showFavorites(List<AdsSearch> favorites) {
        lastSearchesAdapter.setSearches(favorites);
    }

    @Override public void hideLoading() {
        // The recent list is emptied and showEmptyState runs only if the adapter then reports zero
        // items.
        lastSearchesAdapter.clearSearches();
        if (lastSearchesAdapter.getItemCount() == 0) {
            showEmptyState();
        }
    }

    @Override public void onSearchCreated(AdsSearch adsSearch) {
        savedSearchesAdapter.addSearch(adsSearch);
    }

    @Override public void onSearchSaved(AdsSearch adsSearch) {
        // A search saved from the recent list leaves that list; the saved list receives searches
        // through onSearchCreated instead.
        lastSearchesAdapter.removeSearch(adsSearch);
    }

    @Override public void showSearchesError() {
        // Uses the application context for the toast, and getActivity() must be non-null when this
        // is called.
        Toast.makeText(getActivity().getApplication(), R.string.error_no_causes,
            Toast.LENGTH_SHORT).show();
    }

    @Override public void showFavoritesLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override public void showFavoritesEmpty() {
        // Intentionally left empty
    }

    @Override public void showLoadError() {
        Toast.makeText(getActivity().getApplication(), R.string.error_no_causes,
            Toast.LENGTH_SHORT).show();
    }

    @Override public void showLoginRequired() {
        // Guarded because a callback can arrive after the fragment is detached, when getActivity()
        // returns null.
        if (getActivity() != null) {
            Toast.makeText(getActivity(),
                R.string.saved_searches_notifications_authenticated,
                Toast.LENGTH_SHORT)
                .show();
        }
    }

    @Override public void showSaveError() {
        Toast.makeText(getActivity(), R.string.toast_error_conexion, Toast.LENGTH_SHORT).show();
    }

    @Override public void showDuplicateSearch() {
        Toast.makeText(getActivity(), R.string.saved_searches_on_save_search_duplicated_error,
            Toast.LENGTH_SHORT).show();
    }

    @Override public void showNotLoggedIn() {
        // With no activity attached the sign-in screen is simply not launched.
        if (getActivity() != null) {
            SignInRegisterActivity.launch(getActivity());
        }
    }

    @Override public void showAlertState(String searchId, boolean enabled) {
        // searchId picks the row whose alert toggle the adapter redraws; enabled is the new state.
        savedSearchesAdapter.updateNotificationState(searchId, enabled);
    }

    @Override public void showEmptyState() {
        // Intentionally left empty
    }

    private void setupLastSearches() {
        lastSearchesAdapter = new LastSearchesAdapter();
        lastSearchesAdapter.setHasStableIds(true);
        lastSearchesRecyclerView.setAdapter(lastSearchesAdapter);
        // The layout manager is only set while an activity is attached; a RecyclerView without one
        // lays out no rows.
        if (getActivity() != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            lastSearchesRecyclerView.setLayoutManager(linearLayoutManager);
        }
        lastSearchesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // Nested scrolling is off so this list moves with its scrolling parent instead of
        // scrolling on its own.
        lastSearchesRecyclerView.setNestedScrollingEnabled(false);
        // Swipes on rows past the header reach this adapter through onItemDismiss.
        SearchesItemTouchHelperCallback callback =
            new SearchesItemTouchHelperCallback(lastSearchesAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(lastSearchesRecyclerView);
        lastSearchesAdapter.setOnItemClickListener(
            new LastSearchesAdapter.OnLastSearchItemClickListener() {
                @Override public void onSearchItemClick(AdsSearch searchToOpen) {
                    openSearch(searchToOpen);
                }

                @Override public void onActionClick(int position) {
                    AdsSearch searchToSave = lastSearchesAdapter.getSearch(position);
                    // A null from getSearch means no search at that position, so nothing is sent
                    // to the presenter.
                    if (searchToSave != null) {
                        presenter.saveSearch(searchToSave);
                    }
                }

                @Override public void onSearchRowClick(int position) {
                    AdsSearch searchToRemove = lastSearchesAdapter.getSearch(position);
                    if (searchToRemove != null) {
                        presenter.removeFavorite(searchToRemove);
                        // The row is removed locally right after the presenter is asked, without
                        // waiting for its answer, and an emptied list falls to showEmptyState.
                        lastSearchesAdapter.removeSearchAt(position);
                        if (lastSearchesAdapter.getItemCount() == 0) {
                            showEmptyState();
                        }
                    }
                }

                @Override public void onDeleteAllClick() {
                    if (getActivity() != null) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(R.string.searches_delete_all_dialog_message);
                        // Confirming only calls presenter.loadFavorites; the list itself is not
                        // changed here, so any change arrives through the Ui callbacks.
                        builder.setPositiveButton(R.string.common_delete, (dialog, which) ->
                            presenter.loadFavorites()
                        );
                        builder.setNegativeButton(R.string.common_cancelar, (dialog, which) -> {
                            // No action required
                        });
                        builder.create().show();
                    }
                }
            }
        );
    }

    private void setupSavedSearches() {
        savedSearchesAdapter = new SavedSearchesAdapter();
        savedSearchesAdapter.setHasStableIds(true);
        // Login state is read here as well as in onResume so the adapter knows it before its first
        // layout.
        savedSearchesAdapter.setLoggedIn(
                VibboAuthSession.getVibboAuthSession(getActivity()).isLogged()
        );
        savedSearchesRecyclerView.setAdapter(savedSearchesAdapter);
        if (getActivity() != null) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
            savedSearchesRecyclerView.setLayoutManager(linearLayoutManager);
        }
        savedSearchesRecyclerView.setItemAnimator(new DefaultItemAnimator());
        savedSearchesRecyclerView.setNestedScrollingEnabled(false);
        SearchesItemTouchHelperCallback callback =
            new SearchesItemTouchHelperCallback(savedSearchesAdapter);
        ItemTouchHelper touchHelper = new ItemTouchHelper(callback);
        touchHelper.attachToRecyclerView(savedSearchesRecyclerView);
        savedSearchesAdapter.setOnItemClickListener(new SavedSearchesAdapter.OnSavedSearchItemClickListener() {
            @Override public void onSearchItemClick(AdsSearch searchToOpen) {
                openSearch(searchToOpen);
            }

            @Override public void onNotificationToggleClick(int position) {
                presenter.toggleAlert(savedSearchesAdapter.getSearch(position));
            }

            @Override public void onActionClick(int position) {
                // The position is captured at tap or swipe time but resolved only when deletion
                // is confirmed. The row is removed locally as soon as the delete is requested.
                if (getActivity() != null) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage(R.string.searches_delete_dialog_message);
                    builder.setPositiveButton(R.string.common_delete, (dialog, which) -> {
                        AdsSearch searchToRemove = savedSearchesAdapter.getSearch(position);
                        if (searchToRemove != null) {
                            presenter.deleteSearch(searchToRemove);
                            // removeSearchAt takes the same position that getSearch resolved, so
                            // the deleted search and the removed row are the same one.
                            savedSearchesAdapter.removeSearchAt(position);
                            if (savedSearchesAdapter.getItemCount() == 0) {
                                showEmptyState();
                            }
                        }
                    });
                    // A row swiped aside to ask this is drawn back in place when the user keeps it.
                    builder.setNegativeButton(R.string.common_cancelar, (dialog, which) ->
                        savedSearchesAdapter.notifyItemChanged(position + 1)
                    );
                    // Dismissing the dialog with back or a tap outside redraws the same row as the
                    // cancel button does, so a swiped row returns either way.
                    builder.setOnCancelListener(dialog -> savedSearchesAdapter.notifyItemChanged(position + 1));
                    builder.create().show();
                }
            }
        });
    }

    private void openSearch(AdsSearch adsSearch) {
        if (adsSearch != null && getActivity() != null) {
            Intent intentToHome = new Intent(getActivity().getApplicationContext(),
                    MainActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings an existing MainActivity forward and hands it this
            // intent instead of stacking a new one; the extras tell it which search to apply and
            // which screen to show.
            intentToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intentToHome.putExtra("navigationOrigin", "searches");
            // The cast needs getFilteredSearch to return a Parcelable at runtime, otherwise it
            // throws ClassCastException.
            intentToHome.putExtra("filteredSearch", (Parcelable) adsSearch.getFilteredSearch());
            intentToHome.putExtra("fragmentTo", 1);
            startActivity(intentToHome);
        }
    }

    private void showNotificationsCoachMark() {
        if (!notificationsCoachMark.wasCoachMarkViewed(getActivity())) {
            // The view may be gone or hold fewer rows by the time this runs
            if (savedSearchesRecyclerView == null || savedSearchesRecyclerView.getChildAt(1) == null) {
                return;
            }
            // getChildAt indexes the child views currently attached, not adapter positions, so
            // index 1 is the second row on screen.
            View view =
                    savedSearchesRecyclerView.getChildAt(1).findViewById(
                            R.id.saved_searches_notification_toggle);
            notificationsCoachMark.showFeatureDiscovery(getActivity(), view);
        }
    }

}
