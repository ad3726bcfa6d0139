/*
 * Shows the list of report reasons and sends a report for one ad, either as a dialog or inside
 * AbuseActivity. Picking a radio button sets a reason code and enables the send button; pressing
 * it builds an AbusePresenter that loads the ad and then posts the report on a worker thread. The
 * presenter calls back showLoading, showSuccess and hideLoading, which switch between the form and
 * the loading view on the UI thread. listId and catParent come from the arguments and survive
 * recreation through the saved state.
 */
package com.pelvoria.segundamano.abuse.views;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.adAbuse.interactors.AbuseInteractor;
import com.pelvoria.segundamano.adAbuse.presenters.AbusePresenter;
import com.pelvoria.segundamano.adAbuse.views.AbuseViewInterface;
import com.pelvoria.segundamano.legacynetwork.NetworkUtils;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.Utilidades;
import com.at.ATTag;

/**
 * Fragment para mostrar el formulario de denuncia de un anunci.
 */
public class AbuseFragment extends DialogFragment implements AbuseViewInterface {


    private String listId;

    private String catParent;

    private String reason = "";

    /**
     * Guards against duplicate submissions. It is set before sendReport and cleared whenever
     * loading ends, so a failed report can be sent again.
     */
    private boolean sending = false;

    private Button sendButton;

    private View loadingView, optionsView, buttonsView;

    private View rootView;

    /**
     * The keys "listId" and "catParent" must match those read in onCreate and restoreState and
     * those written in onSaveInstanceState.
     */
    public static AbuseFragment newInstance(String listId, String catParent) {
        Bundle args = new Bundle();
        args.putString("listId", listId);
        args.putString("catParent", catParent);
        AbuseFragment abuseFragment = new AbuseFragment();
        abuseFragment.setArguments(args);

        return abuseFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Drops the dialog title bar when the fragment is shown as a dialog.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        // Saved state takes precedence over the arguments; both hold the same two keys.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            listId = getArguments().getString("listId");
            catParent = getArguments().getString("catParent");
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        ATTag.init(activity.getApplicationContext(), Constants.logsTag, Constants.siteId, "").setSecure(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.denunciar_abuso, container, false);

        setupViews();

        return rootView;
    }

    private void restoreState(Bundle state) {
        listId = state.getString("listId");
        catParent = state.getString("catParent");
    }

    private void setupViews() {

        RadioGroup radioGroup = (RadioGroup) rootView.findViewById(R.id.listRadioGroup);

        sendButton = (Button) rootView.findViewById(R.id.AbusoBtnSend);
        // The flag stops a second tap from starting another report while one is in flight;
        // hideLoading clears it after each attempt.
        sendButton.setOnClickListener(v -> {
            if(!sending) {
                sending = true;
                sendReport();
            }
        });

        Button closeButton = (Button) rootView.findViewById(R.id.closeButtonAbuse);
        // The close button may be absent from the layout. When the fragment is shown as a dialog
        // it dismisses the dialog; otherwise it finishes the hosting activity.
        if(closeButton != null){
            closeButton.setOnClickListener(v -> {
                if (getDialog() != null) {
                    getDialog().dismiss();
                } else {
                    getActivity().finish();
                }
            });
        }

        // Each change first resets reason, then maps radio1 to radio6 onto the codes "1" to "6".
        // For example, checking radio3 sends "3". An unmatched id leaves reason empty while the
        // button is still enabled.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            reason = "";

            sendButton.setEnabled(true);
            sendButton.setClickable(true);
            sendButton.setAlpha(1f);

            switch (checkedId) {
                case R.id.radio1:
                    reason = "1";
                    break;
                case R.id.radio2:
                    reason = "2";
                    break;
                case R.id.radio3:
                    reason = "3";
                    break;
                case R.id.radio4:
                    reason = "4";
                    break;
                case R.id.radio5:
                    reason = "5";
                    break;
                case R.id.radio6:
                    reason = "6";
                    break;
                default:
                    break;
            }
        });

        optionsView = rootView.findViewById(R.id.optionsView);
        buttonsView = rootView.findViewById(R.id.buttonsView);
        loadingView = rootView.findViewById(R.id.loading);

    }

    /**
     * Reporta abuso al anuncio. Hace uso del cliente api y el modelo de abusos.
     */
    private void sendReport() {

        // A fresh interactor and presenter are built for each submission, so no state carries over
        // between attempts.
        AbuseInteractor abuseInteractor = new AbuseInteractor(new NetworkUtils());
        AbusePresenter abusePresenter = new AbusePresenter(abuseInteractor, this);
        abusePresenter.report(listId, reason);

        // Seguimos el analitica, tuene sentido ponerlo aqui?
        Xiti.trackAction(catParent, "confirmar_link_abuso");
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        SgmApplication
                .getRefWatcher()
                .watch(this);
    }

    @Override
    public void showSuccess() {

        // getActivity is null once the fragment is detached, and the early return skips both the
        // toast and the closing step.
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(() -> {
            sending = false;
            Toast.makeText(activity, activity.getString(R.string.abuso_msg_sent_ok), Toast.LENGTH_SHORT).show();
        });

        // On tablets the form is a dialog and is dismissed; on phones the hosting activity is
        // finished.
        boolean isTable = Utilidades.isTablet(activity);

        if (isTable) {
            this.dismiss();
        } else {
            activity.finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Written so that onCreate can pass this bundle to restoreState after recreation.
        outState.putString("listId", listId);
        outState.putString("catParent", catParent);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void showLoading() {

        getActivity().runOnUiThread(()-> {
            optionsView.setVisibility(View.GONE);
            buttonsView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
        });
    }

    @Override
    public void hideLoading() {

        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The presenter calls this after every attempt, whether it succeeded or failed, so the
        // form comes back and sending is cleared for a retry.
        activity.runOnUiThread(()-> {
            sending = false;
            loadingView.setVisibility(View.GONE);
            optionsView.setVisibility(View.VISIBLE);
            buttonsView.setVisibility(View.VISIBLE);
        });
    }
}
