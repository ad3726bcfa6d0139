/*
 * Follow-up prompt that offers three choices: feedback by email, a store listing, or cancel. Like
 * the first prompt, it runs as a dialog or embedded, and uses getDialog() to choose between
 * dismissing itself and finishing the host activity. Every button first marks the current version
 * as rated in preferenciasUsuarioContacto. Cancel also sets neverShowAgain. rootView and the three
 * button fields are assigned during onCreateView, before any click can arrive.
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
import android.widget.Button;

import androidx.fragment.app.DialogFragment;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;

public class RateMyAppNotLikeFragment extends DialogFragment {

    private View rootView;

    private Button emailButton;
    private Button googlePlayButton;
    private Button cancelButton;

    private void setupButtons() {
        emailButton = (Button) rootView.findViewById(R.id.rateAppNoEmail);
        googlePlayButton = (Button) rootView.findViewById(R.id.rateAppNoGooglePlay);
        cancelButton = (Button) rootView.findViewById(R.id.rateAppCancel);

        // The rated state is saved before the mail step, so it is stored even when no mail app is
        // found and nothing opens.
        emailButton.setOnClickListener(v -> {
            saveRatedPreferences();
            sendFeedbackEmail();
            if (getDialog() != null) {
                getDialog().dismiss();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        googlePlayButton.setOnClickListener(v -> {
            saveRatedPreferences();
            // The market: URI needs an app that handles it. If none does,
            // ActivityNotFoundException triggers the fallback to the web listing.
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
            if (getDialog() != null) {
                getDialog().dismiss();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });

        // Cancel is the only button here that also opts out of future prompts.
        cancelButton.setOnClickListener(v -> {
            saveRatedPreferences();
            saveNeverShowAgain();
            if (getDialog() != null) {
                getDialog().dismiss();
            } else {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * Builds a mailto SENDTO intent with its subject and body taken from string resources. It
     * launches the intent through a chooser only if queryIntentActivities finds at least one
     * handler. Otherwise nothing starts and the click handler just closes the prompt.
     */
    private void sendFeedbackEmail() {
        //preparar intent + intent chooser
        Intent Email = new Intent(Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", "feedback@support.example", null));
        Email.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.rate_app_not_like));
        Email.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.rate_app_not_like_because));

        if (getActivity() != null && !getActivity()
                .getPackageManager()
                .queryIntentActivities(Email, 0)
                .isEmpty()) {
            getActivity().startActivity(Intent.createChooser(Email, "Enviar email"));
        }
    }

    public static RateMyAppNotLikeFragment newInstance() {
        return new RateMyAppNotLikeFragment();
    }

    /**
     * Sets only neverShowAgain. The rated flag is written separately by saveRatedPreferences.
     */
    private void saveNeverShowAgain() {
        if (getActivity() != null) {
            SharedPreferences preferences = getActivity()
                    .getSharedPreferences("preferenciasUsuarioContacto", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = preferences.edit();
            edit.putBoolean("neverShowAgain", true);
            edit.apply();
        }
    }

    /**
     * Stores userHasRated and the current version name. It does nothing without an attached
     * activity.
     */
    private void saveRatedPreferences() {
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
        // No title bar, with the default theme. Unlike RateMyAppFragment, creating this fragment
        // touches no preferences.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_rate_app_no, container, false);

        // A window exists only in dialog mode.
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
     * Returns the installed version name, or the initial empty string if the package lookup fails.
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
