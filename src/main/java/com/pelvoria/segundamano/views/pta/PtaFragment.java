/*
 * Shows a page of form field views in a scrolling container and hands control to the host
 * activity's next step when its button is pressed. onAttach casts the host activity to
 * SMFormInterface and OnCompletePTAFragmentListener, so the host must implement both, and
 * onCreateView reports back through onFragmentReady. Views arrive through setViews, which stores
 * the list and re-fills the container. Before onCreateView the container is null, so the views are
 * only stored; onCreateView does not add them and only asks the form to validate when the list is
 * non-empty.
 */
package com.pelvoria.segundamano.views.pta;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.form.SMBaseView;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

import java.util.LinkedList;
import java.util.List;

public class PtaFragment extends Fragment {

    public interface OnCompletePTAFragmentListener {
        void onFragmentReady(Fragment fragment);
    }

    private Button button;

    public Context context;
    /**
     * A callback interface that all activities containing this fragment must
     * implement. It is notified once the fragment's view has been created.
     */
    private OnCompletePTAFragmentListener listener;
    private SMFormInterface formInterface;

    /**
     * Starts empty so the size check in onCreateView works before any setViews call; setViews
     * replaces the reference with the caller's list.
     */
    private List<SMBaseView> pageViews = new LinkedList<>();

    private LinearLayout pageContainer;
    private ScrollView scrollView;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        // Either cast throws ClassCastException if the host activity lacks the interface.
        formInterface = (SMFormInterface) context;
        listener = (OnCompletePTAFragmentListener) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_pta, container, false);

        // Adding fields
        pageContainer = (LinearLayout) rootView.findViewById(R.id.viewcontainer);
        scrollView = (ScrollView) rootView.findViewById(R.id.scroll_pta);
        pageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
            }
        });


        button = (Button) rootView.findViewById(R.id.btnNext);

        // True only if setViews ran before the view was created.
        if (pageViews.size() > 0) {
            formInterface.validateAll();
        }

        // Runs after pageContainer is bound, so a listener that calls setViews here gets its views
        // added at once.
        listener.onFragmentReady(this);

        if (button != null) {
            button.setText(R.string.sm_continue);
            Utilidades.KeyboardHide(getActivity(), button.getWindowToken());
            button.setOnClickListener(this::onNextClicked);
        }


        return rootView;
    }

    static void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
                .getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    void onNextClicked(View view){
        // getActivity is null once the fragment is detached; the cast also requires the host to be
        // a PtaView.
        if (getActivity() != null) {
            ((PtaView) getActivity()).nextStep();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SgmApplication.getRefWatcher().watch(this);
    }


    public void setViews(List<SMBaseView> smFieldBaseViews) {
        pageViews = smFieldBaseViews;
        refreshViews();
    }

    private void refreshViews() {
        if (pageViews != null) {
            final int viewCount = pageViews.size();
            try {

                // Clearing first keeps repeated setViews calls from stacking views; if removal
                // throws, the trace is printed and adding still goes ahead.
                if (pageContainer != null && pageContainer.getChildCount() > 0) {
                    pageContainer.removeViews(0, pageContainer.getChildCount());
                }

            } catch (Exception e) {
               e.printStackTrace();
            }

            // The null check stops any adding before onCreateView; with three views they land at
            // indexes 0, 1, 2 in list order.
            for (int i = 0; pageContainer != null && i < viewCount; i++) {
                pageContainer.addView(pageViews.get(i), i);
            }
        }
    }


}
