/*
 * Opens the generic ad list for the followers of a given user id. It attaches a tracking object
 * whose chapter, name and secondary label depend on whether that id belongs to the signed-in user.
 */
package com.pelvoria.segundamano.follow.navigator;

import android.content.Context;
import android.content.Intent;

import com.pelvoria.segundamano.ads.models.AdsListXitiTrack;
import com.pelvoria.segundamano.ads.views.GenericAdsListActivity;
import com.pelvoria.segundamano.follow.presenter.FollowAdsListNavigation;
import com.renvivan.vibbo.user.auth.User;

public class FollowersAdsListNavigator implements FollowAdsListNavigation {

    private Context context;

    public FollowersAdsListNavigator(final Context context) {
        this.context = context;
    }

    @Override
    public void openAdsList( long myUserId) {
        // The id counts as the signed-in user's own only when User's id is non-null and equals the
        // decimal form of myUserId, ignoring case. For example, id "42" with myUserId 42 gives
        // true, and a null id gives false.
        final AdsListXitiTrack track = buildTrack(User.getUser(context).getId() != null && User.getUser(context).getId().equalsIgnoreCase(String.valueOf(myUserId)));
        final Intent intent = GenericAdsListActivity.createIntent(context, "followers_of", String.valueOf(myUserId), track);
        context.startActivity(intent);
    }

    public AdsListXitiTrack buildTrack(boolean isMyUserId) {
        final AdsListXitiTrack.Builder builder = new AdsListXitiTrack.Builder();
        if (isMyUserId) {
            builder.withChapter("250");
            builder.withName("Area_personal::followers::my_followers_ads");
            builder.withSecondary("my_followers_ads_list");
        } else {
            builder.withChapter("240");
            builder.withName("Parrilla_usuario::followers::other_followers_ads");
            builder.withSecondary("other_followers_ads_list");
        }
        builder.withTertiary("detail_click");
        return builder.build();
    }

}
