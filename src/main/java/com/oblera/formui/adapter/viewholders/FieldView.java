/*
 * Base view holder for form fields. Subclasses bind a Field together with its FormPresenter and
 * use the shared helpers to show or hide error text and to read theme colors.
 */
package com.oblera.formui.adapter.viewholders;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.R;

import java.util.List;

public abstract class FieldView extends RecyclerView.ViewHolder {

    /**
     * Left null here; any subclass that calls showExceptions or hideException must assign it
     * first.
     */
    protected TextView errors;

    public FieldView(View itemView) {
        super(itemView);
    }

    /**
     * An empty list hides the error view. Otherwise the messages are joined one per line, so
     * ["Required", "Too long"] becomes "Required\nToo long".
     */
    protected void showExceptions(List<String> errorMessages) {
        if (!errorMessages.isEmpty()) {
            errors.setText(getErrorText(errorMessages));
            errors.setVisibility(View.VISIBLE);
        } else {
            errors.setVisibility(View.GONE);
        }
    }

    protected void hideException() {
        errors.setVisibility(View.GONE);
    }

    /**
     * Drops the newline added after the last message, so the list must be non-empty;
     * showExceptions ensures this.
     */
    protected String getErrorText(List<String> errorMessages) {
        StringBuilder sb = new StringBuilder();
        for (String exception : errorMessages) {
            sb.append(exception).append("\n");
        }
        return sb.substring(0, sb.length() - 1);
    }

    protected int getPrimaryColor(Context context) {
        TypedValue typedValue = new TypedValue();
        int[] attribute = new int[] { R.attr.colorPrimary };

        // Reads index 0 of the one requested attribute with a default of 0, then recycles the
        // TypedArray as the platform requires.
        TypedArray array = context.obtainStyledAttributes(typedValue.data, attribute);
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }

    protected int getAccentColor(Context context) {
        TypedValue typedValue = new TypedValue();
        int[] attribute = new int[] { R.attr.colorAccent };

        TypedArray array = context.obtainStyledAttributes(typedValue.data, attribute);
        int color = array.getColor(0, 0);
        array.recycle();
        return color;
    }


    public abstract void bindField(Field field, FormPresenter presenter);
}
