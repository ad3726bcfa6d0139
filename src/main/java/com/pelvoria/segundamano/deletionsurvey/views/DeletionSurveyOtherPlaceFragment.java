/*
 * Shows a free-text field for where the ad was sold, along with a delete button. Each edit asks
 * the presenter whether the text length is valid and enables or disables the button to match. A
 * click passes the text to the callback set by the activity.
 */
package com.pelvoria.segundamano.deletionsurvey.views;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.deletionsurvey.DeletionSurveyPresenter;
import com.pelvoria.segundamano.views.common.VibboBaseFragment;

public class DeletionSurveyOtherPlaceFragment extends VibboBaseFragment {

    @Bind(R.id.other_place)
    EditText otherPlace;
    @Bind(R.id.deleteButton)
    Button deleteButton;

    /**
     * Set by the activity and null until initPresenter runs. Without it, typing leaves the button
     * state as it was.
     */
    private DeletionSurveyPresenter presenter;
    private DeletionOtherPlaceCallback otherPlaceCallback;

    public void setPresenter(DeletionSurveyPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_deletion_survey_other_place, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnClick(R.id.deleteButton)
    public void onDeleteButtonClicked() {
        // Requires setOtherPlaceCallback to have been called first. The text is sent exactly as
        // typed, without trimming.
        otherPlaceCallback.onOtherPlaceEntered(otherPlace.getText().toString());
    }

    @OnTextChanged(R.id.other_place)
    public void onTextChanged(final CharSequence s) {
        if (presenter != null) {
            deleteButton.setEnabled(presenter.isValidLength(s));
        }
    }

    public void setOtherPlaceCallback(DeletionOtherPlaceCallback otherPlaceCallback) {
        this.otherPlaceCallback = otherPlaceCallback;
    }
}
