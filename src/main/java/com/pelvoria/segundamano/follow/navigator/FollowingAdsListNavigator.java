/*
 * Opens the generic ad list for the users a given user id follows, with a tracking object chosen
 * by whether that id is the signed-in user's. It passes "following_of" and its own tracking labels
 * to the same list screen the followers navigator uses.
 */
package com.pelvoria.segundamano.follow.navigator;

import android.content.Context;
import android.content.Intent;

import com.pelvoria.segundamano.ads.models.AdsListXitiTrack;
import com.pelvoria.segundamano.ads.views.GenericAdsListActivity;
import com.pelvoria.segundamano.follow.presenter.FollowAdsListNavigation;
import com.renvivan.vibbo.user.auth.User;

public class FollowingAdsListNavigator implements FollowAdsListNavigation {

    private Context context;

    public FollowingAdsListNavigator(final Context context) {
        this.context = context;
    }

    @Override
    public void openAdsList( long myUserId) {
        final AdsListXitiTrack track = buildTrack(User.getUser(context).getId() != null && User.getUser(context).getId().equalsIgnoreCase(String.valueOf(myUserId)));
        final Intent intent = GenericAdsListActivity.createIntent(context, "following_of", String.valueOf(myUserId), track);
        context.startActivity(intent);
    }

    /**
     * Both branches end with the same "detail_click" tertiary label. Only chapter, name and
     * secondary differ: "250" with the my_following labels when isMyUserId is true, and "240" with
     * the other_following labels otherwise.
     */
    public AdsListXitiTrack buildTrack(boolean isMyUserId) { final AdsListXitiTrack.Builder builder = new AdsListXitiTrack.Builder();
        if (isMyUserId) {
            builder.withChapter("250");
            builder.withName("Area_personal::followers::my_following_ads");
            builder.withSecondary("my_following_ads_list");
        } else {
            builder.withChapter("240");
            builder.withName("Parrilla_usuario::followers::other_following_ads");
            builder.withSecondary("other_following_ads_list");
        }
        builder.withTertiary("detail_click");
        return builder.build();
    }

}
