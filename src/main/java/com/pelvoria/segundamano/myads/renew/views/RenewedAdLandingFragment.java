/*
 * Confirmation screen shown after an ad is renewed, either as a dialog on tablets or embedded in
 * RenewedAdLandingActivity. The ad image path arrives in the arguments under adImage and is loaded
 * from the small-images URL, and creating the fragment records tracking events. The close button
 * calls the listener when one was given and otherwise starts the main activity itself. The click
 * handler is attached in onStart and removed in onStop.
 */
package com.pelvoria.segundamano.myads.renew.views;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.at.ATTag;

import de.hdodenhof.circleimageview.CircleImageView;

public class RenewedAdLandingFragment extends DialogFragment {

    @Bind(R.id.closeButton) Button closeButton;
    @Bind(R.id.adImage) CircleImageView adImage;
    private View view;
    private String imageUrl;
    private ImageLoader imageLoader;
    /**
     * Set only by the factory methods and not kept in the arguments, so a fragment recreated by
     * the system has no listener and falls back to closeAndGoToMain.
     */
    private RenewedAdLandingView listener;


    /**
     * Used for the tablet dialog: wraps the image path in a fresh bundle under adImage.
     */
    public static RenewedAdLandingFragment newInstance(String adImage, RenewedAdLandingView listener) {
        RenewedAdLandingFragment fragment = new RenewedAdLandingFragment();
        fragment.listener = listener;

        Bundle bundle = new Bundle();
        bundle.putString("adImage", adImage);
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Runs from onCreate, so these events fire on every fragment creation, including recreation
     * after a configuration change.
     */
    private void trackScreen() {
        Context context = getActivity().getApplicationContext();
        ATTag.init(context, Constants.logsTag, Constants.siteId, "").setSecure(true);
        Xiti.trackScreen("ad_renew::screen::ad_renew_confirmation_screen::ad_renew_confirmation");
        AppsFlyerTracker.trackEvent(context, "ad_renew");
    }

    private void setupCloseButton() {
        if (getActivity() != null) {
            closeButton.setOnClickListener(v -> {
                if (listener == null) {
                    closeAndGoToMain();
                } else {
                    listener.onCloseRequested();
                }

            });
        }
    }

    private void setupViews() {
        // getDialog is null when the fragment is embedded in an activity layout rather than shown
        // as a dialog.
        if (getDialog() != null) {
            getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
            getDialog().setCanceledOnTouchOutside(false);
        }
        // An empty or missing image path skips loading and leaves the image view as inflated.
        if (!TextUtils.isEmpty(imageUrl)) {
            if (imageLoader == null) {
                imageLoader = new ImageLoader(getActivity().getApplicationContext(), R.color.turquoise_light);
            }
            // The loader is created once and reused across view recreations; the image path is
            // appended to the small-images base URL.
            imageLoader.loadImageWithoutThumbnail(Constants.smallImagesUrl.concat(imageUrl), adImage, true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle must run before the dialog is created, so it comes before super.onCreate.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.RenewAdTheme);
        super.onCreate(savedInstanceState);
        // Both factory methods leave the image under the adImage key, so this works for either
        // entry point.
        this.imageUrl = getArguments().getString("adImage");

        trackScreen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_renew_ad_landing, container, false);
        ButterKnife.bind(this, view);
        setupViews();
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SgmApplication.getRefWatcher().watch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.unbind(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        view = null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (closeButton != null) {
            setupCloseButton();
        }
    }

    /**
     * The click listener is dropped on stop and is set again in onStart.
     */
    @Override
    public void onStop() {
        if (getActivity() != null) {
            if (closeButton != null) {
                closeButton.setOnClickListener(null);
            }
        }
        super.onStop();
    }

    /**
     * Used by the activity: the intent extras become the arguments directly, so they must carry
     * the image under adImage.
     */
    public static RenewedAdLandingFragment newInstance(Bundle extras, RenewedAdLandingView listener) {
        RenewedAdLandingFragment fragment = new RenewedAdLandingFragment();
        fragment.listener = listener;
        fragment.setArguments(extras);
        return fragment;
    }

    private void closeAndGoToMain() {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), MainActivity.class);
            // Starts the main activity, then cancels the dialog when the fragment is shown as one;
            // an embedded fragment has no dialog to cancel.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.putExtra("fragmentTo", 10);
            startActivity(intent);
            if(getDialog()!=null){
                getDialog().cancel();
            }
        }
    }
}
