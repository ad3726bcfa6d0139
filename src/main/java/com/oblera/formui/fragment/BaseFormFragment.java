/*
 * Hosts a form in a dialog fragment: a recycler view of fields, an action button, and loading,
 * error and form panels of which showView keeps one visible. The presenter field is never assigned
 * in this class, so it must be set before onCreateView attaches the view. onViewCreated builds the
 * adapter and starts the form from the saved state or the arguments. onStart and onActivityResult
 * re-attach and start the presenter, and onStop stops it. The presenter then drives the screen
 * through callbacks such as onFieldSetUpdated, onFieldUpdated and onFormUnloaded.
 */
package com.oblera.formui.fragment;

import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.presenters.FormListener;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formbuilder.views.FormViewInterface;
import com.oblera.formui.R;
import com.oblera.formui.adapter.FieldsAdapter;
import com.oblera.formui.adapter.FieldsAdapterCardDesign;

import java.util.HashMap;
import java.util.List;

@Deprecated
public class BaseFormFragment extends DialogFragment implements FormViewInterface {

    /**
     * Values for uiDesign, read in provideFieldAdapter. Any other value falls back to the plain
     * adapter.
     */
    public static final int UI_PLAIN_DESIGN = 0;
    public static final int UI_CARD_DESIGN = 1;

    /**
     * Bundle keys: FORM_FIELDS_VALUE carries a whole serialized Form, and FIELDS_VALUE carries a
     * map of field values.
     */
    public static final String FORM_FIELDS_VALUE = "formFieldsValue";
    public static final String FIELDS_VALUE = "fieldsValue";
    protected static final String AUTH_TOKEN = "authToken";

    protected int uiDesign = UI_PLAIN_DESIGN;

    protected RecyclerView recyclerView;
    protected Button actionButton;
    protected RelativeLayout loadingPanel;
    protected RelativeLayout errorPanel;
    protected LinearLayout formPanel;

    protected FormPresenter presenter;
    protected FieldsAdapter adapter;

    protected String fieldListShowed = "";

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_form, container, false);
        initializeUI(rootView);
        presenter.setView(this);
        return rootView;
    }

    protected void startForm(Bundle inputParams) {

        // Checks in order: a serialized Form first, then a value map, and if neither is present it
        // uses startFormWithStatus. A null bundle also takes the last branch.
        if (inputParams != null && inputParams.containsKey(FORM_FIELDS_VALUE)
                && inputParams.getSerializable(FORM_FIELDS_VALUE) instanceof Form) {
            presenter.startForm((Form) inputParams.getSerializable(FORM_FIELDS_VALUE));
        } else if (inputParams != null && inputParams.containsKey(FIELDS_VALUE)
                && inputParams.getSerializable(FIELDS_VALUE) instanceof HashMap) {
            try {
                HashMap<String, String> fieldsValues = (HashMap<String, String>) inputParams.getSerializable(FIELDS_VALUE);
                presenter.startForm(fieldsValues, "");
            } catch (ClassCastException e) {
                presenter.startFormWithStatus();
            }
        } else {
            presenter.startFormWithStatus();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saving the current form under FORM_FIELDS_VALUE lets onViewCreated restart from it
        // instead of from the original arguments.
        outState.putSerializable(FORM_FIELDS_VALUE, presenter.getForm());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initializeFieldsAdapter();
        // The adapter is built before the form starts because onFieldSetUpdated and onFieldUpdated
        // write to it.
        startForm(savedInstanceState == null ? getArguments() : savedInstanceState);
    }

    public void setFormListener(FormListener formListener) {
        this.presenter.setFormListener(formListener);
    }

    protected void initializeUI(View rootView) {

        formPanel = (LinearLayout) rootView.findViewById(R.id.formPanel);
        loadingPanel = (RelativeLayout) rootView.findViewById(R.id.loadingPanel);
        errorPanel = (RelativeLayout) rootView.findViewById(R.id.errorPanel);
        // Tapping the error panel retries the start with the fragment's arguments.
        errorPanel.setOnClickListener(view -> startForm(getArguments()));

        recyclerView = (RecyclerView) rootView.findViewById(R.id.RecView);

        actionButton = (Button) rootView.findViewById(R.id.actionButton);
        actionButton.setOnClickListener(view -> {
            closeKeyboard();
            presenter.onSubmitButtonClick();
        });

    }

    private void closeKeyboard() {
        // There is no activity once the fragment is detached, and there may be no focused view. In
        // either case the keyboard is left as it is.
        View view = getActivity() != null ? getActivity().getCurrentFocus() : null;
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) view.getContext()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    protected void initializeFieldsAdapter() {
        adapter = provideFieldAdapter();
        // Stable ids let RecyclerView keep views tied to items across the full
        // notifyDataSetChanged in onFieldSetUpdated.
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);
        // The layout manager is set only while attached. moveToField later casts it to
        // LinearLayoutManager.
        if (getActivity() != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        }
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    protected FieldsAdapter provideFieldAdapter() {
        FieldsAdapter fieldsAdapter;

        switch (uiDesign) {
            case UI_CARD_DESIGN:
                fieldsAdapter = new FieldsAdapterCardDesign(presenter);
                break;
            case UI_PLAIN_DESIGN:
            default:
                fieldsAdapter = new FieldsAdapter(presenter);
                break;
        }

        return fieldsAdapter;
    }

    public void onStop() {
        super.onStop();
        presenter.stop();
    }

    @Override
    public void onStart() {
        super.onStart();
        initViews();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        initViews();
    }

    /**
     * Runs on every start and after every activity result, so the presenter gets this view again
     * and restarts each time.
     */
    protected void initViews() {
        presenter.setView(this);
        presenter.start();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void onLoadForm() {
        showView(loadingPanel);
    }

    @Override
    public void onFormLoaded() {
        showView(formPanel);
    }

    public void onFieldSetUpdated(String fieldListId, List<Field> updatedFields, String title, String actionButtonText) {

        fieldListShowed = fieldListId;
        if (getActivity() != null) {
            getActivity().setTitle(title);
        }

        // The whole list is swapped and redrawn, because the new set may differ from the old one
        // in both count and order.
        adapter.changeFields(updatedFields);
        adapter.notifyDataSetChanged();

        // An empty button text hides the button. The text must not be null, because isEmpty is
        // called on it.
        if (actionButtonText.isEmpty()) {
            actionButton.setVisibility(View.GONE);
        } else {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(actionButtonText);
        }
        showView(formPanel);
    }

    @Override
    public void onFormUnloaded(Throwable error) {
        showView(errorPanel);
    }

    public void onSaveForm() {
    }

    @Override
    public void onFormSaved() {
    }

    @Override
    public void onSaveFormFailed(Throwable error) {
    }

    @Override
    public void onCleanForm() {
    }

    @Override
    public void onFormCleaned() {
    }

    @Override
    public void onFailedCleanForm(Throwable error) {
    }

    public void onFieldUpdated(String fieldId) {
        adapter.updateField(fieldId);
    }

    protected void showView(View panelToShow) {

        // Any null panel makes this a no-op, for example when it is called before initializeUI has
        // run.
        if (loadingPanel == null || errorPanel == null || formPanel == null || panelToShow == null) {
            return;
        }

        // All three panels are hidden before the target is shown, so at most one is visible
        // afterwards.
        loadingPanel.setVisibility(View.GONE);
        errorPanel.setVisibility(View.GONE);
        formPanel.setVisibility(View.GONE);
        panelToShow.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        presenter.onBackPressed();
    }

    public boolean isMainFormView() {
        return presenter.isMainFormView();
    }


    /**
     * Move the recyclerview to the fieldId set
     *
     * @param fieldId The field id to move
     */
    public void moveToField(String fieldId) {
        try {
            // If the lookup throws IllegalArgumentException, the error is printed and the scroll
            // position stays unchanged.
            int fieldViewPosition = adapter.getFieldVisiblePosition(fieldId);
            ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(fieldViewPosition, 0);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    protected String getAuthToken() {
        // Returns the key name itself, not a token value.
        return AUTH_TOKEN;
    }

}
