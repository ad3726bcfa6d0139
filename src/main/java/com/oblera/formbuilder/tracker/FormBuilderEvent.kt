/*
 * Defines a closed set of tracker events covering a form's lifecycle: loading the form and its
 * pages, paging, field value changes, validation, image add, upload, remove and move, save, clear,
 * close and text-field clicks. Every event carries the form id in the base class, so a consumer
 * can route by form without matching the subtype. Because the class is sealed, an exhaustive when
 * over FormBuilderEvent must cover every subclass. Many operations come as a triple of start,
 * success and error events, and each error event holds the Throwable.
 */
package com.oblera.formbuilder.tracker

import com.oblera.formbuilder.entities.Field
import com.oblera.formbuilder.entities.Form
import com.oblera.formbuilder.entities.ImageContainer
import com.oblera.formbuilder.entities.ImageField
import com.oblera.formbuilder.entities.LocationMap

/**
 * formId is the only property shared by all events; subtypes that take a Form as a plain parameter
 * pass form.id up rather than storing the Form.
 */
sealed class FormBuilderEvent(val formId: String) {
    class OnFormLoad(formId: String) : FormBuilderEvent(formId)
    class OnFormLoaded(formId: String, val form: Form) : FormBuilderEvent(formId)
    class OnFormLoadError(formId: String, val error: Throwable) : FormBuilderEvent(formId)

    class OnPageLoad(formId: String) : FormBuilderEvent(formId)
    class OnPageLoaded(formId: String) : FormBuilderEvent(formId)
    class OnPageLoadError(formId: String, val error: Throwable) : FormBuilderEvent(formId)

    class OnLoadFirstPage(formId: String) : FormBuilderEvent(formId)
    class OnLoadFirstPageError(formId: String, val error: Throwable) : FormBuilderEvent(formId)

    class OnNextPage(formId: String) : FormBuilderEvent(formId)

    class OnPreviousPage(formId: String) : FormBuilderEvent(formId)

    /**
     * The submit events carry the values map alongside the form, so a listener sees exactly the
     * values involved; on failure the values are kept but the form is not.
     */
    class OnSubmit(
        formId: String,
        val form: Form,
        val formValues: Map<String, String>
    ) : FormBuilderEvent(formId)

    class OnSubmitted(
        formId: String,
        val form: Form,
        val formValues: Map<String, String>
    ) : FormBuilderEvent(formId)

    class OnSubmitError(
        formId: String,
        val error: Throwable,
        val formValues: Map<String, String>
    ) : FormBuilderEvent(formId)

    class OnFieldSetValue(formId: String, val field: Field, val value: String) :
        FormBuilderEvent(formId)

    /**
     * Map fields are identified by a fieldId string and take a LocationMap value, unlike
     * OnFieldSetValue, which carries the whole Field and a String value.
     */
    class OnMapFieldSetValue(formId: String, val fieldId: String, val value: LocationMap) :
        FormBuilderEvent(formId)

    class OnFieldReload(formId: String, val field: Field) : FormBuilderEvent(formId)

    class OnFieldRestore(formId: String, val field: Field, val value: String) :
        FormBuilderEvent(formId)

    /**
     * Here form is a constructor parameter, not a property: only its id is kept, so listeners
     * cannot read the Form from this event.
     */
    class OnFieldUpdateFromRules(form: Form, val field: Field) : FormBuilderEvent(form.id)

    class OnSetFieldValueError(form: Form, val field: Field, val throwable: Throwable) :
        FormBuilderEvent(form.id)

    class OnValidationError @JvmOverloads constructor(
        formId: String,
        val errors: Map<String, List<String>>,
        val cause: Throwable? = null
    ) : FormBuilderEvent(formId)

    class OnImageAdd(form: Form, val imageField: ImageField, val localPath: String) :
        FormBuilderEvent(form.id)

    class OnImageAdded(form: Form, val imageField: ImageField, val imageContainer: ImageContainer) :
        FormBuilderEvent(form.id)

    class OnImageAddError(
        form: Form,
        val imageField: ImageField,
        val localPath: String,
        val throwable: Throwable
    ) : FormBuilderEvent(form.id)

    class OnImageUpload(form: Form, val imageField: ImageField, val imageContainer: ImageContainer) :
        FormBuilderEvent(form.id)

    class OnImageUploaded(
        form: Form,
        val imageField: ImageField,
        val imageContainer: ImageContainer
    ) : FormBuilderEvent(form.id)

    class OnImageUploadError(
        form: Form,
        val imageField: ImageField,
        val imageContainer: ImageContainer,
        val error: Throwable
    ) : FormBuilderEvent(form.id)

    class OnImageRemove(form: Form, val imageField: ImageField, val imageContainer: ImageContainer) :
        FormBuilderEvent(form.id)

    class OnImageRemoved(
        form: Form,
        val imageField: ImageField,
        val imageContainer: ImageContainer
    ) : FormBuilderEvent(form.id)

    class OnImageRemoveError(
        form: Form,
        val imageField: ImageField,
        val imageContainer: ImageContainer,
        val error: Throwable
    ) : FormBuilderEvent(form.id)

    class OnImageMove(form: Form, val imageField: ImageField, val imageContainer: ImageContainer) :
        FormBuilderEvent(form.id)

    class OnImageMoved(form: Form, val imageField: ImageField, val imageContainer: ImageContainer) :
        FormBuilderEvent(form.id)

    class OnImageMoveError(
        form: Form,
        val imageField: ImageField,
        val imageContainer: ImageContainer,
        val error: Throwable
    ) : FormBuilderEvent(form.id)

    class OnSave(formId: String) : FormBuilderEvent(formId)
    class OnSaved(formId: String) : FormBuilderEvent(formId)
    class OnSaveError(formId: String, val error: Throwable) : FormBuilderEvent(formId)

    class OnClear(formId: String) : FormBuilderEvent(formId)
    class OnCleared(formId: String) : FormBuilderEvent(formId)
    class OnClearError(formId: String, val error: Throwable) : FormBuilderEvent(formId)

    class OnClose(formId: String) : FormBuilderEvent(formId)

    class OnOpenActivity(formId: String) : FormBuilderEvent(formId)

    /**
     * Argument order differs from the other events: formId comes last, so positional calls must
     * put fieldId and isDisabled first.
     */
    class OnTextFieldClicked(val fieldId: String, val isDisabled: Boolean, formId: String) :
        FormBuilderEvent(formId)
}
