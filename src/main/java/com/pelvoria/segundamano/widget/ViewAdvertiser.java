/*
 * A compound view that shows a seller's picture, name, phone and rating, a follow button, and two
 * push bells. The owner fills the views through setters; most setters post their change to the
 * view's message queue. setSellerName and setSellerPicture also keep the raw values, so
 * getFollowedDto can describe the seller to the follow button. setSellerId wires the follow button
 * only for a seller who is not the logged-in user, and only while the button is enabled, so
 * setAsStore(true) must run first to keep stores unfollowable. The follow button calls back into
 * this view to swap bells and send tracking events, and this view tells the owner through
 * Callback.
 */
package com.pelvoria.segundamano.widget;

import android.content.Context;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.follow.dto.FollowedDto;
import com.pelvoria.segundamano.follow.tag.click.AdDetailXitiFollowClickState;
import com.pelvoria.segundamano.follow.tag.page.AdStartFollowPage;
import com.pelvoria.segundamano.follow.tag.page.AdStopFollowPage;
import com.pelvoria.segundamano.follow.tag.page.FollowPage;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.github.ornolfr.ratingview.RatingView;
import com.renvivan.vibbo.user.auth.User;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import de.hdodenhof.circleimageview.CircleImageView;

public class ViewAdvertiser extends RelativeLayout implements FollowButton.RequestCallback, FollowButton.FollowButtonCallback {

    /**
     * Bound in initView; stays null in edit mode, which is why several setters check their view
     * for null.
     */
    @Bind(R.id.follow_button)
    FollowButton followButton;
    private Callback callback;

    @Bind(R.id.sellerPicture)
    CircleImageView sellerPicture;
    @Bind(R.id.seller_text)
    TextView sellerName;
    @Bind(R.id.seller_phone)
    TextView sellerPhone;
    @Bind(R.id.score)
    RatingView ratingView;
    @Bind(R.id.follow_push_bell)
    ImageView followPushBell;
    @Bind(R.id.follow_push_bell_unsubscribed)
    ImageView followPushBellUnsubscribed;
    /**
     * Raw values kept by the setters for getFollowedDto; each stays null until its setter is
     * called.
     */
    private String advertiserName;
    private String advertiserPicture;

    /**
     * Created only outside edit mode, together with the binding.
     */
    private AdDetailXitiFollowClickState xitiClickState;

    public ViewAdvertiser(Context context) {
        super(context);
        initView();
    }

    public ViewAdvertiser(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void hideRating() {
        ratingView.setVisibility(GONE);
    }

    public void showPlaceholderPicture() {
        if (sellerPicture != null) {
            sellerPicture.setImageResource(R.drawable.img_avatar_without);
        }
    }

    @Override
    public FollowedDto getFollowedDto(long adId) {
        // Uses the last name and picture given to setSellerName and setSellerPicture.
        return new FollowedDto(adId, advertiserName, advertiserPicture);
    }

    @Override
    public void onFollowingUpdated(boolean followPush) {
        // The owner hears which bell is about to show, then the other bell is hidden before this
        // one is shown, so only one bell is visible at a time.
        if (followPush) {
            getCallback().onBellShown(followPushBell);
            hidePushBellUnsubscribed();
            showPushBell();
        } else {
            getCallback().onBellShown(followPushBellUnsubscribed);
            hidePushBell();
            showPushBellUnsubscribed();
        }
    }

    private void hidePushBell() {
        // Besides hiding the bell, this disables it and makes it unclickable; the show methods
        // undo both.
        followPushBell.setVisibility(GONE);
        followPushBell.setEnabled(false);
        followPushBell.setClickable(false);
    }

    private void hidePushBellUnsubscribed() {
        followPushBellUnsubscribed.setVisibility(GONE);
        followPushBellUnsubscribed.setEnabled(false);
        followPushBellUnsubscribed.setClickable(false);
    }

    private void initView() {
        // Inflating with this as the root adds the layout as children of this view, and that must
        // happen before ButterKnife.bind searches them.
        inflate(getContext(), R.layout.view_advertiser, this);
        if (!isInEditMode()) {
            ButterKnife.bind(this);
            xitiClickState = new AdDetailXitiFollowClickState();
        }
    }

    private void turnOffPushNotifications() {
        followButton.setNotifications(false);
    }

    private void turnOnPushNotifications() {
        followButton.setNotifications(true);
    }

    private void showPushBell() {
        followPushBell.setVisibility(View.VISIBLE);
        followPushBell.setEnabled(true);
        // setOnClickListener makes the view clickable again after hidePushBell turned that off. A
        // tap on this bell turns push off, and a tap on the unsubscribed bell turns it on.
        followPushBell.setOnClickListener((View v) -> turnOffPushNotifications());
    }

    private void showPushBellUnsubscribed() {
        followPushBellUnsubscribed.setVisibility(VISIBLE);
        followPushBellUnsubscribed.setEnabled(true);
        followPushBellUnsubscribed.setOnClickListener((View v) -> turnOnPushNotifications());
    }

    @OnClick(R.id.advertiser_layout)
    public void advertiserClick() {
        if (callback != null) {
            getCallback().dispatchClick();
        }
    }

    @Override
    public void onLoginNeeded() {
        // A follow attempt that needs login reaches the owner as onFollowStateChanged.
        getCallback().onFollowStateChanged();
    }

    public FollowPage createFollowPage(boolean isFollowing) {
        return isFollowing ? new AdStartFollowPage() : new AdStopFollowPage();
    }

    // The seller is the current user only when a session is logged in and the ids match
    private boolean isSellerCurrentUser(int sellerId) {
        User user = User.getUser(getContext().getApplicationContext());
        VibboAuthSession vibboAuthSession = VibboAuthSession.getVibboAuthSession(getContext().getApplicationContext());
        // The ids are compared as text: a sellerId of 42 matches a user id of "42". Without a user
        // or a logged-in session, the result is false.
        return user != null && vibboAuthSession.isLogged() && String.valueOf(sellerId).equals(user.getId());
    }

    public Callback getCallback() {
        // Returns a new do-nothing Callback.Null on every call while none is set, so callers can
        // invoke it without checking for null.
        return callback != null ? callback : new Callback.Null(null);
    }

    @Override
    public void onReset() {
        // A reset hides and disables both bells.
        hidePushBell();
        hidePushBellUnsubscribed();
    }

    public void setAsStore(boolean isStore) {
        // Passing false changes nothing: it does not show or re-enable a button that was hidden
        // before.
        if (isStore) {
            followButton.setEnabled(false);
            followButton.setVisibility(View.GONE);
            hidePushBellUnsubscribed();
            hidePushBell();
        }
    }

    public <T> void setCallback(Callback<T> callback) {
        this.callback = callback;
    }

    public void setPhoneEnabled(boolean phoneEnabled) {
        if (sellerPhone != null) {
            // Posted so the change runs on the view's queue; the lambda captures the flag.
            sellerPhone.post(() -> sellerPhone.setVisibility(phoneEnabled ? VISIBLE : GONE));
        }
    }

    public void setScore(float score) {
        ratingView.setRating(score);
        // Makes the rating visible again, undoing hideRating.
        ratingView.setVisibility(VISIBLE);
    }

    public void setSellerId(int sellerId) {
        // Skipped for the user's own ads and after setAsStore(true). Otherwise the button is bound
        // to the seller and this view before it asks for the follow status.
        if (!isSellerCurrentUser(sellerId) && followButton.isEnabled()) {
            followButton.bind(sellerId, this);
            followButton.requestFollowStatus();
            followButton.setFollowButtonCallback(this);
        }
    }

    public void setSellerName(final String sellerName) {
        this.advertiserName = sellerName;
        if (this.sellerName != null) {
            this.sellerName.post(() -> {
                // A null or empty name shows the placeholder string. Any other name is parsed as
                // HTML, so entities and tags in it are rendered rather than shown as raw text.
                if (TextUtils.isEmpty(sellerName)) {
                    this.sellerName.setText(R.string.seller_placeholder);
                } else {
                    this.sellerName.setText(Html.fromHtml(sellerName));
                }
            });
        }
    }

    public void setSellerPhone(final String sellerPhone) {
        if (this.sellerPhone != null) {
            this.sellerPhone.post(() -> {
                // A null or empty phone hides the field and clears its text. A non-empty one shows
                // it as given.
                this.sellerPhone.setVisibility(TextUtils.isEmpty(sellerPhone) ? GONE : VISIBLE);
                this.sellerPhone.setText(TextUtils.isEmpty(sellerPhone) ? "" : sellerPhone);
            });
        }
    }

    public void setSellerPicture(String sellerPicture) {
        // Kept even in edit mode, when the image view is null and nothing is loaded.
        this.advertiserPicture = sellerPicture;
        if (this.sellerPicture != null) {
            ImageLoader.loadImageProfile(Uri.parse(sellerPicture), this.sellerPicture, 0, null);
        }
    }

    @Override
    public void onFollowRequested(FollowButton followButton, boolean isFollowing) {
        // When the flag is false, only a login click is tracked. When it is true, the button's
        // current state decides: a button that already follows tracks an unfollow, otherwise a
        // follow.
        if (isFollowing) {
            if (followButton.isFollowing()) {
                xitiClickState.trackUnfollow();
            } else {
                xitiClickState.trackFollow(getContext());
            }
        } else {
            xitiClickState.trackLoginClick();
        }
    }

    @Override
    public void onStateChanged(boolean isFollowing) {
        // true gives a start-follow page and false a stop-follow page, and that page records the
        // action.
        FollowPage page = createFollowPage(isFollowing);
        if (page != null) {
            page.trackFollowAction();
        }
    }

    /**
     * Owner-side listener that carries a value fixed at construction; dispatchClick hands this
     * value to onClicked.
     */
    public abstract static class Callback<T> {

        T value;

        public Callback(T value) {
            this.value = value;
        }

        public abstract void onFollowStateChanged();

        public abstract void onClicked(T value);

        public abstract void onBellShown(ImageView bell);

        public void dispatchClick() {
            onClicked(value);
        }

        // No-op callback used while none has been set
        public static class Null extends Callback<Object> {

            public Null(Object value) {
                super(value);
            }

            @Override
            public void onFollowStateChanged() {
            }

            @Override
            public void onBellShown(ImageView bell) {
            }

            @Override
            public void onClicked(Object value) {
            }
        }
    }
}
