/*
 * Drives a form screen from a FormPresenter. Once the view exists, it builds the list, the buttons
 * and the panels, hands itself to the presenter as both form and image view, and then starts the
 * form. The presenter calls back through FormViewInterface to switch between the loading, error
 * and form panels and to fill the list page by page. It calls back through FormImagesViewInterface
 * to redraw an image field at each image step. presenter must be set before onViewCreated, because
 * the adapter and startForm use it there.
 */
package com.oblera.formui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.FormIdentifier;
import com.oblera.formbuilder.entities.FormPage;
import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.entities.MapField;
import com.oblera.formbuilder.entities.StringFormIdentifier;
import com.oblera.formbuilder.presenters.FormImagesListener;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formbuilder.views.FormImagesViewInterface;
import com.oblera.formbuilder.views.FormViewInterface;
import com.oblera.formui.R;
import com.oblera.formui.adapter.DefaultFieldViewSelector;
import com.oblera.formui.adapter.FieldsAdapter;
import com.oblera.formui.base.adapter.FieldViewSelector;
import com.oblera.formui.base.fragment.OpenActivitiesManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Shows the form of its presenter as a list of field views, one page at a time, with a button to
 * go on (or submit on the last page) and one to go back. One of the loading, error and form panels
 * shows at a time. Subclasses set presenter in onCreate; the form starts once the view exists,
 * with the values of the "fieldsValue" argument when there is one.
 */
public class FormBuilderFragment extends Fragment implements FormViewInterface, FormImagesViewInterface {

    /**
     * Argument key for the form id that getFormIdentifier reads. A missing key gives an empty id.
     */
    public static final String FORM_ID = "formId";
    /**
     * Argument key for the starting values. It is used only when it holds a HashMap.
     */
    public static final String FIELDS_VALUE = "fieldsValue";

    protected FormPresenter presenter;
    protected FieldsAdapter adapter;
    protected FieldViewSelector fieldViewSelector;
    protected OpenActivitiesManager openActivitiesManager;
    protected RecyclerView recyclerView;
    protected View formPanel;
    protected View loadingPanel;
    protected View errorPanel;
    protected Button actionButton;
    protected Button previousButton;
    /**
     * Starts as FormImagesListener.NullView, so the image callbacks below never call a null
     * listener before setImagesListener is called.
     */
    private FormImagesListener imagesListener = new FormImagesListener.NullView();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.formbuilder_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Panels and buttons are found first, since showView and the page callbacks use them once
        // the presenter starts.
        initializeUI(view);
        initializeUIActionButtons(view);
        // The selector and the manager come from overridable factory methods, so subclasses can
        // change the field views and the screens that fields open.
        fieldViewSelector = provideFieldViewSelector(savedInstanceState);
        openActivitiesManager = provideOpenActivitiesManager();
        // The adapter gets presenter here, so the subclass must already have set it in onCreate.
        adapter = new FieldsAdapter(presenter, fieldViewSelector);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        initViews();
        // Runs last, after initViews has given the presenter its views and started it.
        startForm();
    }

    @SuppressWarnings("unchecked")
    private void startForm() {
        Bundle arguments = getArguments();
        // The instanceof check makes any other type fall back to a plain start. The unchecked cast
        // assumes String keys and values.
        if (arguments != null && arguments.getSerializable(FIELDS_VALUE) instanceof HashMap) {
            presenter.startForm((Map<String, String>) arguments.getSerializable(FIELDS_VALUE));
        } else {
            presenter.startForm();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guarded because presenter stays null when no subclass set it.
        if (presenter != null) {
            presenter.stop();
        }
    }

    /**
     * Hands the views to the presenter; subclasses with more views override it.
     */
    protected void initViews() {
        presenter.setView(this);
        presenter.setImagesView(this);
        // Both views are set before start is called.
        presenter.start();
    }

    protected void initializeUI(View view) {
        recyclerView = view.findViewById(R.id.RecView);
        formPanel = view.findViewById(R.id.formPanel);
        // Inflating the stubs turns the loading and error panels into real views now, so showView
        // can toggle them.
        loadingPanel = ((ViewStub) view.findViewById(R.id.loadingPanel)).inflate();
        errorPanel = ((ViewStub) view.findViewById(R.id.errorPanel)).inflate();
        // Tapping the error panel runs startForm again with the same arguments, acting as a retry.
        errorPanel.setOnClickListener(v -> startForm());
    }

    protected void initializeUIActionButtons(View view) {
        View buttons = ((ViewStub) view.findViewById(R.id.formLayoutButtons)).inflate();
        actionButton = buttons.findViewById(R.id.actionButton);
        previousButton = buttons.findViewById(R.id.previousButton);
        actionButton.setOnClickListener(v -> {
            // The keyboard is closed before the presenter changes page.
            closeKeyboard();
            presenter.loadNextFormPage();
        });
        previousButton.setOnClickListener(v -> {
            closeKeyboard();
            presenter.loadPreviousFormPage();
        });
    }

    protected FieldViewSelector provideFieldViewSelector(Bundle savedInstanceState) {
        return new DefaultFieldViewSelector();
    }

    protected OpenActivitiesManager provideOpenActivitiesManager() {
        return new DefaultOpenActivitiesManager();
    }

    /**
     * Shows panel and hides the other two.
     */
    protected void showView(View panel) {
        // Null panels are skipped. A view that is none of the three hides all three.
        for (View each : new View[] { formPanel, loadingPanel, errorPanel }) {
            if (each != null) {
                each.setVisibility(each == panel ? View.VISIBLE : View.GONE);
            }
        }
    }

    protected void closeKeyboard() {
        // With no activity or no focused view, there is no keyboard to close.
        View focus = getActivity() != null ? getActivity().getCurrentFocus() : null;
        if (focus != null) {
            ((InputMethodManager) focus.getContext().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    private void updateField(String fieldId) {
        if (adapter != null) {
            // Posting runs the refresh on the list's message queue, after the current pass.
            // Nothing happens before the adapter exists.
            recyclerView.post(() -> adapter.updateField(fieldId));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the manager, which hands image picks and list choices back to
        // presenter.
        openActivitiesManager.onActivityResult(presenter, requestCode, resultCode, data);
    }

    // FormViewInterface

    @Override
    public boolean isMainFormView() {
        return presenter.isMainFormView();
    }

    @Override
    public void onLoadForm() {
        showView(loadingPanel);
    }

    @Override
    public void onFormLoaded() {
    }

    @Override
    public void onFormNotLoaded(Throwable throwable) {
        showView(errorPanel);
    }

    @Override
    public void onLoadFormPage() {
        showView(loadingPanel);
    }

    @Override
    public void onFormPageLoaded(FormPage formPage) {
        // The whole list is replaced and redrawn for each page.
        adapter.changeFields(formPage.getFields());
        adapter.notifyDataSetChanged();
        actionButton.setText(formPage.getNextPage());
        previousButton.setText(formPage.getPreviousPage());
        // An empty previous-page label hides the back button, so that page shows only the action
        // button.
        previousButton.setVisibility(formPage.getPreviousPage().isEmpty() ? View.GONE : View.VISIBLE);
        showView(formPanel);
        // Scrolls to the page's current field once the form panel is showing.
        moveToField(formPage.getCurrentField());
    }

    @Override
    public void onFormPageNotLoaded(Throwable throwable) {
        showView(errorPanel);
    }

    @Override
    public void onFieldUpdated(String fieldId) {
        updateField(fieldId);
    }

    @Override
    public void moveToField(String fieldId) {
        try {
            recyclerView.scrollToPosition(adapter.getFieldVisiblePosition(fieldId));
        } catch (IllegalArgumentException e) {
            // no visible field with this id: the list stays where it is
        }
    }

    @Override
    public void onSaveForm() {
    }

    @Override
    public void onFormSaved() {
    }

    @Override
    public void onSaveFormFailed(Throwable throwable) {
    }

    @Override
    public void onCloseForm() {
        if (getActivity() != null) {
            // Closing the form finishes the hosting activity, if the fragment is still attached.
            getActivity().finish();
        }
    }

    @Override
    public void onSubmitForm() {
        // Submitting shows the loading panel. A failed submit returns to the form panel, and a
        // successful one changes nothing here.
        showView(loadingPanel);
    }

    @Override
    public void onFormSubmited(Object result, Form form) {
    }

    @Override
    public void onFormUnsubmitted(Throwable throwable) {
        showView(formPanel);
    }

    @Override
    public void onOpenActivity(Field field) {
        // onMapShown runs before the screen opens, as a hook for subclasses.
        if (field instanceof MapField) {
            onMapShown();
        }
        openActivitiesManager.onOpenActivity(this, field);
    }

    /**
     * Called when a map field opens its location picker.
     */
    public void onMapShown() {
    }

    @Override
    public FormIdentifier getFormIdentifier() {
        // Builds a new identifier on each call from the FORM_ID argument, using "" when it is
        // absent.
        return new StringFormIdentifier(getArguments() == null ? "" : getArguments().getString(FORM_ID, ""));
    }

    @Override
    public void onClearForm() {
    }

    @Override
    public void onFormCleared() {
    }

    @Override
    public void onFailedClearForm(Throwable throwable) {
    }

    @Override
    public void onBackPressed() {
        // The back press goes to the presenter; nothing here closes the screen.
        presenter.onBackPressed();
    }

    // FormImagesViewInterface: each step redraws the image field

    @Override
    public void onAddImage(ImageField imageField, String imageLocalPath) {
        updateField(imageField.getId());
    }

    @Override
    public void onUploadImage(ImageField imageField, ImageContainer imageContainer) {
        updateField(imageField.getId());
    }

    @Override
    public void onImageAdded(ImageField imageField, ImageContainer imageContainer) {
        updateField(imageField.getId());
        // Only added, uploaded, moved, removed and upload-error steps also notify the images
        // listener. The other steps only redraw.
        imagesListener.onImageAdded();
    }

    @Override
    public void onImageUploaded(ImageField imageField, ImageContainer imageContainer) {
        updateField(imageField.getId());
        imagesListener.onImageUploaded();
    }

    @Override
    public void onImagePositionChanged(ImageField imageField, ImageContainer imageContainer, int position) {
        updateField(imageField.getId());
        // The listener also gets the container and its new position.
        imagesListener.onImagePositionChanged(imageContainer, position);
    }

    @Override
    public void onDeleteImage(ImageField imageField, ImageContainer imageContainer) {
        updateField(imageField.getId());
    }

    @Override
    public void onImageDeleted(ImageField imageField, ImageContainer imageContainer) {
        updateField(imageField.getId());
        imagesListener.onImageRemoved();
    }

    @Override
    public void onChangeImagePosition(ImageField imageField, ImageContainer imageContainer, int position) {
        updateField(imageField.getId());
    }

    @Override
    public void onErrorAddingImage(Throwable error, ImageField imageField, String imageLocalPath) {
        updateField(imageField.getId());
    }

    @Override
    public void onErrorUploadingImage(Throwable error, ImageField imageField, ImageContainer imageContainer) {
        updateField(imageField.getId());
        imagesListener.onErrorUploadingImage();
    }

    @Override
    public void onErrorChangingImagePosition(Throwable error, ImageField imageField, ImageContainer imageContainer, int position) {
        updateField(imageField.getId());
    }

    @Override
    public void onErrorDeletingImage(Throwable error, ImageField imageField, ImageContainer imageContainer) {
        updateField(imageField.getId());
    }

    @Override
    public void setImagesListener(FormImagesListener listener) {
        // Replaces the NullView default. Only one listener is kept at a time.
        this.imagesListener = listener;
    }
}
