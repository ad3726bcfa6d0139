/*
 * Builds the FormPage to display from a form's top-level fields. A form of type "step" whose first
 * two top-level fields are FieldSets is paged: each FieldSet is a page found by the form's current
 * page id, and first, middle and last pages carry their neighbours' labels, the last also the
 * form's action label. Any other form becomes one simple page. Failed FieldSet lookups surface as
 * errors from the returned Singles, and among these methods only getFirstErrorFormPage writes the
 * form's current page.
 */
package com.oblera.formbuilder.usecases;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.FieldSet;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.FormPage;
import com.oblera.formbuilder.exception.FirstFormPageException;
import com.oblera.formbuilder.exception.LastFormPageException;

import io.reactivex.rxjava3.core.Single;

import java.util.List;
import java.util.Map;

public class DoGetFormPage {

    private static final String STEP = "step";

    private boolean containsFieldSet(Form form, int position) {
        return form.getFields().size() > position && form.getFields().get(position) instanceof FieldSet;
    }

    private boolean containsNextFieldSet(Form form, int position) {
        return containsFieldSet(form, position + 1);
    }

    private boolean containsPreviousFieldSet(Form form, int position) {
        return position - 1 >= 0 && form.getFields().get(position - 1) instanceof FieldSet;
    }

    /**
     * Index of the top-level field whose id matches, or -1 when none does.
     */
    private int getCurrentPosition(Form form, String fieldSetId) {
        for (Field field : form.getFields()) {
            if (field.getId().equals(fieldSetId)) {
                return form.getFields().indexOf(field);
            }
        }

        return -1;
    }

    /**
     * Throws IndexOutOfBoundsException for a position past the end or holding a non-FieldSet;
     * inside fromCallable this becomes the Single's error.
     */
    private FieldSet getFieldSet(Form form, int position) {
        if (containsFieldSet(form, position)) {
            return (FieldSet) form.getFields().get(position);
        }

        throw new IndexOutOfBoundsException();
    }

    /**
     * Searches getAllFields, unlike getFirstFieldWithErrors, which sees only top-level fields; the
     * empty string means no field has errors.
     */
    private String getFirstErrorFieldId(Form form) {
        for (Field field : form.getAllFields()) {
            if (field.hasErrorMessages()) {
                return field.getId();
            }
        }

        return "";
    }

    /**
     * Returns the page id, not an index, of the first FieldSet with an erroring sub-field; the
     * empty string makes provideFormPage fall back to the first page.
     */
    private String getFirstErrorFormPagePosition(Form form) {
        for (Field field : form.getFields()) {
            if (field instanceof FieldSet) {
                for (Field subField : ((FieldSet) field).getFields()) {
                    if (subField.hasErrorMessages()) {
                        return field.getId();
                    }
                }
            }
        }

        return "";
    }

    private String getFirstFieldWithErrors(Form form) {
        for (Field field : form.getFields()) {
            if (field.hasErrorMessages()) {
                return field.getId();
            }
        }

        return "";
    }

    /**
     * Neighbour lookups throw IndexOutOfBoundsException when the neighbour is missing or is not a
     * FieldSet.
     */
    private FieldSet getNextFieldSet(Form form, int position) {
        if (containsNextFieldSet(form, position)) {
            return (FieldSet) form.getFields().get(position + 1);
        }

        throw new IndexOutOfBoundsException();
    }

    private FieldSet getPreviousFieldSet(Form form, int position) {
        if (containsPreviousFieldSet(form, position)) {
            return (FieldSet) form.getFields().get(position - 1);
        }

        throw new IndexOutOfBoundsException();
    }

    /**
     * True while another top-level field follows; with 4 fields, position 2 gives true and 3 gives
     * false.
     */
    private boolean hasNextStep(Form form, int position) {
        return position + 1 < form.getFields().size();
    }

    /**
     * Both 0 (first page) and -1 (not found) count as having no previous step.
     */
    private boolean hasPreviousStep(Form form, int currentPagePosition) {
        return currentPagePosition > 0;
    }

    private boolean hasPreviousStep(Form form, String currentPageName) {
        for (Field field : form.getFields()) {
            if (field.getId().equals(currentPageName)) {
                return form.getFields().indexOf(field) + 1 < form.getFields().size();
            }
        }

        return false;
    }

    /**
     * Needs at least three top-level fields with the first two being FieldSets, so a two-page form
     * is shown as one simple page.
     */
    private boolean isStepForm(Form form) {
        return form.getType().equals(STEP)
                && form.getFields().size() > 2
                && form.getFields().get(0) instanceof FieldSet
                && form.getFields().get(1) instanceof FieldSet;
    }

    private FormPage provideFirstFormPage(FieldSet firstFieldSet, FieldSet nextFieldSet) {
        return new FormPage(
                firstFieldSet.getId(),
                firstFieldSet.getLabel(),
                firstFieldSet.getFields(),
                nextFieldSet.getLabel());
    }

    /**
     * An empty, first or unmatched current page gives the first page; an index with a field after
     * it gives a middle page; the final index gives the last page. With 3 FieldSets and current
     * index 1, the result is a middle page with neighbours 0 and 2.
     */
    private FormPage provideFormPage(Form form) {
        if (isStepForm(form)) {
            int currentPosition = getCurrentPosition(form, form.getCurrentPage());

            if (form.getCurrentPage().isEmpty() || !hasPreviousStep(form, currentPosition)) {
                return provideFirstFormPage(getFieldSet(form, 0), getNextFieldSet(form, 0));
            } else if (hasNextStep(form, currentPosition)) {
                return provideMiddleFormPage(getFieldSet(form, currentPosition),
                        getPreviousFieldSet(form, currentPosition),
                        getNextFieldSet(form, currentPosition));
            } else {
                return provideLastFormPage(getFieldSet(form, currentPosition), getPreviousFieldSet(form, currentPosition),
                        form.getActionLabel());
            }
        } else {
            return provideSimpleFormPage(form);
        }
    }

    private FormPage provideLastFormPage(FieldSet lastFieldSet, FieldSet previousFieldSet, String actionLabel) {
        return new FormPage(
                lastFieldSet.getId(),
                lastFieldSet.getLabel(),
                lastFieldSet.getFields(),
                previousFieldSet.getLabel(),
                actionLabel);
    }

    private FormPage provideMiddleFormPage(FieldSet fieldSet, FieldSet previousFieldSet, FieldSet nextFieldSet) {
        return new FormPage(
                fieldSet.getId(),
                fieldSet.getLabel(),
                fieldSet.getFields(),
                previousFieldSet.getLabel(),
                nextFieldSet.getLabel());
    }

    /**
     * Uses the form's own id and label plus the id of the first top-level field with errors, or
     * the empty string when none has one.
     */
    private FormPage provideSimpleFormPage(Form form) {
        return new FormPage(
                form.getId(),
                form.getLabel(),
                getFirstFieldWithErrors(form),
                form.getFields(),
                form.getActionLabel());
    }

    /**
     * Runs on subscription: a step form first moves its current page to the first page holding an
     * error, then the page is built and its current field set to the first erroring field
     * anywhere.
     */
    public Single<FormPage> getFirstErrorFormPage(Form form) {
        return Single.fromCallable(() -> {
            if (isStepForm(form)) {
                form.setCurrentPage(getFirstErrorFormPagePosition(form));
            }

            FormPage formPage = provideFormPage(form);
            formPage.setCurrentField(getFirstErrorFieldId(form));

            return formPage;
        });
    }

    public Single<FormPage> getFormPage(Form form) {
        return Single.fromCallable(() -> provideFormPage(form));
    }

    /**
     * Errors are read and, if present, copied onto the fields at call time rather than on
     * subscription; the page itself is built lazily.
     */
    public Single<FormPage> getNextFormPage(Form form) {
        Map<String, List<String>> errors = form.getErrors();

        if (errors.isEmpty()) {
            if (form.getType().equals(STEP)) {
                // Not found (-1) is clamped to 0 before stepping forward. With 3 FieldSets and
                // current index 1, the target 2 equals size - 1 and gives the last page; from
                // index 2 the target 3 is out of range, so LastFormPageException follows.
                int currentPosition = Math.max(getCurrentPosition(form, form.getCurrentPage()), 0) + 1;

                if (currentPosition >= 0) {
                    if (form.getFields().size() == currentPosition + 1) {
                        return Single.fromCallable(() -> provideLastFormPage(getFieldSet(form, currentPosition),
                                getPreviousFieldSet(form, currentPosition), form.getActionLabel()));
                    } else if (form.getFields().size() > currentPosition) {
                        return Single.fromCallable(() -> provideMiddleFormPage(getFieldSet(form, currentPosition),
                                getPreviousFieldSet(form, currentPosition),
                                getNextFieldSet(form, currentPosition)));
                    }
                }
            }

            // Reached at once for any non-step form and for a step form already on its last page.
            return Single.error(new LastFormPageException());
        } else {
            // With errors, navigation goes to the first page holding one instead of advancing.
            form.setErrorMessagesToFields(errors);
            return getFirstErrorFormPage(form);
        }
    }

    public Single<FormPage> getPreviousFormPage(Form form) {
        return Single.fromCallable(() -> {
            if (form.getType().equals(STEP)) {
                // Current index 2 gives 1, a middle page with neighbours 0 and 2; index 1 gives
                // the first page; index 0 gives -1 and not found gives -2, both ending in
                // FirstFormPageException.
                int currentPosition = getCurrentPosition(form, form.getCurrentPage()) - 1;

                if (currentPosition > 0) {
                    return provideMiddleFormPage(getFieldSet(form, currentPosition),
                            getPreviousFieldSet(form, currentPosition),
                            getNextFieldSet(form, currentPosition));
                } else if (currentPosition == 0) {
                    return provideFirstFormPage(getFieldSet(form, currentPosition),
                            getNextFieldSet(form, currentPosition));
                }
            }

            // Thrown inside the callable, so the Single emits it as an error; non-step forms
            // always end here.
            throw new FirstFormPageException();
        });
    }
}
