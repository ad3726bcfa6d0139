/*
 * Binds a list of followed-user records into rows that show a name, an avatar and a follow button.
 * bindItem hides the button on the logged-in user's own row. On other rows it wires the button to
 * the record's follow state and to clickState for tracking. Avatars load through Glide with a
 * placeholder, and tapping a row hands its item to the adapter's item callback.
 */
package com.pelvoria.segundamano.follow.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.follow.dto.FollowedDto;
import com.pelvoria.segundamano.follow.tag.click.FollowClickState;
import com.bumptech.glide.RequestManager;
import com.pelvoria.segundamano.widget.FollowButton;
import com.pelvoria.segundamano.widget.RecyclerArrayAdapter;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.renvivan.vibbo.user.auth.User;

public class FollowUserAdapter extends RecyclerArrayAdapter<FollowedDto, FollowUserAdapter.Holder> {

    /**
     * The drawable shown while an avatar loads and also when a record has no picture.
     */
    private final int placeholderRes;
    private final User user;
    private final RequestManager glideRequests;
    /**
     * May be null, in which case follow taps are not tracked.
     */
    private final FollowClickState clickState;

    public FollowUserAdapter(RequestManager glideRequests, User user, int placeholderRes, LayoutInflater inflater, FollowClickState clickState) {
        super(inflater);
        this.user = user;
        this.placeholderRes = placeholderRes;
        this.glideRequests = glideRequests;
        this.clickState = clickState;
    }

    @Override
    protected Holder createItemViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.follow_user_row, parent, false));
    }

    @Override
    protected long getStableId(FollowedDto item) {
        // The record's id serves as the stable row id, so two records with the same id share one
        // identity.
        return item.getId();
    }

    @Override
    protected void bindItem(Holder holder, FollowedDto item) {
        holder.textName.setText(item.getName());

        // The ids are compared as strings: with a user id of "42" and an item id of 42, the row
        // counts as the user's own and the button is hidden. A null user id also takes the own-row
        // branch.
        if (user.getId() != null && !user.getId().equals(String.valueOf(item.getId()))) {
            holder.bindFollowButton(item);
            holder.setOwnItem(false);
            holder.followButton.setVisibility(View.VISIBLE);
        } else {
            holder.setOwnItem(true);
            // INVISIBLE keeps the button's space, so own rows stay aligned with the others.
            holder.followButton.setVisibility(View.INVISIBLE);
        }


        String imagePath = item.getProfilePic();

        // Without a picture the placeholder is set directly, which also replaces any image left
        // over from a recycled row.
        if (imagePath != null) {
            glideRequests.load(imagePath)
                    .apply(new RequestOptions().placeholder(placeholderRes))
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .into(holder.imageProfile);
        } else {
            holder.imageProfile.setImageResource(placeholderRes);
        }
    }

    public class Holder extends RecyclerView.ViewHolder {
        @Bind(R.id.imageProfile)
        ImageView imageProfile;
        @Bind(R.id.textName)
        TextView textName;
        @Bind(R.id.follow_button)
        FollowButton followButton;

        public Holder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            // The adapter position is read at click time, so the item matches the row's current
            // place in the list.
            view.setOnClickListener(v -> getItemCallback().onItemSelected(getItem(getAdapterPosition())));
        }

        /**
         * Passes the record's id and its current following flag to the button. The callback
         * returns this same record for any requested id and does nothing when a login is needed.
         */
        public void bindFollowButton(FollowedDto item) {
            followButton.bindWithState(item.getId(), new FollowButton.RequestCallback() {
                @Override
                public void onLoginNeeded() {

                }

                @Override
                public FollowedDto getFollowedDto(long userId) {
                    return item;
                }
            }, item.isFollowing());
        }

        /**
         * On other users' rows the callback tracks each follow request through clickState:
         * unfollow if the button already shows following, follow otherwise. Own rows clear the
         * button's click listener instead.
         */
        public void setOwnItem(boolean ownItem) {
            if (!ownItem) {
                followButton.setFollowButtonCallback(new FollowButton.FollowButtonCallback() {
                    @Override
                    public void onStateChanged(boolean following) {
                    }

                    @Override
                    public void onReset() {
                    }

                    @Override
                    public void onFollowingUpdated(boolean following) {
                    }

                    @Override
                    public void onFollowRequested(FollowButton followButton, boolean follow) {
                        if (clickState != null) {
                            if (followButton.isFollowing()) {
                                clickState.trackUnfollow();
                            } else {
                                clickState.trackFollow(followButton.getContext());
                            }
                        }
                    }
                });
            } else {
                followButton.setOnClickListener(null);
            }
        }
    }
}
