/*
 * Reasons screen of the deletion survey: the user picks one of four radio buttons, and any check
 * enables the delete button. A click maps the checked button to a reason code string and sends it
 * to a DeletionOtherReasonsCallback. If more than one button reports checked, the order of the
 * checks in onDeleteButtonClicked decides the code.
 */
package com.pelvoria.segundamano.user.views.fragments;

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
import com.pelvoria.segundamano.user.views.callback.DeletionOtherReasonsCallback;
import com.pelvoria.segundamano.views.common.VibboBaseFragment;

public class DeletionSurveyOtherReasonsFragment extends VibboBaseFragment {

    /**
     * Must be set through setCallback before the delete button is clicked, because
     * onDeleteButtonClicked calls it without a null check.
     */
    private DeletionOtherReasonsCallback callback;

    @Bind(R.id.delete_btn)
    Button deleteButton;

    @Bind(R.id.sell_it_again)
    RadioButton sellItAgain;

    @Bind(R.id.dont_want_to_sell)
    RadioButton dontWantToSell;

    @Bind(R.id.not_sold_yet)
    RadioButton notSoldYet;

    @Bind(R.id.other)
    RadioButton other;

    public void setCallback(DeletionOtherReasonsCallback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deletion_activity_reasons, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    /**
     * Only a true flag enables the button and unchecking never disables it, so once any choice is
     * made the button stays enabled.
     */
    @OnCheckedChanged({R.id.sell_it_again, R.id.dont_want_to_sell, R.id.not_sold_yet, R.id.other})
    public void onReasonSelected(boolean checked) {
        if (checked) {
            deleteButton.setEnabled(true);
        }
    }

    @OnClick(R.id.delete_btn)
    public void onDeleteButtonClicked() {
        // Codes run from 2 to 5 in button order; for example, with notSoldYet checked the callback
        // receives "4". With nothing checked the callback is not called.
        if (sellItAgain.isChecked()) {
            callback.onReasonSelected("2");
        } else if (dontWantToSell.isChecked()) {
            callback.onReasonSelected("3");
        } else if (notSoldYet.isChecked()) {
            callback.onReasonSelected("4");
        } else if (other.isChecked()) {
            callback.onReasonSelected("5");
        }
    }
}
