/*
 * Opens the bump screen for one listing: on tablets it shows a dialog fragment, and elsewhere it
 * starts a separate activity. Both paths hand over the listing id under the same "externalListId"
 * key.
 */
package com.pelvoria.segundamano.adDetail.views;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.pelvoria.segundamano.bump.activities.BumpActivity;
import com.pelvoria.segundamano.bump.fragments.BumpFragment;
import com.pelvoria.segundamano.utils.Utilidades;

public class BumpAd {
    /**
     * The context must be an Activity because the tablet path needs its fragment manager and the
     * other path starts an activity from it.
     */
    public void showBump(Activity context, String externalListId) {
        if (Utilidades.isTablet(context)) {
            BumpFragment dlg = new BumpFragment();
            Bundle setData = new Bundle();
            setData.putString("externalListId", externalListId);
            dlg.setArguments(setData);
            dlg.show(context.getFragmentManager(), "BumpFragment");
        } else {
            Intent intent = new Intent(context, BumpActivity.class);
            intent.putExtra("externalListId", externalListId);
            context.startActivity(intent);
        }
    }
}
