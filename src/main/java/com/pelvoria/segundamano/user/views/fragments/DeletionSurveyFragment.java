/*
 * Runs a multi-step survey before an ad is deleted and sends the answers to a presenter.
 * newInstance puts the ad id in the arguments bundle. onCreateView inflates and binds the layout
 * and wires the listeners. Picking a reason hides the first list, shows one of four confirmation
 * panels and stores a reason code. Later, the duration list, the two submit buttons and the first
 * confirm option each call deleteAd with that code plus an optional comment or duration. The
 * presenter answers through completeDelete or showError, which pass the result to the listener
 * and, on success, close the survey.
 */
package com.pelvoria.segundamano.user.views.fragments;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.pelvoria.segundamano.MainActivity;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.bconf.BConf;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.user.interactors.DeletionSurveyInteractor;
import com.pelvoria.segundamano.user.models.User;
import com.pelvoria.segundamano.user.presenters.DeletionSurveyPresenter;
import com.pelvoria.segundamano.user.remote.UserRemoteStatusInterface;
import com.pelvoria.segundamano.user.views.DeletionSurveyView;
import com.pelvoria.segundamano.utils.NetworkUtils;
import com.pelvoria.segundamano.utils.Utilidades;
import com.appsflyer.AppsFlyerLib;

import java.util.Map;

/**
 * Every close path in this class branches on Utilidades.isTablet. On tablets it dismisses the
 * dialog if there is one; otherwise it calls the activity's onBackPressed.
 */
public class DeletionSurveyFragment extends DialogFragment implements DeletionSurveyView {

    //Views
    @InjectView(R.id.deletionSurveyClose)
    ImageButton deletionSurveyClose;
    @InjectView(R.id.deletionSurveyConfirm1Close)
    ImageButton deletionSurveyConfirm1Close;
    @InjectView(R.id.deletionSurveyConfirm2Close)
    ImageButton deletionSurveyConfirm2Close;
    @InjectView(R.id.deletionSurveyConfirm3Close)
    ImageButton deletionSurveyConfirm3Close;
    @InjectView(R.id.deletionSurveyConfirm4Close)
    ImageButton deletionSurveyConfirm4Close;

    @InjectView(R.id.deletionSurveyStep1)
    LinearLayout deletionSurveyStep1;
    @InjectView(R.id.deletionSurveyConfirm1)
    LinearLayout deletionSurveyConfirm1;
    @InjectView(R.id.deletionSurveyConfirm2)
    LinearLayout deletionSurveyConfirm2;
    @InjectView(R.id.deletionSurveyConfirm3)
    LinearLayout deletionSurveyConfirm3;
    @InjectView(R.id.deletionSurveyConfirm4)
    LinearLayout deletionSurveyConfirm4;

    @InjectView(R.id.deletionSurveyListRadioGroup)
    RadioGroup deletionSurveyListRadioGroup;

    @InjectView(R.id.deletionSurveyDurationListRadioGroup)
    RadioGroup deletionSurveyDurationListRadioGroup;

    @InjectView(R.id.deletionSurveyConfirmListRadioGroup)
    RadioGroup deletionSurveyConfirmListRadioGroup;

    @InjectView(R.id.deletionSurveyConfirm2Button)
    Button deletionSurveyConfirm2Button;
    @InjectView(R.id.deletionSurveyConfirm4Button)
    Button deletionSurveyConfirm4Button;

    @InjectView(R.id.deletionSurveyConfirm2EditText)
    EditText deletionSurveyConfirm2EditText;
    @InjectView(R.id.deletionSurveyConfirm4EditText)
    EditText deletionSurveyConfirm4EditText;

    //Global vars
    private View fragmentView;
    /**
     * Starts empty; onCreate replaces it with the value from the saved state or the arguments.
     */
    private String adId = "";
    /**
     * Reason code from the first list: empty when nothing is checked, otherwise "0" to "5". Every
     * deleteAd call sends whatever value is current here.
     */
    private String reason = "";

    //Listener
    private DeletionSurveyListener deletionSurveyListener;

    //Presenter
    private DeletionSurveyPresenter deletionSurveyPresenter;

    /**
     * The framework re-creates fragments through this public no-argument constructor, so all state
     * must come from the arguments set in newInstance.
     */
    public DeletionSurveyFragment() {
    }

    /**
     * Receives the outcome of a delete: either error messages keyed by error type, or the id of
     * the ad that was removed.
     */
    public interface DeletionSurveyListener {
        public void showError(Map<UserRemoteStatusInterface.ErrorType, String> mapErrors);
        public void onDeletedAd(String adId);
    }

    /**
     * Only the ad id goes into the arguments bundle. The listener is stored in a plain field, so a
     * fragment re-created by the framework has no listener, and both callbacks check it for null.
     */
    public static DeletionSurveyFragment newInstance(String adId, DeletionSurveyListener deletionSurveyListener){
        Bundle args = new Bundle();
        args.putString("adId", adId);

        DeletionSurveyFragment deletionSurveyFragment = new DeletionSurveyFragment();
        deletionSurveyFragment.setArguments(args);
        deletionSurveyFragment.deletionSurveyListener = deletionSurveyListener;
        return deletionSurveyFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setStyle has no effect once the dialog exists, so it comes before super.onCreate.
        // STYLE_NO_TITLE with theme 0 removes the title bar and keeps the default theme.
        BConf.init(getActivity());
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);

        super.onCreate(savedInstanceState);
        // A saved state takes priority over the arguments, which stand in when it lacks "adId".
        if (savedInstanceState != null) {
            this.adId = savedInstanceState.getString("adId", getArguments().getString("adId"));
        } else {
            this.adId = getArguments().getString("adId");
        }

        //Solo en un móvil activamos las opciones de menu
        if (getActivity() != null && !Utilidades.isTablet(getActivity())) {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view itself.
        fragmentView = inflater.inflate(R.layout.fragment_deletion_survey, container, false);
        ButterKnife.inject(this, fragmentView);

        // Resizes the dialog window when the soft keyboard opens. The step is skipped when the
        // fragment has no dialog or window.
        if(getDialog() != null && getDialog().getWindow() != null)
            getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // loadControls must run after inject, because the listeners it sets are attached to the
        // bound views.
        loadControls();

        return fragmentView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Tracking fires on every attach, not once per ad. It reads the current user's id from the
        // User singleton.
        Xiti.marcarDeletionSurvey(User.getInstance().getId());
        if (getActivity() != null) {
            AppsFlyerLib.sendTrackingWithEvent(getActivity().getApplicationContext(), "deletion_survey", "");
        }
        // The presenter is built here and cleared in onDetach, so the deleteAd calls in the
        // listeners need the fragment to be attached.
        deletionSurveyPresenter = new DeletionSurveyPresenter(new DeletionSurveyInteractor(new NetworkUtils()), this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs the generated reset, so the view fields do not outlive the destroyed layout.
        ButterKnife.reset(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With both references dropped, a result arriving after detach finds no listener, and the
        // null checks in completeDelete and showError skip the callback.
        deletionSurveyListener = null;
        deletionSurveyPresenter = null;
    }


    private void closeKeyboard() {
        // The window token is null once the view is detached; in that case there is no keyboard to
        // hide and the method does nothing.
        if (fragmentView.getWindowToken() != null && getActivity() != null) {
            InputMethodManager inputManager = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(fragmentView.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    public void loadControls() {
        // On phones the host is cast to MainActivity to set the action bar title, so on a phone
        // the fragment must be hosted by MainActivity.
        if (getActivity() != null && !Utilidades.isTablet(getActivity().getApplicationContext())) {
            ((MainActivity)getActivity()).setNextTitleActionBar(getString(R.string.deletion_survey_eliminar_anuncio));
        }

        setViewListeners();
    }

    private void setViewListeners() {
        deletionSurveyClose.setOnClickListener(view -> {
            if (getActivity() != null) {
                if (Utilidades.isTablet(getActivity().getApplicationContext())) {
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                } else {
                    getActivity().onBackPressed();
                }
            }
        });

        // Every check change first hides the first-step list. The -1 case, which RadioGroup
        // reports after clearCheck, shows the list again, hides all four panels and empties
        // reason. For example, checking radio4 hides the list, shows the third confirmation panel
        // and sets reason to "3".
        deletionSurveyListRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            deletionSurveyStep1.setVisibility(View.GONE);
            switch (checkedId) {
                case -1:
                    deletionSurveyStep1.setVisibility(View.VISIBLE);
                    deletionSurveyConfirm1.setVisibility(View.GONE);
                    deletionSurveyConfirm2.setVisibility(View.GONE);
                    deletionSurveyConfirm3.setVisibility(View.GONE);
                    deletionSurveyConfirm4.setVisibility(View.GONE);
                    reason = "";
                    break;
                case R.id.radio1:
                    deletionSurveyConfirm1.setVisibility(View.VISIBLE);
                    deletionSurveyConfirm2.setVisibility(View.GONE);
                    deletionSurveyConfirm3.setVisibility(View.GONE);
                    deletionSurveyConfirm4.setVisibility(View.GONE);
                    reason = "0";
                    break;
                case R.id.radio2:
                    deletionSurveyConfirm1.setVisibility(View.GONE);
                    deletionSurveyConfirm2.setVisibility(View.VISIBLE);
                    deletionSurveyConfirm3.setVisibility(View.GONE);
                    deletionSurveyConfirm4.setVisibility(View.GONE);
                    reason = "1";
                    break;
                // radio3, radio4 and radio5 all open the third confirmation panel; only the reason
                // code they store differs.
                case R.id.radio3:
                    deletionSurveyConfirm1.setVisibility(View.GONE);
                    deletionSurveyConfirm2.setVisibility(View.GONE);
                    deletionSurveyConfirm3.setVisibility(View.VISIBLE);
                    deletionSurveyConfirm4.setVisibility(View.GONE);
                    reason = "2";
                    break;
                case R.id.radio4:
                    deletionSurveyConfirm1.setVisibility(View.GONE);
                    deletionSurveyConfirm2.setVisibility(View.GONE);
                    deletionSurveyConfirm3.setVisibility(View.VISIBLE);
                    deletionSurveyConfirm4.setVisibility(View.GONE);
                    reason = "3";
                    break;
                case R.id.radio5:
                    deletionSurveyConfirm1.setVisibility(View.GONE);
                    deletionSurveyConfirm2.setVisibility(View.GONE);
                    deletionSurveyConfirm3.setVisibility(View.VISIBLE);
                    deletionSurveyConfirm4.setVisibility(View.GONE);
                    reason = "4";
                    break;
                case R.id.radio6:
                    deletionSurveyConfirm1.setVisibility(View.GONE);
                    deletionSurveyConfirm2.setVisibility(View.GONE);
                    deletionSurveyConfirm3.setVisibility(View.GONE);
                    deletionSurveyConfirm4.setVisibility(View.VISIBLE);
                    reason = "5";
                    break;
            }
        });

        // Each panel's close button returns to the list. Its clearCheck call fires the reason
        // listener with -1, which also resets reason to empty.
        deletionSurveyConfirm1Close.setOnClickListener(view -> {
            deletionSurveyConfirm1.setVisibility(View.GONE);
            deletionSurveyStep1.setVisibility(View.VISIBLE);
            deletionSurveyListRadioGroup.clearCheck();
        });

        // Panels two and four hold a text field, so their close buttons also empty the field and
        // hide the keyboard.
        deletionSurveyConfirm2Close.setOnClickListener(view -> {
            deletionSurveyConfirm2.setVisibility(View.GONE);
            deletionSurveyStep1.setVisibility(View.VISIBLE);
            deletionSurveyListRadioGroup.clearCheck();
            deletionSurveyConfirm2EditText.setText("");
            closeKeyboard();
        });

        deletionSurveyConfirm3Close.setOnClickListener(view -> {
            deletionSurveyConfirm3.setVisibility(View.GONE);
            deletionSurveyStep1.setVisibility(View.VISIBLE);
            deletionSurveyListRadioGroup.clearCheck();
        });

        deletionSurveyConfirm4Close.setOnClickListener(view -> {
            deletionSurveyConfirm4.setVisibility(View.GONE);
            deletionSurveyStep1.setVisibility(View.VISIBLE);
            deletionSurveyListRadioGroup.clearCheck();
            deletionSurveyConfirm4EditText.setText("");
            closeKeyboard();
        });

        // Checking any duration sends the request at once, with an empty comment and the stored
        // reason. An id outside the five cases leaves duration empty. For example,
        // deletionSurveyDurationRadio3 sends duration "2".
        deletionSurveyDurationListRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            String duration = "";
            switch (checkedId) {
                case R.id.deletionSurveyDurationRadio1:
                    duration = "0";
                    break;
                case R.id.deletionSurveyDurationRadio2:
                    duration = "1";
                    break;
                case R.id.deletionSurveyDurationRadio3:
                    duration = "2";
                    break;
                case R.id.deletionSurveyDurationRadio4:
                    duration = "3";
                    break;
                case R.id.deletionSurveyDurationRadio5:
                    duration = "4";
                    break;
            }
            deletionSurveyPresenter.deleteAd(adId, User.getInstance().getToken(),
                    User.getInstance().getDeviceId(), reason, "", duration);
        });

        // The keyboard is hidden first. The request then carries the typed comment and an empty
        // duration.
        deletionSurveyConfirm2Button.setOnClickListener(view -> {
            closeKeyboard();
            deletionSurveyPresenter.deleteAd(adId, User.getInstance().getToken(),
                    User.getInstance().getDeviceId(), reason, deletionSurveyConfirm2EditText.getText().toString(), "");
        });

        // The first option sends the request with neither comment nor duration. The second option
        // closes the survey the same way the close button does, without deleting anything.
        deletionSurveyConfirmListRadioGroup.setOnCheckedChangeListener((radioGroup, checkedId) -> {
            switch (checkedId) {
                case R.id.deletionSurveyConfirmRadio1:
                    deletionSurveyPresenter.deleteAd(adId, User.getInstance().getToken(),
                            User.getInstance().getDeviceId(), reason, "", "");
                    break;
                case R.id.deletionSurveyConfirmRadio2:
                    if (getActivity() != null) {
                        if (Utilidades.isTablet(getActivity().getApplicationContext())) {
                            if (getDialog() != null) {
                                getDialog().dismiss();
                            }
                        } else {
                            getActivity().onBackPressed();
                        }
                    }
                    break;
            }
        });

        // Works like the second panel's button but reads the fourth panel's text field.
        deletionSurveyConfirm4Button.setOnClickListener(view -> {
            closeKeyboard();
            deletionSurveyPresenter.deleteAd(adId, User.getInstance().getToken(),
                    User.getInstance().getDeviceId(), reason, deletionSurveyConfirm4EditText.getText().toString(), "");
        });
    }

    @Override
    public void completeDelete(String adId) {
        // The listener is told first. The close step is then posted with runOnUiThread, so this
        // method can be called from any thread.
        if (deletionSurveyListener != null)
            deletionSurveyListener.onDeletedAd(adId);
        // The activity is captured once in a final local, so the posted code uses the same
        // instance that was checked for null.
        final Activity activity = getActivity();
            if(activity != null) {
            activity.runOnUiThread(() -> {
                if (Utilidades.isTablet(activity.getApplicationContext())) {
                    if (getDialog() != null) {
                        getDialog().dismiss();
                    }
                } else {
                    activity.onBackPressed();
                }
            });
        }
    }

    @Override
    public void showError(Map<UserRemoteStatusInterface.ErrorType, String> errorTypes) {
        // Errors are only forwarded: the survey stays open either way, and nothing is shown when
        // no listener is set.
        if (deletionSurveyListener != null)
            deletionSurveyListener.showError(errorTypes);
    }
}
