/*
 * Shows the post-renewal confirmation for an ad image: as a dialog fragment with no listener on
 * tablets, or on other devices as a full-screen activity that receives the image under the adImage
 * extra.
 */
package com.pelvoria.segundamano.myads.renew;

import android.app.Activity;
import android.content.Intent;

import com.pelvoria.segundamano.myads.renew.views.RenewedAdLandingActivity;
import com.pelvoria.segundamano.myads.renew.views.RenewedAdLandingFragment;
import com.pelvoria.segundamano.utils.Utilidades;

public class RenewAd {
    public void showRenewedAd(Activity activity, String adImage) {
        if (Utilidades.isTablet(activity)) {
            RenewedAdLandingFragment.newInstance(adImage,null).show(activity.getFragmentManager(), "RenewedAdDialogFragment");
        } else {
            Intent intent = new Intent(activity, RenewedAdLandingActivity.class);
            intent.putExtra("adImage", adImage);
            activity.startActivity(intent);
        }

    }

}
