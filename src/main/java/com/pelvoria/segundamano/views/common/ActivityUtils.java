/*
 * Static helpers that add a fragment into the activity's fragment_container or remove it, each
 * through its own committed transaction.
 */
package com.pelvoria.segundamano.views.common;

import androidx.fragment.app.Fragment;

import androidx.appcompat.app.AppCompatActivity;

import com.pelvoria.segundamano.R;

public class ActivityUtils {

    public static void addFragment(AppCompatActivity activity, Fragment fragment) {
        // The isAdded check stops a fragment that is already attached from being added a second
        // time.
        if (!fragment.isAdded()) {
            activity.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment).commit();
        }
    }

    public static void removeFragment(AppCompatActivity activity, Fragment fragment){
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commit();
    }
}
