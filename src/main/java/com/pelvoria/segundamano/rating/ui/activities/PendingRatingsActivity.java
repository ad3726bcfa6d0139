/*
 * Shows the signed-in user's pending ratings in a grid and hands list events to a
 * PendingRatingsPresenter. onCreate binds views, sets up the bars, the retry button and the
 * adapter, then creates a tracking handler with no rated user. On each start a fresh presenter
 * comes from UserRatingObjectLocator and is attached, and on stop it is detached. The presenter
 * drives the screen back through the Ui methods, which toggle the loading, error and header views
 * and fill the adapter. Tapping an item goes through the presenter to openRatingForm, which opens
 * UserRatingSellersActivity.
 */
package com.pelvoria.segundamano.rating.ui.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.rating.UserRatingObjectLocator;
import com.pelvoria.segundamano.rating.dto.PendingRatingViewModel;
import com.pelvoria.segundamano.rating.dto.UserRatingBuyerViewModel;
import com.pelvoria.segundamano.rating.presenter.PendingRatingsPresenter;
import com.pelvoria.segundamano.rating.tracking.RatingTrackingHandler;
import com.pelvoria.segundamano.rating.tracking.TrackRatingEvents;
import com.pelvoria.segundamano.rating.ui.views.PendingRatingsAdapter;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.utils.Utilidades;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Pantalla en la que se muestra la lista de valoraciones pendientes
 */
public class PendingRatingsActivity extends AppCompatActivity implements PendingRatingsPresenter.Ui {

    /**
     * Request code given to startActivityForResult when the presenter reports that login is
     * required.
     */
    private static final int REQ_LOGIN = 407;
    private PendingRatingsAdapter adapter;
    private PendingRatingsPresenter presenter;
    private RatingTrackingHandler trackingHandler;
    @Bind(R.id.loading)
    LinearLayout loading;
    @Bind(R.id.pending_ratings_error_view)
    LinearLayout errorView;
    @Bind(R.id.pending_ratings_header)
    LinearLayout pendingRatingsHeader;
    @Bind(R.id.pending_ratings_list)
    RecyclerView pendingRatings;
    @Bind(R.id.ratings_error_load_button)
    Button showRatingsButton;

    @Override
    public void onBackPressed() {
        // Only closes this screen, returning to whatever started it; the toolbar's up arrow takes
        // the same path.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_pending_ratings);
        // Must run before initViews, because the setup steps read the bound fields.
        ButterKnife.bind(this);
        initViews();
        // Uses the application context; the one-argument constructor leaves ratedUserId null.
        trackingHandler = new RatingTrackingHandler(getApplicationContext());
    }

    @Override
    public void onDestroy() {
        // Released before unbinding; after this, getTracker returns null, so trackEvent must not
        // run.
        trackingHandler.release();
        ButterKnife.unbind(this);
        Utilidades.trimMemoryIfRequired(new WeakReference<>(this));
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A new presenter is built on every start. The adapter's lambdas read the presenter field
        // at call time, so they reach the current one.
        presenter = UserRatingObjectLocator.getInstance(getApplicationContext()).createPendingRatingsPresenter();
        presenter.attachView(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracked in onResume, so the event fires each time the screen comes back to the
        // foreground, not only on creation.
        trackEvent(TrackRatingEvents.PENDING_RATINGS_SHOWN);
    }

    @Override
    protected void onStop() {
        // Pairs with attachView in onStart, so the presenter stops reaching this screen while it
        // is stopped.
        presenter.detachView();
        super.onStop();
    }

    protected void initViews() {
        setupStatusBar();
        setupToolbar();
        setupRetryButton();
        setupRecyclerView();
    }

    @Override
    public void showLoginRequired() {
        startSignIn(REQ_LOGIN);
    }

    @Override
    public void openRatingForm(UserRatingBuyerViewModel userRatingBuyerViewModel) {
        startActivity(UserRatingSellersActivity.newIntent(getApplicationContext(), userRatingBuyerViewModel));
    }

    @Override
    public void showEmptyState() {
        // The empty state and the error state share errorView, so showing either one shows the
        // same view, and hideEmptyState and hideError both hide it.
        errorView.setVisibility(View.VISIBLE);
    }

    private void startSignIn(int reqLogin) {
        Intent login = new Intent(this, SignInRegisterActivity.class);
        login.putExtra("target", "login");
        startActivityForResult(login, reqLogin);
    }

    @Override
    public void clearRatings() {
        // Hides the header together with the items, so an empty screen shows neither.
        pendingRatingsHeader.setVisibility(View.GONE);
        adapter.clear();
    }

    @Override
    public void hideEmptyState() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideError() {
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showLoading() {
        loading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    @Override
    public void showRatings(List<PendingRatingViewModel> userRatingSellerViewModelList) {
        pendingRatingsHeader.setVisibility(View.VISIBLE);
        // addAll appends, so each page from loadNextPage extends the list; a full reload depends
        // on clearRatings running first.
        adapter.addAll(userRatingSellerViewModelList);
    }

    protected void trackEvent(TrackRatingEvents event) {
        // Only valid between onCreate and onDestroy, while trackingHandler exists and has not been
        // released.
        trackingHandler.getTracker().track(event);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.pending_ratings_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.egg)));
        }
    }

    private void setupRecyclerView() {
        // The adapter is built once and reused, so its listeners are not attached a second time.
        if (adapter == null) {
            adapter = new PendingRatingsAdapter(getLayoutInflater());
            // Stable ids require the adapter to return a fixed id per item from getItemId.
            adapter.setHasStableIds(true);
            adapter.setLoadMoreListener(() -> presenter.loadNextPage());
            adapter.setOnUserClickListener(userRatingSellerViewModel -> presenter.onRatingClicked(userRatingSellerViewModel));
        }
        // Uses three columns when the isTablet resource flag is true, and two otherwise.
        GridLayoutManager layoutManager = new GridLayoutManager(this, getResources().getBoolean(R.bool.isTablet) ? 3 : 2);
        pendingRatings.setLayoutManager(layoutManager);
        pendingRatings.setAdapter(adapter);
        // Tells RecyclerView that adapter changes never alter its own size, so it can skip
        // re-measuring.
        pendingRatings.setHasFixedSize(true);
    }

    private void setupStatusBar() {
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.egg_dark));
        }
    }

    private void setupRetryButton() {
        // Retry reloads the first set of pending ratings through whichever presenter the last
        // onStart created.
        showRatingsButton.setOnClickListener(view -> presenter.loadPendingRatings());
    }
}
