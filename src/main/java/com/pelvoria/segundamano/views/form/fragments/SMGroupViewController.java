/*
 * Hosts one group of form field views, identified by the fieldKey argument, inside a LinearLayout.
 * On creation it reads the group's views from the host form and records a group screen hit with
 * Xiti. If the group is not empty, it asks the form to reset the field. Views are added to the
 * layout only through setViews, which replaces the list and renders it again, and tapping the
 * container hides the soft keyboard.
 */
package com.pelvoria.segundamano.views.form.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.views.form.SMBaseView;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;
import com.renvivan.segundamano.user.User;

import java.util.LinkedList;
import java.util.List;

public class SMGroupViewController extends Fragment {

    public Context context;
    private SMFormInterface form;
    private String fieldKey;
    private LinearLayout container;
    private List<SMBaseView> views = new LinkedList<SMBaseView>();
    /**
     * Selects the alternative tracking call. It must be set before onCreateView, where tracking
     * runs.
     */
    private boolean altTracking;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
        // The host activity must implement SMFormInterface, or this cast throws.
        this.form = (SMFormInterface) this.context;
    }

    private void trackScreen() {
        if (altTracking) {
            // Both tracking calls send the field key and the current user's id.
            Xiti.trackAltGroupScreen(fieldKey, User.getInstance(getActivity().getApplicationContext()).getUserId());
        } else {
            Xiti.trackGroupScreen(fieldKey, User.getInstance(getActivity().getApplicationContext()).getUserId());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Requires arguments that contain fieldKey. The list taken from the form is stored but not
        // added to the layout here.
        fieldKey = getArguments().getString("fieldKey");
        this.views = form.getViews(fieldKey);
        trackScreen();
        View view = inflater.inflate(R.layout.fragment_group, container, false);
        this.container = (LinearLayout) view.findViewById(R.id.groupContainer);
        this.container.setOnClickListener(v -> hideKeyboard(v));

        if (this.views.size() > 0) {
            // Runs only for a non-empty group.
            requestGroup();
        }

        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Passes no flags and uses the tapped view's window token.
     */
    static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext().getSystemService(Activity
                .INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null && menu.findItem(R.id.applyUpgrades) != null) {
            menu.findItem(R.id.applyUpgrades).setVisible(false);
        }
    }

    public void requestGroup() {
        form.resetField(fieldKey);
    }

    public void setViews(List<SMBaseView> views) {
        // Can be called before the view exists; rendering is then skipped, and onCreateView later
        // replaces this list with the form's.
        this.views = views;
        renderViews();
    }

    private void renderViews() {

        if (container != null) {
            // Clears the old children before adding the new list. An empty list leaves the
            // container's visibility unchanged.
            container.removeAllViewsInLayout();
            container.removeAllViews();

            if (views != null) {
                int viewSize = views.size();
                for (SMBaseView view : views) {
                    // Each SMBaseView is added directly, so it must not already have another
                    // parent.
                    container.addView(view);
                }
                if (viewSize > 0) {
                    container.setVisibility(View.VISIBLE);
                }
            }
        }

    }

    public void setAltTracking(boolean altTracking) {
        this.altTracking = altTracking;
    }

}
