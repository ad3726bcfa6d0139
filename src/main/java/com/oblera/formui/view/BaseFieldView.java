package com.oblera.formui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.presenters.FieldActions;
import com.oblera.formui.R;
import com.oblera.formui.base.view.BaseFieldHook;
import com.oblera.formui.base.view.FieldView;

/**
 * Shared part of the field views that inflate one formbuilder_field_* layout: the label, the
 * error text, the loading and disabled marks and the reload button, when the layout has them.
 * Subclasses show the value in bindValue and report changes through setValue.
 */
public abstract class BaseFieldView extends FrameLayout implements FieldView {

    protected Field field;
    protected FieldActions fieldActions;
    protected final TextView labelText;
    protected final TextView errorsText;
    private final View loading;
    private final View disabled;
    private final View reload;
    /** True while bindValue runs, so that listeners fired by it report nothing. */
    protected boolean binding;

    public BaseFieldView(Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        inflate(context, layout, this);
        labelText = findViewById(R.id.label_text);
        errorsText = findViewById(R.id.errors_text);
        View progress = findViewById(R.id.drop_down_loading);
        loading = progress != null ? progress : findViewById(R.id.loading);
        disabled = findViewById(R.id.disabled);
        reload = findViewById(R.id.reload);
        if (reload != null) {
            reload.setOnClickListener(v -> fieldActions.reloadField(field));
        }
    }

    @Override
    public void bindField(Field field, FieldActions fieldActions) {
        this.field = field;
        this.fieldActions = fieldActions;
        if (labelText != null) {
            labelText.setText(field.getLabel());
        }
        showErrors();
        if (loading != null) {
            loading.setVisibility(field.isLoading() ? VISIBLE : GONE);
        }
        if (reload != null) {
            reload.setVisibility(!field.isLoading() && !field.isLoaded() ? VISIBLE : GONE);
        }
        if (disabled != null) {
            disabled.setVisibility(field.isDisabled() ? VISIBLE : GONE);
        }
        binding = true;
        bindValue(field);
        binding = false;
        setEnabled(field.isEnabled() && !field.isLoading());
        BaseFieldHook.onBind(field, this);
    }

    protected abstract void bindValue(Field field);

    private void showErrors() {
        if (errorsText != null) {
            errorsText.setText(TextUtils.join("\n", field.getErrorMessages()));
            errorsText.setVisibility(field.hasErrorMessages() ? VISIBLE : GONE);
        }
    }

    /**
     * Sends a value the user chose, unless it is the one the field holds.
     */
    protected void setValue(String value) {
        if (!binding && field != null && !value.equals(field.getValue())) {
            if (errorsText != null) {
                errorsText.setVisibility(GONE);
            }
            fieldActions.setValueField(field, value);
        }
    }

    /**
     * Index of the data item with this value, or -1.
     */
    protected int indexOf(String value) {
        for (int i = 0; i < field.getDataItems().size(); i++) {
            if (field.getDataItems().get(i).getValue().equals(value)) {
                return i;
            }
        }
        return -1;
    }

    protected String textOf(String value) {
        DataItem item = field.getDataItem(value);
        return item == null ? "" : item.getText();
    }
}
