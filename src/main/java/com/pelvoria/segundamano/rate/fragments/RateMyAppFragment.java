/*
 * Shows the rate-the-app prompt either as a dialog or embedded in an activity, and records the
 * user's answer in the private preferences file preferenciasUsuarioContacto. Creating the fragment
 * resets three prompt counters. onCreateView inflates the layout and then wires four buttons. Each
 * button uses getDialog() to decide whether it runs as a dialog, in which case it dismisses, or
 * embedded, in which case it finishes the host activity or swaps the content frame. Yes and cancel
 * mark the current version as rated, and cancel also sets neverShowAgain. Not-sure writes nothing.
 */
package com.pelvoria.segundamano.rate.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;

public class RateMyAppFragment extends DialogFragment {

    /**
     * Assigned in onCreateView before setupButtons runs, because setupButtons finds every button
     * through it.
     */
    private View rootView;

    private void setupButtons() {
        final View yes = rootView.findViewById(R.id.rateAppYes);
        final View no = rootView.findViewById(R.id.rateAppNo);
        final View noSure = rootView.findViewById(R.id.rateAppNosure);
        final View cancel = rootView.findViewById(R.id.rateAppCancel);

        // Marks the version as rated before leaving. It then tries the market: URI, which needs an
        // app that handles it. When no activity does, the same listing is opened as a web page.
        yes.setOnClickListener(v -> {
            saveReviewedVersion();
            try {
                startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=com.pelvoria.segundamano")));
            } catch (ActivityNotFoundException anfe) {
                startActivity(
                        new Intent(Intent.ACTION_VIEW,
                                Uri
                                        .parse("https://play.google.com/store/apps/details?id=com.pelvoria.segundamano&hl=es")));
            }

            // With no dialog the fragment is embedded in an activity, so closing the prompt means
            // finishing that host.
            if (getDialog() != null) {
                getDialog().dismiss();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // Moves to the follow-up screen in the same mode as this one. As a dialog, it dismisses
        // itself and shows the follow-up as a dialog. Embedded, it replaces the content_frame
        // container with the follow-up. No preference is written here.
        no.setOnClickListener(v -> {
            if (getDialog() != null) {
                getDialog().dismiss();
                RateMyAppNotLikeFragment.newInstance().show(getFragmentManager(), "");
            } else {
                RateMyAppNotLikeFragment fragment = new RateMyAppNotLikeFragment();
                FragmentTransaction ftc = getFragmentManager().beginTransaction();
                ftc.replace(R.id.content_frame, fragment, "RateMyAppNotLikeFragment");
                ftc.commit();
            }
        });

        // Only closes the prompt. No preference is written.
        noSure.setOnClickListener(v -> {
            if (getDialog() != null) {
                getDialog().dismiss();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // Records the rating as done and opts out of future prompts; see saveRatingDone.
        cancel.setOnClickListener(v -> {
            saveRatingDone();
            if (getDialog() != null) {
                getDialog().dismiss();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    public static RateMyAppFragment newInstance() {
        return new RateMyAppFragment();
    }

    /**
     * Writes userHasRated, the current version name and neverShowAgain through one editor, and
     * apply() persists them asynchronously. Nothing is written without an attached activity.
     */
    private void saveRatingDone() {
        if (getActivity() != null) {
            SharedPreferences preferences = getActivity()
                    .getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("userHasRated", true);
            //guardo la version que ha valorado
            edit.putString("reviewedVersion",
                    getAppVersionName(getActivity().getApplicationContext()));
            //guardo que no vuelva a salir nunca
            edit.putBoolean("neverShowAgain", true);
            edit.apply();
        }
    }

    /**
     * Same as saveRatingDone but without neverShowAgain, so only the rated flag and the version
     * are stored.
     */
    private void saveReviewedVersion() {
        if (getActivity() != null) {
            SharedPreferences preferences = getActivity()
                    .getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("userHasRated", true);
            //guardo la version que ha valorado
            edit.putString("reviewedVersion",
                    getAppVersionName(getActivity().getApplicationContext()));
            edit.apply();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar. A theme of 0 keeps the default theme.
        setStyle(STYLE_NO_TITLE, 0);

        // Runs on every creation of the fragment, including recreation, so the counters are reset
        // each time. It needs an attached activity to get the application context.
        if (getActivity() != null) {
            saveRemainingRatingCounts(getActivity().getApplicationContext());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_rate_app, container, false);

        // A window exists only in dialog mode. When embedded, getDialog() is null and this step is
        // skipped.
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }

        setupButtons();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SgmApplication.getRefWatcher().watch(this);
    }

    /**
     * Overwrites remainingEditAdsToRate and remainingNewAdsToRate with 2 and
     * remainingContactsToRate with 5, whatever they held before.
     */
    private void saveRemainingRatingCounts(Context context) {
        SharedPreferences preferences = context
                .getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = preferences.edit();

        //inicializo los contadores
        edit.putInt("remainingEditAdsToRate", 2);
        edit.putInt("remainingNewAdsToRate", 2);
        edit.putInt("remainingContactsToRate", 5);

        edit.apply();
    }

    /**
     * Looks up this app's own package. If the lookup fails, the stack trace is printed and the
     * initial empty string is returned, which the callers then store as reviewedVersion.
     */
    private String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA
            );
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }
}
