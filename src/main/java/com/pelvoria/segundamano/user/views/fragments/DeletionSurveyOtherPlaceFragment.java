/*
 * Second survey screen, for an item sold elsewhere: the user types where it was sold. The delete
 * button is enabled only while the presenter accepts the text, and a click hands the text to a
 * DeletionOtherPlaceCallback. The presenter and the callback both arrive through setters and must
 * be set before the user types or taps, because the handlers call them without null checks.
 */
package com.pelvoria.segundamano.user.views.fragments;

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
import com.pelvoria.segundamano.user.views.callback.DeletionOtherPlaceCallback;
import com.pelvoria.segundamano.views.common.VibboBaseFragment;
import com.renvivan.segundamano.user.deletionsurvey.DeletionSurveyPresenter;

public class DeletionSurveyOtherPlaceFragment extends VibboBaseFragment {

    private DeletionSurveyPresenter presenter;
    private DeletionOtherPlaceCallback callback;

    /**
     * Filled by ButterKnife.bind in onCreateView and cleared by the binder's unbind; null outside
     * that window.
     */
    @Bind(R.id.delete_btn)
    Button deleteButton;

    @Bind(R.id.other_place)
    EditText otherPlace;

    public void setPresenter(DeletionSurveyPresenter presenter) {
        this.presenter = presenter;
    }

    public void setCallback(DeletionOtherPlaceCallback listener) {
        this.callback = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.deletion_activity_second_screen_sold_in_other_place, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @OnTextChanged(R.id.other_place)
    public void onTextChanged(CharSequence text) {
        // Runs on every edit, so the button state always follows the latest text; whether an empty
        // field counts as valid is left to isValidText.
        deleteButton.setEnabled(presenter.isValidText(text));
    }

    @OnClick(R.id.delete_btn)
    public void onDeleteButtonClicked() {
        // Sends a String copy of the field's text as it stands at click time.
        callback.onOtherPlaceEntered(otherPlace.getText().toString());
    }
}
