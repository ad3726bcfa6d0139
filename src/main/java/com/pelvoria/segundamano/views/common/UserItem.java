/*
 * Shows the user block at the top of the left drawer. When logged out it shows a login prompt;
 * when logged in it shows the name, the ad and favourite counters and the profile images.
 * Construction inflates the layout, caches its views in a DrawerItemHolder and applies the current
 * state from the shared User instance. The view observes that User but only forwards changes to
 * the drawer listener, which has to call updateState or updateCounters to refresh it. Clicks also
 * go to that listener.
 */
package com.pelvoria.segundamano.views.common;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.utils.ColorsCallback;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.mikepenz.iconics.view.IconicsImageView;
import com.renvivan.segundamano.user.User;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class UserItem extends FrameLayout implements Observer {

    /**
     * Starts as the Null listener, and setDrawerListener swaps null back to it, so calls here
     * never need a null check.
     */
    private LeftDrawerListener drawerListener = new LeftDrawerListener.Null();
    private DrawerItemHolder holder;
    /**
     * Held in a field so the WeakReference handed to the image loader stays reachable for as long
     * as this view lives.
     */
    private final ColorsCallback placeholderColorsCallback =
            (primary, secondary) -> setPlaceholderColor(primary, secondary);

    public UserItem(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Observable.addObserver ignores an observer that is already registered, so registering
        // again in onAttachedToWindow adds no duplicate.
        User.getInstance(SgmApplication.getAppContext()).addObserver(this);

        inflate(getContext(), R.layout.left_drawer_user_block, this);

        holder = new DrawerItemHolder();
        holder.loginContainer = (ViewGroup) findViewById(R.id.login_container);
        holder.loginContainer.setOnClickListener(this::onLoginClick);
        holder.countersContainer = (ViewGroup) findViewById(R.id.counters_container);
        holder.userContainer = (ViewGroup) findViewById(R.id.user_container);
        holder.userContainer.setOnClickListener(this::onUserClick);
        holder.avatarIcon = (IconicsImageView) findViewById(R.id.avatar_icon);
        holder.avatarIcon.setOnClickListener(this::onAvatarClick);
        holder.nameText = (TextView) findViewById(R.id.name);
        holder.adsCountText = (TextView) findViewById(R.id.adsCountText);
        holder.favsCountText = (TextView) findViewById(R.id.favsCountText);
        holder.avatarImage = (ImageView) findViewById(R.id.avatar_image);
        holder.avatarBorder = (ImageView) findViewById(R.id.avatar_border);
        holder.backgroundImage = (ImageView) findViewById(R.id.background);

        // Runs before any listener can be set, so the onUserLoggedOut call from a logged-out start
        // reaches only the Null listener.
        updateState();
    }

    /* Click listeners */
    final void onLoginClick(View v) {
        drawerListener.onUserSectionClicked();
    }

    final void onUserClick(View v) {
        drawerListener.onUserSectionClicked();
    }

    private void onAvatarClick(View v) {
        drawerListener.onAvatarIconClicked();
    }

    @Override
    public void update(Observable observable, Object data) {
        // Only signals the listener; this view doesn't refresh itself here.
        if (observable instanceof User)
            drawerListener.onUserChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        User.getInstance(SgmApplication.getAppContext()).addObserver(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregisters before the framework detach, so the singleton User holds no reference to a
        // detached view.
        User.getInstance(SgmApplication.getAppContext()).deleteObserver(this);
        super.onDetachedFromWindow();
    }

    public void updateState() {
        if (User.getInstance(SgmApplication.getAppContext()).isLoggedIn()) {
            showLoggedInState();
        } else {
            showLoggedOutState();
        }
    }

    private void showLoggedInState() {
        User user = User.getInstance(SgmApplication.getAppContext());
        holder.loginContainer.setVisibility(View.GONE);
        holder.userContainer.setVisibility(View.VISIBLE);
        holder.avatarIcon.setVisibility(View.VISIBLE);
        holder.nameText.setText(user.getName());
        holder.adsCountText.setText(String.valueOf(user.getAdsCount()));
        holder.favsCountText.setText(String.valueOf(user.getFavoritesCount()));
        // The counters show only when both counts are non-negative. For example, 3 ads and -1
        // favourites hides the row even though both numbers were set above.
        holder.countersContainer
                .setVisibility((user.getAdsCount() >= 0 && user.getFavoritesCount() >= 0) ? View.VISIBLE : View.GONE);

        if(!TextUtils.isEmpty(user.getAvatarUrl())){
            int primaryColor = ContextCompat.getColor(SgmApplication.getAppContext(), R.color.left_drawer_primary_color_light);
            // The load is queued on the background view's message queue rather than run inline. It
            // receives both image views, the light primary color and a weak reference to the
            // placeholder callback.
            holder.backgroundImage.post(() -> {
                ImageLoader.loadImageProfile(
                        Uri.parse(user.getAvatarUrl()),
                        holder.backgroundImage,
                        holder.avatarImage,
                        primaryColor,
                        new WeakReference<ColorsCallback>(placeholderColorsCallback),
                        true
                );
            });
            holder.avatarBorder.setVisibility(View.VISIBLE);
        }else{
            // Without an avatar URL the whole item gets the light primary color, and avatarBorder
            // keeps whatever visibility it already had.
            this.setBackgroundResource(R.color.left_drawer_primary_color_light);
        }
    }

    private void showLoggedOutState() {
        holder.loginContainer.setVisibility(View.VISIBLE);
        holder.userContainer.setVisibility(View.GONE);
        holder.avatarIcon.setVisibility(View.GONE);
        holder.avatarBorder.setVisibility(View.GONE);
        holder.nameText.setText(R.string.left_drawer_login_label);
        holder.backgroundImage.setImageResource(R.drawable.left_drawer_profile_background_not_available);
        holder.avatarBorder.setVisibility(View.GONE);
        holder.avatarImage.setImageBitmap(null);
        holder.avatarImage.setBackgroundColor(
                ContextCompat.getColor(SgmApplication.getAppContext(), R.color.left_drawer_primary_color_light));
        // Called on every logged-out refresh, including the first one from init.
        drawerListener.onUserLoggedOut();
    }

    public void updateCounters() {
        // Does nothing when logged out or while holder is unset, leaving the current layout as it
        // is.
        if (holder != null) {
            User user = User.getInstance(SgmApplication.getAppContext());
            if (user.isLoggedIn()) {
                holder.adsCountText.setText(String.valueOf(user.getAdsCount()));
                holder.favsCountText.setText(String.valueOf(user.getFavoritesCount()));
                holder.countersContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sets a fixed resource color on the avatar background; the primary and secondary values
     * passed in are not read.
     */
    private void setPlaceholderColor(int primary, int secondary) {
        holder.avatarImage.setBackgroundColor(
                ContextCompat.getColor(SgmApplication.getAppContext(), R.color.left_drawer_primary_color));
    }

    public UserItem setDrawerListener(LeftDrawerListener listener) {
        this.drawerListener = (listener != null) ? listener : new LeftDrawerListener.Null();
        return this;
    }

    /**
     * Caches the findViewById results from init, so state changes don't search the view tree
     * again.
     */
    static class DrawerItemHolder {
        ViewGroup loginContainer;
        ViewGroup userContainer;
        ViewGroup countersContainer;
        IconicsImageView avatarIcon;
        TextView nameText;
        TextView adsCountText;
        TextView favsCountText;
        ImageView avatarImage;
        ImageView avatarBorder;
        ImageView backgroundImage;
    }
}
