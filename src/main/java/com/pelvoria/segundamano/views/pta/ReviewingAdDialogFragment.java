/*
 * A no-title dialog fragment that reads the "isEditMode" and "ptaStatus" arguments in onCreate
 * and, on a fresh creation only, sends landing analytics chosen by them; onCreateView then
 * inflates the layout and binds closeButton. The close listener exists only between onStart and
 * onStop, and a tap opens MainActivity with a "fragmentTo" extra and cancels the dialog. Teardown
 * unbinds the views in onDestroyView, hands the fragment to the application's ref watcher in
 * onDestroy and drops the root view in onDetach.
 */
package com.pelvoria.segundamano.views.pta;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.tracking.GoogleAdwordsTracker;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.Enumerators;
import com.at.ATTag;

public class ReviewingAdDialogFragment extends DialogFragment {
    private View rootView;
    private int ptaStatus;
    private Boolean isEditMode;
    @Bind(R.id.closeButton)
    Button closeButton;

    private void setupCloseButton() {
        // The attachment check runs both when the listener is installed and again at tap time,
        // because the activity may be gone by the time the user taps.
        if (getActivity() != null) {
            closeButton.setOnClickListener(view -> {
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    );
                    intent.putExtra("fragmentTo", 10);
                    startActivity(intent);
                    getDialog().cancel();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle must run before DialogFragment builds its dialog, which happens after onCreate,
        // so the no-title style takes effect here.
        setStyle(STYLE_NO_TITLE, 0);
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null at this point; a missing key reads as false or 0.
        isEditMode = getArguments().getBoolean("isEditMode");
        ptaStatus = getArguments().getInt("ptaStatus");
        // Tracking runs only on the first onCreate, while the fragment is attached, so
        // getActivity() is non-null inside trackLanding.
        if (savedInstanceState == null) {
            trackLanding();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_reviewing_ad_dialog, container, false);
        ButterKnife.bind(this, rootView);

        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SgmApplication.getRefWatcher().watch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // This clears closeButton through the binder, which is why onStart and onStop check it for
        // null.
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        rootView = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (closeButton != null) {
            setupCloseButton();
        }
    }

    @Override
    public void onStop() {
        if (getActivity() != null && closeButton != null) {
            // Removing the listener on stop means taps are handled only while the fragment is
            // started; onStart installs it again.
            closeButton.setOnClickListener(null);
        }
        super.onStop();
    }

    private void trackLanding() {

        // Initialises ATTag with the application context and the log tag and site id from
        // Constants, and turns on secure mode.
        ATTag.init(getActivity().getApplicationContext(), Constants.logsTag, Constants.siteId, "")
                .setSecure(true);

        // SENT_MAXIMUM_ADS_REACHED records only a listing view. Every other status also reports the
        // insertion to AppsFlyer and AdWords.
        if (ptaStatus == Enumerators.Pta.Status.SENT_MAXIMUM_ADS_REACHED) {
            Xiti.trackListingView("pta_maxads::pta_landing_maxads");
        } else {
            if (ptaStatus == Enumerators.Pta.Status.SENT_FAKE) {
                Xiti.trackListingView("pta_fraude::pta_landing_fake");
            } else if (isEditMode) {
                Xiti.trackListingFollow("pta_confirmacion::pta_edit_landing");
            } else {
                Xiti.trackListingView("pta_confirmacion::pta_landing");
            }
            AppsFlyerTracker.trackSimpleEvent(getActivity().getApplicationContext(), "ad_insertion");
            GoogleAdwordsTracker.reportDefaultConversion(getActivity().getApplicationContext());
        }
    }
}
