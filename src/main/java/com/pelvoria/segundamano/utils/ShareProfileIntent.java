package com.pelvoria.segundamano.utils;

import android.app.Activity;
import android.content.Intent;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;

/**
 * Share sheet with the link to a user's public profile (the "pid" deep link that
 * UserGalleryListActivity opens).
 */
public class ShareProfileIntent {

    public static Intent createShareProfileIntent(Activity activity, String userId) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, Constants.wwwUrl + "/perfil?pid=" + userId);
        return Intent.createChooser(share, activity.getString(R.string.share_profile));
    }
}
