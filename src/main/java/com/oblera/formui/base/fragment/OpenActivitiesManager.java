package com.oblera.formui.base.fragment;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.presenters.FormPresenter;

/**
 * Used to implement some actions on the activities launched from the forms.
 */
public interface OpenActivitiesManager {

    /**
     * Called when the form is about to open an activity
     *
     * @param fragment Fragment from which the activity will be opened
     * @param field    Field that will be updated as a result of the activity opened.
     */
    void onOpenActivity(Fragment fragment, Field field);

    /**
     * Called after opening the activity. It is usual to update the field's value here.
     *
     * @param requestCode request code given to the activity.
     *                    It can be different depending on the field type
     * @param resultCode  result code given to the activity.
     * @param data        activity result.
     */
    void onActivityResult(FormPresenter formPresenter, int requestCode, int resultCode, Intent data);
}
