/*
 * Declares the callbacks a form view receives while a form and its pages load, fields update, and
 * the form is saved, submitted, cleared or closed. It also has queries for whether this is the
 * main form view and which form it shows. NullView answers those two queries with fixed values and
 * ignores every other call.
 */
package com.oblera.formbuilder.views;

import com.oblera.formbuilder.entities.EmptyFormIdentifier;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.FormIdentifier;
import com.oblera.formbuilder.entities.FormPage;

public interface FormViewInterface {

    /**
     * A query rather than a callback; implementations answer it directly.
     */
    boolean isMainFormView();

    void onLoadForm();

    void onFormLoaded();

    void onFormNotLoaded(Throwable throwable);

    void onLoadFormPage();

    void onFormPageLoaded(FormPage formPage);

    void onFormPageNotLoaded(Throwable throwable);

    void onFieldUpdated(String fieldId);

    void moveToField(String fieldId);

    void onSaveForm();

    void onFormSaved();

    void onSaveFormFailed(Throwable throwable);

    void onCloseForm();

    void onSubmitForm();

    /**
     * Receives the submit result as an untyped Object, together with the form that was sent.
     */
    void onFormSubmited(Object result, Form form);

    void onFormUnsubmitted(Throwable throwable);

    void onOpenActivity(Field field);

    /**
     * Identifies the form this view shows; NullView returns a shared empty identifier here rather
     * than null.
     */
    FormIdentifier getFormIdentifier();

    void onClearForm();

    void onFormCleared();

    void onFailedClearForm(Throwable throwable);

    void onBackPressed();

    class NullView implements FormViewInterface {

        @Override
        public boolean isMainFormView() {
            // The view with no effects still reports itself as the main form view.
            return true;
        }

        @Override
        public void onLoadForm() {

        }

        @Override
        public void onFormLoaded() {

        }

        @Override
        public void onFormNotLoaded(Throwable throwable) {

        }

        @Override
        public void onLoadFormPage() {

        }

        @Override
        public void onFormPageLoaded(FormPage formPage) {

        }

        @Override
        public void onFormPageNotLoaded(Throwable throwable) {

        }

        /**
         * The argument is the field id declared by the interface method, whatever the parameter is
         * called here; it is ignored.
         */
        @Override
        public void onFieldUpdated(String displayName) {

        }

        @Override
        public void moveToField(String fieldId) {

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

        }

        @Override
        public void onSubmitForm() {

        }

        @Override
        public void onFormSubmited(Object result, Form form) {

        }

        @Override
        public void onFormUnsubmitted(Throwable throwable) {

        }

        @Override
        public void onOpenActivity(Field field) {

        }

        @Override
        public FormIdentifier getFormIdentifier() {
            // Returns the single shared EmptyFormIdentifier instance, so callers of this view
            // always get a non-null identifier.
            return EmptyFormIdentifier.INSTANCE;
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

        }
    }
}
