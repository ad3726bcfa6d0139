/*
 * Contract for a form screen that joins field and image actions with page navigation, starting
 * with or without preset values, clearing, saving, lifecycle hooks and view binding.
 */
package com.oblera.formbuilder.presenters;

import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.views.FormViewInterface;

import java.util.Map;

public interface FormPresenter extends FieldActions, ImageFieldPresenter {
    void loadNextFormPage();

    void loadPreviousFormPage();

    void startForm();

    void startForm(Map<String, String> formValues);

    void clearForm();

    boolean isMainFormView();

    void saveForm();

    void start();

    void stop();

    void setView(FormViewInterface viewInterface);

    Form getForm();

    void onBackPressed();
}
