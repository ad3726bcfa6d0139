/*
 * Builds the intent that opens DeletionSurveyActivity for one ad. It copies the ad's id, subject,
 * image, price and date into the extras that activity reads, and adds navigationOrigin "MyAds".
 */
package com.pelvoria.segundamano.user.views.activities;

import android.app.Activity;
import android.content.Intent;

import com.renvivan.segundamano.user.myads.MyAd;

public class DeletionSurveyActivityIntentBuilder {

    private final Activity activity;

    public DeletionSurveyActivityIntentBuilder(Activity activity) {
        this.activity = activity;
    }

    public Intent build(MyAd myAd){
        Intent intent = new Intent(activity, DeletionSurveyActivity.class);
        intent.putExtra("adId", myAd.getId());
        intent.putExtra("adSubject", myAd.getSubject());
        intent.putExtra("adImage", myAd.getImage());
        intent.putExtra("adPrice", myAd.getPrice());
        intent.putExtra("adDate", myAd.getDate());
        intent.putExtra("navigationOrigin", "MyAds");
        return intent;
    }
}
