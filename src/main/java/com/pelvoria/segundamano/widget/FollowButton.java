/*
 * Shows and toggles whether the signed-in user follows another user. init creates a
 * FollowUserPresenter on an io worker, and the host then calls bind or bindWithState with the
 * followed id and a RequestCallback that builds the FollowedDto for each request. A click either
 * asks the presenter to follow or unfollow or, with no logged-in session, asks the host to log in
 * and schedules a refresh for the next attach. The presenter answers through the Ui methods, which
 * set the following flag, swap text, icon and background, and notify an optional
 * FollowButtonCallback.
 */
package com.pelvoria.segundamano.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.view.ViewCompat;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.follow.dto.FollowedDto;
import com.pelvoria.segundamano.follow.dto.FollowedNotificationsDto;
import com.pelvoria.segundamano.follow.objectlocator.FollowObjectLocator;
import com.pelvoria.segundamano.follow.presenter.FollowUserPresenter;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import rx.Scheduler;
import rx.schedulers.Schedulers;

public class FollowButton extends AppCompatButton implements FollowUserPresenter.Ui, View.OnClickListener {

    /**
     * A no-op object that every reset of callback falls back to, so callback is never null when it
     * is invoked.
     */
    private final FollowButtonCallback nullCallback = new FollowButtonCallback.Null();
    private FollowButtonCallback callback = nullCallback;
    /**
     * Stays null until a bind method runs; isReady and the attach-time fetch both require it.
     */
    private Long followedId = null;
    private RequestCallback requestCallback;
    private FollowUserPresenter presenter;

    private Drawable followDrawable;
    private Drawable followingDrawable;
    private Drawable onDrawable;
    private Drawable offDrawable;
    private CharSequence followText;
    private int followTextColor;
    private int followingTextColor;

    private boolean following;
    /**
     * True while a status request is pending; during that time setFollowing skips onStateChanged
     * and then clears the flag.
     */
    private boolean requesting = false;
    /**
     * Cleared once requestFollowStatus reaches the presenter, so later attaches do not fetch
     * again.
     */
    private boolean shouldLoad = true;
    /**
     * Set after a login prompt, so that the next onAttachedToWindow calls refreshFollowState.
     */
    private boolean needsRefresh = false;
    /**
     * Both bind methods turn this off, which leaves the host to supply the state.
     */
    private boolean autoFetch = true;

    public FollowButton(Context context) {
        super(context);
        init();
    }

    private Drawable loadIcon(int drawableResId, int color) {
        // A null drawable is returned unchanged; any other drawable is tinted and sized.
        Drawable drawable = ResourcesCompat.getDrawable(getResources(),
                drawableResId,
                getContext().getTheme());
        if (drawable != null) {
            drawable = tintDrawable(color, drawable);
            setIconBounds(drawable);
        }
        return drawable;
    }

    private Drawable setIconBounds(Drawable drawable) {
        int followButtonHeight = getResources().getDimensionPixelOffset(R.dimen.iconics_icon_size);
        int followButtonIconHeight = getResources().getDimensionPixelOffset(R.dimen.follow_button_icon);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set here: width
        // from follow_button_icon, height from iconics_icon_size.
        drawable.setBounds(0, 0, followButtonIconHeight, followButtonHeight);
        return drawable;
    }

    private void updateFollowingUi(boolean animate) {
        callback.onFollowingUpdated(animate);
        // The following look shows only the white-tinted icon on the "on" background, with no
        // text.
        setText(null);
        setTextColor(followingTextColor);
        setCompoundDrawables(followingDrawable, null, null, null);
        applyBackground(onDrawable);
    }

    private void loadDrawables() {
        onDrawable = ResourcesCompat.getDrawable(getResources(),
                R.drawable.follow_button_on,
                getContext().getTheme());
        offDrawable = ResourcesCompat.getDrawable(getResources(),
                R.drawable.follow_button_off,
                getContext().getTheme());
    }

    private void getAttributes() {
        loadTextAttributes();
        loadIcons();
        loadDrawables();
        // Must come after the loaders above; during construction callback is still the no-op, so
        // this only sets the flag and clears requesting.
        setFollowing(false);
    }

    private Long getCurrentUserId() {
        final User currentUser = User.getUser(getContext().getApplicationContext());
        // Returns null when no user is stored or the id is null or empty; a non-numeric id makes
        // Long.valueOf throw NumberFormatException.
        if (currentUser == null || currentUser.getId() == null || currentUser.getId().isEmpty()) {
            return null;
        }
        return Long.valueOf(currentUser.getId());
    }

    private FollowUserPresenter getFollowUserPresenter() {
        return FollowObjectLocator.getInstance(getContext())
                .createFollowUserPresenter(this);
    }

    private void loadIcons() {
        followingDrawable = loadIcon(R.drawable.ic_following, Color.WHITE);
        followDrawable = loadIcon(R.drawable.ic_follow, ContextCompat.getColor(getContext(), R.color.followers));
    }

    private void loadTextAttributes() {
        followText = getResources().getString(R.string.follow_button_follow);
        followTextColor = ContextCompat.getColor(getContext(), R.color.followers);
        followingTextColor = Color.WHITE;
    }

    private void init() {
        // In the layout editor no presenter is created and clicks are not handled, but the
        // drawables and the unfollowed look below are set up in both cases.
        if (!isInEditMode()) {
            // The presenter is created off the main thread
            final Scheduler.Worker worker = Schedulers.io().createWorker();
            // Until this task runs, presenter stays null, so isReady fails and requestFollowStatus
            // sends nothing; the worker unsubscribes itself after this single task.
            worker.schedule(() -> {
                presenter = getFollowUserPresenter();
                worker.unsubscribe();
            });
            this.setOnClickListener(this);
        }
        getAttributes();
        showUnfollowedState();
    }

    /**
     * All three must be set before a follow, an unfollow or a notification change is sent.
     */
    private boolean isReady() {
        return followedId != null &&
                requestCallback != null &&
                presenter != null;
    }

    private boolean isLoggedIn() {
        final VibboAuthSession vibboAuthSession = VibboAuthSession.getVibboAuthSession(getContext().getApplicationContext());
        return vibboAuthSession != null && vibboAuthSession.isLogged();
    }

    private void onFollowClicked() {
        // Clears requesting so that the state reported for this click reaches onStateChanged, then
        // requests the opposite of the current flag.
        callback.onFollowRequested(this, true);
        requesting = false;
        sendFollowState(!following);
    }

    private void onLoginRequired() {
        callback.onFollowRequested(this, false);
        needsRefresh = true;
        // Without a RequestCallback the login prompt is skipped, but the refresh is still
        // scheduled.
        if (requestCallback != null) {
            requestCallback.onLoginNeeded();
        }
    }

    private void showUnfollowedState() {
        callback.onReset();
        setText(followText);
        setTextColor(followTextColor);
        setCompoundDrawables(followDrawable, null, null, null);
        applyBackground(offDrawable);
    }

    public void requestFollowStatus() {
        // Marks a request as pending even when the checks below fail, so state changes stay
        // unreported until setFollowing clears the flag.
        requesting = true;
        if (isLoggedIn() && requestCallback != null && presenter != null) {
            shouldLoad = false;
            Long currentUserId = getCurrentUserId();
            if (currentUserId != null) {
                // followedId must be non-null here, because getFollowedDto takes a primitive long.
                final FollowedDto followedDto = requestCallback.getFollowedDto(followedId);
                presenter.toggleFollow(currentUserId, followedDto);
            }
        }
    }

    public boolean isFollowing() {
        return following;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A refresh scheduled by a login prompt takes precedence over the one-time automatic
        // fetch.
        if (needsRefresh) {
            needsRefresh = false;
            refreshFollowState();
        } else if (shouldLoad && autoFetch && followedId != null) {
            requestFollowStatus();
        }
    }

    @Override
    public void onClick(View v) {
        if (isLoggedIn()) {
            onFollowClicked();
        } else {
            onLoginRequired();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Detaching drops the host's callback, so the host must set it again after the view is
        // reattached.
        callback = nullCallback;
        super.onDetachedFromWindow();
    }

    public void setFollowButtonCallback(FollowButtonCallback callback) {
        this.callback = callback == null ? nullCallback : callback;
    }

    private void sendFollowState(boolean following) {
        // Does nothing when the button is not ready, when the host returns no DTO, or when there
        // is no usable user id.
        if (!isReady()) {
            return;
        }
        final FollowedDto followedDto = requestCallback.getFollowedDto(followedId);
        if (followedDto == null) {
            return;
        }
        Long currentUserId = getCurrentUserId();
        if (currentUserId != null) {
            if (following) {
                presenter.follow(currentUserId, followedDto);
            } else {
                presenter.unfollow(currentUserId, followedDto);
            }
        }
    }

    private void notifyCallbackState(final boolean following) {
        if (!requesting) {
            callback.onStateChanged(following);
        }
    }

    private Drawable tintDrawable(@ColorInt int color, Drawable drawable) {
        // mutate() gives this wrapper its own state, so the tint does not change other drawables
        // loaded from the same resource.
        Drawable wrapDrawable = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(wrapDrawable, color);
        return wrapDrawable;
    }

    @Override
    public void showUnfollowed() {
        setFollowing(false);
        showUnfollowedState();
    }

    public void setNotifications(boolean enabled) {
        if (!isReady()) {
            return;
        }
        final FollowedDto followedDto = requestCallback.getFollowedDto(followedId);
        if (followedDto == null) {
            return;
        }
        Long currentUserId = getCurrentUserId();
        if (currentUserId != null) {
            // A notification change is sent as a follow with the following flag set, so this
            // request always marks the user as followed.
            followedDto.setFollowing(true);
            followedDto.setNotifications(new FollowedNotificationsDto(enabled));
            presenter.follow(currentUserId, followedDto);
        }
    }

    public void refreshFollowState() {
        // May build the presenter on the calling thread if the io worker has not done so yet.
        if (presenter == null) {
            presenter = getFollowUserPresenter();
        }
        Long currentUserId = getCurrentUserId();
        if (currentUserId != null) {
            // Requires requestCallback to be bound; with no user id, nothing is sent.
            final FollowedDto followedDto = requestCallback.getFollowedDto(followedId);
            if (followedDto == null) {
                return;
            }
            presenter.follow(currentUserId, followedDto);
        }
    }

    private void setFollowing(boolean following) {
        // Notifies before clearing requesting, so the update that ends a pending request is not
        // reported to onStateChanged.
        this.following = following;
        notifyCallbackState(following);
        requesting = false;
    }

    /**
     * Stores the target without touching the UI and disables the attach-time fetch.
     */
    public void bind(long followedId, final RequestCallback requestCallback) {
        this.followedId = followedId;
        this.requestCallback = requestCallback;
        this.autoFetch = false;
    }

    public FollowButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void bindWithState(final long followedId, final RequestCallback requestCallback, boolean following) {
        this.followedId = followedId;
        this.requestCallback = requestCallback;
        this.autoFetch = false;
        setFollowing(following);
        if (following) {
            updateFollowingUi(false);
        } else {
            showUnfollowedState();
        }
    }

    /**
     * Observer of the button's UI events; Null is the no-op used when none is set.
     */
    public interface FollowButtonCallback {

        void onFollowRequested(FollowButton followButton, boolean isLoggedIn);

        void onReset();

        void onFollowingUpdated(boolean animate);

        void onStateChanged(boolean followingStatus);

        class Null implements FollowButtonCallback {

            @Override
            public void onFollowRequested(FollowButton followButton, boolean isLoggedIn) {
                // no op
            }

            @Override
            public void onReset() {
                // noop
            }

            @Override
            public void onFollowingUpdated(boolean animate) {
                // noop
            }

            @Override
            public void onStateChanged(boolean followingStatus) {
                // noop
            }
        }
    }

    @Override
    public void showFollowState(boolean animate) {
        // The flag is set first, so onFollowingUpdated runs with isFollowing() already true.
        setFollowing(true);
        updateFollowingUi(animate);
    }

    public FollowButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Supplied by the host: onLoginNeeded is called on a click without a session, and
     * getFollowedDto builds the request body for the followed id and may return null to skip a
     * request.
     */
    public interface RequestCallback {
        void onLoginNeeded();

        FollowedDto getFollowedDto(long followedId);
    }

    @Override
    public void hideLoading() {
        // Flips the stored flag and reports it through setFollowing; text, icon and background
        // stay as they are.
        setFollowing(!isFollowing());
    }

    private void applyBackground(Drawable drawable) {
        ViewCompat.setBackground(this, drawable);
    }
}
