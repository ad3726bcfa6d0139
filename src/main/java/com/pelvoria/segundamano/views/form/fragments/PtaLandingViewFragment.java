/*
 * Shows the last screen after an ad is sent. In onCreate it reads the message, a numeric status
 * and the edit flag from the arguments, then sends the analytics tags for that outcome.
 * onCreateView binds the views through ButterKnife and uses the same status to choose which texts
 * and buttons appear; onDestroyView releases those bindings. Once the activity exists, the "post
 * another ad" button is wired to the delegate's insertNewAd.
 */
package com.pelvoria.segundamano.views.form.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.Constantes;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;
import com.appsflyer.AppsFlyerLib;
import com.at.ATTag;

/**
 * Fragment de pantalla PtaLanding. Es la pantalla con la que termina el proceso de envío de un
 * nuevo anuncio a través de PTA.
 */
public class PtaLandingViewFragment extends Fragment {
    private SMFormInterface delegate;

    @InjectView(R.id.ptalanding_text_btPonOtroAnuncio)Button addNewAdButton;

    @InjectView(R.id.ptalanding_text_mas) TextView moreText;
    @InjectView(R.id.ptalanding_text_message) TextView messageText;
    @InjectView(R.id.ptalanding_text_thanks) TextView textThanks;
    @InjectView(R.id.ptalanding_text_ad) TextView adText;

    private String message;
    private int ptaStatus;
    private boolean editMode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The cast requires the activity to implement SMFormInterface; otherwise attaching throws
        // ClassCastException.
        delegate = (SMFormInterface) getActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        message = getArguments().getString("message");
        ptaStatus = getArguments().getInt("ptaStatus");
        editMode = getArguments().getBoolean("isEditMode");

        // Tracking runs in onCreate, so with the retained instance it is not sent again when only
        // the view is rebuilt.
        setTracking();
    }

    private void setTracking(){
        // The ATTag tracker is set up in HTTPS mode before any Xiti tag is sent below.
        ATTag.init(getActivity().getApplicationContext(), Constants.SUBDOMAIN,
                Constants.SITEID, Constantes.SUBSITE).setModeHttps(true);

        // Status 9 sends only its tag and skips the AppsFlyer event, while every other status ends
        // with the "ad_insertion" event. For example, status 8 sends the fraud tag plus the event,
        // and edit mode with any other status sends the edit tag plus the event.
        if (ptaStatus == 9){
            // Maximo de anuncios
            Xiti.marcarPTA("pta_maxads::pta_landing_maxads");
        } else {
            if (ptaStatus == 8){
                // Es fraude
                Xiti.marcarPTA("pta_fraude::pta_landing_fake");
            } else if (editMode){
                Xiti.marcarPTAEdit("pta_confirmacion::pta_edit_landing");
            } else {
                // Se sube el anuncio
                Xiti.marcarPTA("pta_confirmacion::pta_landing");
            }
            AppsFlyerLib.sendTrackingWithEvent(getActivity().getApplicationContext(), "ad_insertion", "");
        }
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View fragmentView = inflater.inflate(R.layout.fragment_ptalanding, container, false);
            ButterKnife.inject(this, fragmentView);

            // The ad text appears only for status 2.
            adText.setVisibility((ptaStatus == 2)? View.VISIBLE :View.GONE);

        // Status 9 hides the extra text and the new-ad button, so the click listener set in
        // InitViews is then unreachable.
        moreText.setVisibility((ptaStatus == 9) ? View.GONE : View.VISIBLE);
        addNewAdButton.setVisibility((ptaStatus == 9)? View.GONE : View.VISIBLE);

            // The message argument is used only for status 9, where it is rendered as HTML; other
            // statuses keep the layout's own text and the thanks line.
            if(ptaStatus ==9){
                messageText.setText(Html.fromHtml(message));
                textThanks.setVisibility(View.GONE);
            }

            setRetainInstance(true);
        setHasOptionsMenu(true);

        return fragmentView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the bindings stops the retained fragment from holding views of the destroyed
        // hierarchy until onCreateView binds new ones.
        ButterKnife.reset(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (menu != null && menu.findItem(R.id.action_reset_pta) != null){
            menu.findItem(R.id.action_reset_pta).setVisible(false);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    void init() {
        InitViews();
    }

    private void InitViews() {
        addNewAdButton.setOnClickListener(view -> delegate.insertNewAd());
    }


}
