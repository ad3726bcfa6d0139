/*
 * Reads the optional search and the savedSearches flag from the intent that createIntent builds.
 * It then shows either the query box with FiltersFragment, or SearchesFragment, in
 * R.id.content_frame, adding the fragment only on a fresh start. The form calls back through the
 * listener methods: getQuery supplies the box's text, onFormLoading and onFormLoaded toggle the
 * loading view, and onSearchSubmitted hands the search to MainActivity and finishes.
 */
package com.pelvoria.segundamano.searches.views;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;

/**
 * Hosts the search filters form (FiltersFragment), under a search text box whose words the form
 * takes as its query, or, when opened for them, the saved and last searches (SearchesFragment). A
 * submitted search goes back to MainActivity's ads list as "filteredSearch" with "fragmentTo" 1,
 * as SearchesFragment sends the one it opens.
 */
public class FiltersActivity extends AppCompatActivityBase
        implements FiltersFragment.OnSearchInteractionListener, FiltersFormListener {

    static final String EXTRA_FILTERED_SEARCH = "filteredSearch";
    static final String EXTRA_SAVED_SEARCHES = "savedSearches";

    private VibboFilteredSearch filteredSearch;
    private View loading;
    private EditText query;

    public static void open(Context context, VibboFilteredSearch filteredSearch) {
        context.startActivity(createIntent(context, filteredSearch, false));
    }

    public static void openSavedSearches(Context context, VibboFilteredSearch filteredSearch) {
        context.startActivity(createIntent(context, filteredSearch, true));
    }

    /**
     * The search extra is left out when null, so onCreate then reads null and leaves the query box
     * empty; the flag is written in every case.
     */
    private static Intent createIntent(Context context, VibboFilteredSearch filteredSearch, boolean savedSearches) {
        Intent intent = new Intent(context, FiltersActivity.class);
        if (filteredSearch != null) {
            intent.putExtra(EXTRA_FILTERED_SEARCH, (Parcelable) filteredSearch);
        }
        intent.putExtra(EXTRA_SAVED_SEARCHES, savedSearches);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filters);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        // The up arrow only finishes this screen, going back to whatever opened it.
        toolbar.setNavigationOnClickListener(v -> finish());
        loading = findViewById(R.id.loading);
        filteredSearch = getIntent().getParcelableExtra(EXTRA_FILTERED_SEARCH);
        boolean savedSearches = getIntent().getBooleanExtra(EXTRA_SAVED_SEARCHES, false);
        // The title shows only in saved-searches mode; in filters mode the query box takes its
        // place.
        getSupportActionBar().setDisplayShowTitleEnabled(savedSearches);
        query = findViewById(R.id.filters_query);
        query.setVisibility(savedSearches ? View.GONE : View.VISIBLE);
        // The box is filled from the search's "q" field only on a fresh start; after recreation
        // the EditText restores its own text.
        if (savedInstanceState == null && filteredSearch != null && filteredSearch.getSearchFieldsMap() != null) {
            query.setText(filteredSearch.getSearchFieldsMap().get("q"));
        }
        // The keyboard's search key runs the form's search step, as its action button does.
        query.setOnEditorActionListener((v, actionId, event) -> {
            ((FiltersFragment) getSupportFragmentManager().findFragmentById(R.id.content_frame)).applyAndLoadNextPage();
            // Returning true consumes every editor action, whatever its actionId.
            return true;
        });
        // After recreation the fragment managers restore the fragment themselves, so adding it
        // again would stack a second one.
        if (savedInstanceState == null) {
            if (savedSearches) {
                // SearchesFragment is a platform fragment.
                getFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, new SearchesFragment())
                        .commit();
            } else {
                // The form gets this activity as its form listener for loading state and the query
                // text.
                FiltersFragment filters = new FiltersFragment();
                filters.setFormListener(this);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.content_frame, filters)
                        .commit();
            }
        }
    }

    @Override
    public String getQuery() {
        // Read at call time, so the form gets whatever the user has typed when it asks.
        return query.getText().toString();
    }

    @Override
    public void onSearchSubmitted(VibboFilteredSearch submitted) {
        Intent intentToHome = new Intent(getApplicationContext(), MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP goes back to an existing MainActivity, closing the screens
        // above it, and hands it this intent instead of creating a new instance.
        intentToHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intentToHome.putExtra("navigationOrigin", "filters");
        intentToHome.putExtra("filteredSearch", (Parcelable) submitted);
        intentToHome.putExtra("fragmentTo", 1);
        startActivity(intentToHome);
        // Finishing right after the start removes this screen even when MainActivity is reused.
        finish();
    }

    @Override
    public void onFiltersReady() {
    }

    @Override
    public void onFormLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFormLoaded() {
        loading.setVisibility(View.GONE);
    }
}
