/*
 * Shows a pull-to-refresh list of users for one user id and serves as the callback side of a
 * FollowListPresenter, which shows or hides loading, error and empty states and appends pages of
 * FollowedDto items. Subclasses supply the presenter, the tagging, the click state and the
 * empty-state image and text ids, each chosen by whether the list belongs to the logged-in user.
 * onViewCreated binds the views, reads the userId argument and, when it is set, builds the
 * presenter and adapter. onStart attaches the callback and loads, and onStop stops the presenter.
 * Scrolling to the end asks for the next page through the adapter's load-more listener.
 */
package com.pelvoria.segundamano.follow.ui.fragment;

import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.follow.dto.FollowedDto;
import com.pelvoria.segundamano.follow.presenter.FollowListPresenter;
import com.pelvoria.segundamano.follow.tag.click.FollowClickState;
import com.pelvoria.segundamano.follow.tag.list.FollowListTagging;
import com.pelvoria.segundamano.follow.ui.adapter.FollowUserAdapter;
import com.pelvoria.segundamano.userGallery.UserGalleryListActivity;
import com.bumptech.glide.Glide;
import com.pelvoria.segundamano.widget.RecyclerArrayAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import java.util.List;

public abstract class FollowListFragment extends Fragment implements FollowListPresenter.Callback {

    @Bind(R.id.empty_view_image)
    ImageView emptyImageView;
    @Bind(R.id.empty_view_text)
    TextView emptyTextView;
    @Bind(R.id.empty_view_text_extra)
    TextView emptyTextViewExtra;
    @Bind(R.id.empty_view)
    View emptyView;
    @Bind(R.id.error_view)
    View errorView;
    @Bind(R.id.followersAdsNavigation)
    TextView followersAdsNavigation;
    /**
     * Created in onViewCreated only when a userId argument is present; onStart, onStop and the
     * click handlers use it afterwards.
     */
    private FollowListPresenter presenter;
    private FollowUserAdapter adapter;
    /**
     * Holds the "userId" argument, or -1 when it was absent, in which case no presenter or adapter
     * is built.
     */
    private long userId;
    @Bind(R.id.recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.swipe_container)
    SwipeRefreshLayout swipeRefreshLayout;

    public FollowListFragment() {
        // default tagging instance, not retained
        new FollowListTagging.Null();
    }

    private void readUserIdArgument() {
        // The default of -1 marks a missing argument; onViewCreated checks for that value.
        userId = getArguments().getLong("userId", -1);
    }

    private boolean isUserLogged() {
        VibboAuthSession session = VibboAuthSession.getVibboAuthSession(getContext());
        return session != null && session.isLogged();
    }

    private void requestNextPage() {
        presenter.loadNextPage();
    }

    private void requestRefresh() {
        presenter.load();
    }

    /**
     * Sends the own-list or the other-list event through the subclass's tagging; a null tagging
     * sends nothing.
     */
    private void trackListView() {
        FollowListTagging listTagging = createListTagging();
        if (listTagging != null) {
            if (isOwnList(userId)) {
                listTagging.trackMyList();
            } else {
                listTagging.trackOtherList();
            }
        }
    }

    /**
     * Returns false whenever nobody is logged in, so a guest always gets the other-list variant.
     */
    private boolean isOwnList(long userId) {
        if (!isUserLogged()) {
            return false;
        }
        // The logged-in id is held as a string and parsed to a long before comparing, e.g. "42"
        // matches userId 42.
        long myIdValue = Long.valueOf(User.getUser(getContext()).getId());
        return myIdValue == userId;
    }

    private int getColor(int resColor) {
        return ContextCompat.getColor(getContext(), resColor);
    }

    /**
     * A resource id of 0 from the subclass means "no image", so the layout's own image stays.
     */
    private void updateEmptyImage(boolean isOwnList) {
        if (emptyImageView != null && getEmptyImageRes(isOwnList) != 0) {
            emptyImageView.setImageResource(getEmptyImageRes(isOwnList));
        }
    }

    /**
     * Each text is set only for a non-zero id; both subclasses return 0 for the extra line on
     * another user's list, leaving that view as the layout has it.
     */
    private void updateEmptyText(boolean isOwnList) {
        if (emptyTextView != null && getEmptyTextRes(isOwnList) != 0) {
            emptyTextView.setText(getEmptyTextRes(isOwnList));
        }
        if (emptyTextViewExtra != null && getEmptyTextExtraRes(isOwnList) != 0) {
            emptyTextViewExtra.setText(getEmptyTextExtraRes(isOwnList));
        }
    }

    private void initializeAdapter() {
        // Rows are inflated through a Followers-themed context, so they take that style rather
        // than the fragment's theme.
        ContextThemeWrapper context = new ContextThemeWrapper(getContext(), R.style.Followers);
        adapter = new FollowUserAdapter(
                Glide.with(this),
                User.getUser(getContext()),
                R.drawable.img_avatar_1,
                LayoutInflater.from(context),
                createClickState(isOwnList(userId))
        );
        // Stable ids require the adapter to give each item a lasting id from getItemId.
        adapter.setHasStableIds(true);
        adapter.setLoadMoreListener(this::requestNextPage);
        // The cast gives the method reference its target functional type.
        adapter.setItemCallback((RecyclerArrayAdapter.ItemCallback<FollowedDto>) this::openUserGallery);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Makes the ads navigation link visible and routes its clicks to the presenter's openAds;
     * hideEmptyView hides it and removes the listener.
     */
    @Override
    public void showListUpdated() {
        followersAdsNavigation.setVisibility(View.VISIBLE);
        followersAdsNavigation.setOnClickListener(view -> presenter.openAds());
    }

    @Override
    public void hideErrorView() {
        // Removes every row from the adapter; no other method here clears it.
        adapter.clear();
    }

    protected void openUserGallery(FollowedDto item) {
        User myUser = User.getUser(getContext());
        // A tap on the logged-in user's own entry opens nothing; with a null id, as for a guest,
        // every tap opens a gallery. The item id is compared as a string, e.g. 42 becomes "42".
        if (myUser.getId() == null || !myUser.getId().equals(String.valueOf(item.getId()))) {
            startActivity(UserGalleryListActivity.createIntent(getContext(),
                    String.valueOf(item.getId()),
                    item.getName(),
                    item.getProfilePic()));
        }
    }

    @Override
    public void showErrorView() {
        // With no rows yet, the full error view takes the list's place; once rows exist they stay
        // visible and a short snackbar reports the failed load instead.
        if (adapter.getItemCount() == 0) {
            errorView.setVisibility(View.VISIBLE);
        } else {
            Snackbar.make(recyclerView, R.string.followers_error_loading, Snackbar.LENGTH_SHORT).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.follow_list_fragment, null, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The callback is set before load, so results from this refresh reach this fragment.
        presenter.setCallback(this);
        requestRefresh();
    }

    @Override
    public void onStop() {
        presenter.stop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound view fields; the presenter and adapter fields are left as they are.
        ButterKnife.unbind(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding comes first because every step below touches the bound views.
        ButterKnife.bind(this, view);
        readUserIdArgument();
        if (userId != -1) {
            presenter = createPresenter(userId);
            initializeAdapter();
            swipeRefreshLayout.setColorSchemeColors(getColor(R.color.turquoise_dark), getColor(R.color.turquoise), getColor(R.color.turquoise_light));
            // Pull-to-refresh calls load, the same call onStart makes.
            swipeRefreshLayout.setOnRefreshListener(() -> requestRefresh());
            boolean isMyProfile = isOwnList(userId);
            updateEmptyText(isMyProfile);
            updateEmptyImage(isMyProfile);
            trackListView();
        }
    }

    @Override
    public void showEmptyView() {
        // The empty view appears only when the adapter holds no rows, so an empty later page
        // leaves the list on screen.
        if (adapter.getItemCount() == 0) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoadingMore() {
        // Hides the empty view that showEmptyView reveals.
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyView() {
        followersAdsNavigation.setVisibility(View.GONE);
        followersAdsNavigation.setOnClickListener(null);
    }

    @Override
    public void showLoadingMore() {
        // Hides the full error view; showLoading hides it as well.
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void showFollowers(List<FollowedDto> followers) {
        // Appends the page to the rows already shown rather than replacing them.
        adapter.addAll(followers);
    }

    @Override
    public void showLoading() {
        // Posted to the layout's message queue, so the spinner change runs after the current call
        // rather than inside it.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(true));
        errorView.setVisibility(View.GONE);
    }

    @Override
    public void hideLoading() {
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(false));
    }

    /**
     * Returning null skips list tagging.
     */
    protected abstract FollowListTagging createListTagging();

    protected abstract FollowListPresenter createPresenter(long userId);

    protected abstract FollowClickState createClickState(boolean isOwnList);

    /**
     * For this and the two text methods below, returning 0 leaves the layout's own image or text
     * in place.
     */
    @SuppressWarnings("WeakerAccess")
    protected abstract int getEmptyImageRes(boolean isOwnList);

    @SuppressWarnings("WeakerAccess")
    protected abstract int getEmptyTextRes(boolean isOwnList);

    @SuppressWarnings("WeakerAccess")
    protected abstract int getEmptyTextExtraRes(boolean isOwnList);
}
