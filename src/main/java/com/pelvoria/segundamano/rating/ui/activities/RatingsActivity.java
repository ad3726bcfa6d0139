/*
 * Lists the ratings of one user, whose id comes from the launching intent or the saved state. On
 * every start a presenter is created for that id and refreshed, and on stop its subscriptions are
 * dropped. The presenter then fills the screen through the Ui methods. The tracking handler
 * receives the id as text so it can choose between the personal-area and user-gallery sections.
 * When the viewed user is the signed-in one, a label shows the stored pending-ratings count and
 * opens PendingRatingsActivity, or sign-in when logged out. Back does not simply finish; it
 * restarts MainActivity in a fresh task.
 */
package com.pelvoria.segundamano.rating.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.rating.UserRatingObjectLocator;
import com.pelvoria.segundamano.rating.dto.RatingViewModel;
import com.pelvoria.segundamano.rating.presenter.RatingsPresenter;
import com.pelvoria.segundamano.rating.tracking.RatingTrackingHandler;
import com.pelvoria.segundamano.rating.tracking.TrackRatingEvents;
import com.pelvoria.segundamano.rating.ui.views.RatingsAdapter;
import com.pelvoria.segundamano.user.signInOrRegister.SignInRegisterActivity;
import com.pelvoria.segundamano.userGallery.UserGalleryListActivity;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.TaskDescriptionCompat;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Pantalla en la que se muestra la lista de valoraciones de un usuario
 */
public class RatingsActivity extends AppCompatActivity implements RatingsPresenter.Ui {

    private RatingsAdapter adapter;
    private RatingsPresenter presenter;
    /**
     * A boxed Long that stays null until restoreUserId finds a value.
     */
    private Long userId;
    private RatingTrackingHandler trackingHandler;
    @Bind(R.id.loading)
    LinearLayout loading;
    @Bind(R.id.pending_ratings_label)
    LinearLayout pendingRatingsLabel;
    @Bind(R.id.pending_ratings_label_number_text)
    TextView pendingRatingsLabelNumber;
    @Bind(R.id.ratings_list)
    RecyclerView ratings;
    @Bind(R.id.ratings_error_view)
    LinearLayout errorView;
    @Bind(R.id.ratings_error_load_button)
    Button showRatingsButton;

    /**
     * The id is stored as a long extra under "userId", which restoreUserId reads back.
     */
    public static Intent newIntent(Context context, long userId) {
        Intent intent = new Intent(context, RatingsActivity.class);
        intent.putExtra("userId", userId);
        return intent;
    }

    private void startMainFragment(int fragment) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("fragmentTo", fragment);
        // NEW_TASK with CLEAR_TASK clears the existing task before MainActivity starts, so this
        // screen and everything beneath it are removed.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // The fragmentTo value depends on login state: 10 when logged in, 1 otherwise.
        if (VibboAuthSession.getVibboAuthSession(this).isLogged()) {
            startMainFragment(10);
        } else {
            startMainFragment(1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_ratings);
        ButterKnife.bind(this);
        // Must come before initViews and the tracking handler, since updatePendingRatingsLabel and
        // the handler both read userId.
        restoreUserId(savedInstanceState);
        initViews();
        // userId is a Long, so String.valueOf(Object) is chosen: 42L becomes "42", and a null id
        // becomes the text "null".
        trackingHandler = new RatingTrackingHandler(getApplicationContext(), String.valueOf(userId));
    }

    @Override
    public void onDestroy() {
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
    public void onResume() {
        super.onResume();
        trackEvent(TrackRatingEvents.RATINGS_SCREEN_SHOWN);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saved so a recreated activity shows the same user; restoreUserId prefers this bundle
        // over the intent.
        outState.putLong("userId", userId);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Builds a new presenter and refreshes it on every start, so returning to the screen
        // reloads the ratings.
        setupPresenter();
    }

    @Override
    protected void onStop() {
        // Guarded because onStop can run without a presenter having been set.
        if (presenter != null) {
            presenter.unsubscribeAll();
        }
        super.onStop();
    }

    protected void initViews() {
        setupTaskDescription();
        setupToolbar();
        setupRetryButton();
        setupRatingsList();
        updatePendingRatingsLabel();
    }

    @Override
    public void showPendingCount(int pendingRatingsCount) {
        // The label only becomes clickable once a count has been shown.
        pendingRatingsLabel.setOnClickListener(view -> openPendingRatings());
        pendingRatingsLabelNumber.setText(String.valueOf(pendingRatingsCount));
        pendingRatingsLabel.setVisibility(View.VISIBLE);
    }

    @Override
    public void showNoPendingRatings() {
        pendingRatingsLabel.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyState() {
        errorView.setVisibility(View.VISIBLE);
    }

    @Override
    public void clearRatings() {
        // Only empties the list; unlike PendingRatingsActivity, no header is hidden here.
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
    public void showRatings(List<RatingViewModel> ratingViewModelList) {
        // addAll appends, so pages from loadNextPage accumulate until clearRatings runs.
        adapter.addAll(ratingViewModelList);
    }

    @Override
    public void hideLoading() {
        loading.setVisibility(View.GONE);
    }

    protected void trackEvent(TrackRatingEvents event) {
        // Only valid before onDestroy releases the handler, because getTracker returns null after
        // release.
        trackingHandler.getTracker().track(event);
    }

    private void setupTaskDescription() {
        // Labels the task in the recents list as the app name, " - ", and the upper-cased ratings
        // title, tinted egg_dark.
        TaskDescriptionCompat.setTaskDescription(this,
                getString(R.string.app_name) + " - " + getString(R.string.ratings_title).toUpperCase(),
                ContextCompat.getColor(this, R.color.egg_dark));
    }

    private void setupPresenter() {
        presenter = UserRatingObjectLocator.getInstance(getApplicationContext()).createRatingsPresenter(userId, this);
        presenter.refresh();
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.ratings_toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.egg)));
        }
    }

    private void setupRatingsList() {
        // Built once, so the listeners are not attached again; the load-more lambda reads the
        // presenter field at call time and so reaches the presenter from the latest onStart.
        if (adapter == null) {
            adapter = new RatingsAdapter(getLayoutInflater());
            adapter.setHasStableIds(true);
            adapter.setLoadMoreListener(() -> reloadRatings());
            adapter.setOnItemClickListener(itemClickListener -> {
                // A null clicked item is ignored; otherwise the user's gallery opens with their
                // id, name and profile picture URL.
                if (itemClickListener != null)
                    startActivity(UserGalleryListActivity.createIntent(getApplicationContext(),
                            itemClickListener.getUserId(), itemClickListener.getName(), itemClickListener.getProfilePictureUrl()));
            });
        }
        // A vertical single-column list, unlike the grid on the pending-ratings screen.
        ratings.setLayoutManager(new LinearLayoutManager(this));
        ratings.setAdapter(adapter);
    }

    private boolean isUserLogged() {
        VibboAuthSession vas = VibboAuthSession.getVibboAuthSession(getApplicationContext());
        // Treats a missing session the same as being logged out.
        return vas != null && vas.isLogged();
    }

    private void reloadRatings() {
        presenter.loadNextPage();
    }

    private void restoreUserId(Bundle savedInstanceState) {
        // The saved bundle wins over the intent. If neither has the id, userId stays null.
        // Bundle.getLong returns 0 for a missing key.
        if (savedInstanceState != null) {
            userId = savedInstanceState.getLong("userId");
        } else if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("userId")) {
            userId = getIntent().getExtras().getLong("userId");
        }
    }

    private void openPendingRatings() {
        if (isUserLogged()) {
            startActivity(new Intent(this, PendingRatingsActivity.class));
        } else {
            // Unlike PendingRatingsActivity.startSignIn, this passes no "target" extra and waits
            // for no result.
            startActivity(new Intent(this, SignInRegisterActivity.class));
        }
    }

    private void setupRetryButton() {
        // Retry calls loadRatings rather than refresh, so the pending-ratings count is not
        // requested again here.
        showRatingsButton.setOnClickListener(view -> presenter.loadRatings());
    }

    private void updatePendingRatingsLabel() {
        User loggedUser = User.getUser(RatingsActivity.this);
        // Compares the stored user's id with userId as text. For example, signed-in "42" viewing
        // 42 with 3 pending shows "3", and with 0 pending hides the label; viewing 7 leaves the
        // label as the layout set it.
        if (loggedUser.getId().equals(String.valueOf(userId))) {
            if (loggedUser.getPendingRatingsCount() > 0) {
                showPendingCount(loggedUser.getPendingRatingsCount());
            } else {
                showNoPendingRatings();
            }
        }
    }
}
