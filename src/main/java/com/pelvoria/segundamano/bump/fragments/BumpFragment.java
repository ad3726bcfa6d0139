/*
 * Shows a title-less dialog that asks the user to confirm bumping a listing, then sends the bump
 * SMS. onCreate reads the listing id and builds the presenter over an SMS chain made here: system
 * sender, repository, then use case. onCreateView binds the views and installs the button handler,
 * so the presenter must exist before the view is created. The fragment is also the presenter's Ui
 * and shows a toast when sending fails. A click starts the send, records the click with two
 * trackers and finishes the host activity without waiting for the result.
 */
package com.pelvoria.segundamano.bump.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.bump.BumpPresenter;
import com.pelvoria.segundamano.bump.BumpUseCase;
import com.pelvoria.segundamano.contact.AndroidSystemSendSms;
import com.pelvoria.segundamano.contact.SendSmsRepository;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.tracking.AppsFlyerTracker;
import com.pelvoria.segundamano.tracking.Xiti;

import java.lang.ref.WeakReference;

public class BumpFragment extends DialogFragment implements BumpPresenter.Ui {

    @Bind(R.id.bump_body_text)
    TextView bumpText;
    @Bind(R.id.bump_button)
    Button bumpButton;
    private String externalListId;
    private BumpPresenter presenter;
    private View rootView;
    private WeakReference<Context> activityRef;

    /**
     * Does nothing once the fragment is detached and getActivity returns null.
     */
    private void dismissAndFinish() {
        if (getActivity() != null) {
            if (getDialog() != null) {
                getDialog().dismiss();
            }
            getActivity().finish();
        }
    }

    /**
     * The id is read first from the host activity's intent and then from the fragment arguments,
     * so arguments win: intent "A" and argument "B" give "B". If neither carries it, the id stays
     * null.
     */
    private void initPresenter() {
        if (getActivity() != null
                && getActivity().getIntent().getExtras() != null
                && getActivity().getIntent().getExtras().getString("externalListId") != null) {
            externalListId = getActivity().getIntent().getExtras().getString("externalListId");
        }

        Bundle extras = getArguments();

        if (extras != null && extras.containsKey("externalListId")) {
            externalListId = extras.getString("externalListId");
        }
        // The sender gets only a weak reference to the activity, and onDestroy clears it.
        activityRef = new WeakReference<>(getActivity());
        AndroidSystemSendSms sendSms = new AndroidSystemSendSms(activityRef);
        SendSmsRepository repository = new SendSmsRepository(sendSms);
        BumpUseCase useCase = new BumpUseCase(repository);
        presenter = new BumpPresenter(useCase, externalListId, this, new ExceptionTrackingImpl());
    }

    private void setupView() {
        // The landing string is a format taking the listing id, and the result is rendered as
        // HTML.
        bumpText.setText(Html.fromHtml(
                String.format(getString(R.string.bump_landing_text), externalListId)));
        // The send is asynchronous and the activity is finished right after it starts. A later
        // failure can reach showNoAppMessage after detach, which is why that method checks
        // getActivity.
        bumpButton.setOnClickListener(view -> {
            presenter.sendBump();
            trackBumpClick();
            dismissAndFinish();
        });
    }

    private void trackBumpClick() {
        if (getActivity() != null) {
            AppsFlyerTracker.trackSimpleEvent(getActivity().getApplicationContext(),
                    "SUBIR SMS");
            Xiti.trackAction("240", "SUBIR_SMS");
        }
    }

    private void trackScreen() {
        Xiti.trackSmsLanding();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        trackScreen();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // Must run before onCreateView, whose setupView needs the presenter and the id set here.
        initPresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_confirm_bump, container, false);
        ButterKnife.bind(this, rootView);
        if (getDialog() != null && getDialog().getWindow() != null) {
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        }
        setupView();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activityRef != null) {
            activityRef.clear();
        }
        activityRef = null;
        SgmApplication.getRefWatcher().watch(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the bound views through the generated binder's unbind.
        ButterKnife.unbind(this);
        rootView = null;
    }

    @Override
    public void showNoAppMessage() {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), getString(R.string.bump_without_app_message), Toast.LENGTH_SHORT).show();
        }
    }

}
