/*
 * Asks why an ad is being deleted, using four reason radio buttons and a delete button. Its
 * generated binder fills the view fields and attaches listeners during onCreateView. Checking any
 * reason enables the delete button. Clicking the button maps the first checked radio button to a
 * Reason and hands it to the callback. setCallback must be called before the button can be
 * clicked.
 */
package com.pelvoria.segundamano.deletionsurvey.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.views.common.VibboBaseFragment;
import com.renvivan.vibbo.deletionsurvey.Reason;

public class DeletionSurveyOtherReasonsFragment extends VibboBaseFragment {
    @Bind(R.id.sell_it_again)
    RadioButton sellItAgain;
    @Bind(R.id.dont_want_to_sell)
    RadioButton dontWantToSell;
    @Bind(R.id.not_sold_yet)
    RadioButton notSoldYet;
    @Bind(R.id.other)
    RadioButton other;
    @Bind(R.id.deleteButton)
    Button deleteButton;

    /**
     * Receives the chosen Reason; it is set only through setCallback.
     */
    private DeletionOtherReasonsCallback callback;

    public void setCallback(DeletionOtherReasonsCallback callback) { this.callback = callback; }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_deletion_survey_other_reasons, container, false);
        // Must run after inflation and before any bound field is read, because the fields are null
        // until this call.
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @OnClick(R.id.deleteButton)
    public void onDeleteButtonClicked(){
        // Buttons are tested in this fixed order and only the first checked one is reported; with
        // none checked, the callback is never called.
        if (sellItAgain.isChecked()) {
            callback.onReasonSelected(Reason.REMOVING_IT_TO_PUBLISH_IT_AGAIN);
        } else if (dontWantToSell.isChecked()) {
            callback.onReasonSelected(Reason.CHANGED_MY_MIND);
        } else if (notSoldYet.isChecked()) {
            callback.onReasonSelected(Reason.UNABLE_TO_SELL_MY_PRODUCT);
        } else if (other.isChecked()) {
            callback.onReasonSelected(Reason.ANOTHER);
        }
    }

    @OnCheckedChanged({R.id.sell_it_again, R.id.dont_want_to_sell, R.id.not_sold_yet, R.id.other})
    public void onReasonSelected(boolean isChecked){
        // Only a check enables the button; unchecking never disables it, so once enabled it stays
        // enabled.
        if (isChecked){
            deleteButton.setEnabled(true);
        }
    }
}
