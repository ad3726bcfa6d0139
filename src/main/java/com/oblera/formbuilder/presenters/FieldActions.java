/*
 * Callbacks that a field view uses to reach the form. Two setValueField overloads take either the
 * Field or its id, and setFieldValue sets a location by field id. Each image call carries both the
 * ImageField and the container it concerns, so the receiver knows which field to update.
 * onOpenActivity asks for an extra screen for a field.
 */
package com.oblera.formbuilder.presenters;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.entities.LocationMap;

import java.util.List;

/**
 * What a field view may ask of the form: set values, open a picker, submit, and act on images.
 */
public interface FieldActions {

    void setValueField(Field field, String value);

    void setValueField(String fieldId, String value);

    void setFieldValue(String fieldId, LocationMap location);

    @Deprecated
    void setFieldSet(String idFieldSet, List<? extends Field> fields, String fieldSetTitle, String fieldSetSubtitle);

    void reloadField(Field field);

    void onOpenActivity(Field field);

    void onTextFieldClicked(String fieldId, boolean isFocused);

    void onSubmit();

    void onImageClick(ImageField field, ImageContainer image);

    void onImageMove(ImageField field, ImageContainer image, int toPosition);

    void onRefreshImage(ImageField field, ImageContainer image);

    void onRemoveImageClick(ImageField field, ImageContainer image);

    void setFormImagesListener(FormImagesListener formImagesListener);
}
