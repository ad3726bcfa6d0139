/*
 * Looks up TextInputLayout's private mIndicatorArea field once, by reflection. After the error or
 * the counter is switched off, it sets that field to null when the area has no children. If the
 * field cannot be found or cannot be accessed, this subclass behaves like a plain TextInputLayout.
 */
package com.pelvoria.segundamano.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.google.android.material.textfield.TextInputLayout;

import java.lang.reflect.Field;

public class TextInputLayoutFix extends TextInputLayout{

    /**
     * When the counter or the error message is disabled, this class clears the TextInputLayout's
     * indicator area if it holds no views, so the layout does not keep room for it.
     */

    private static final Field indicatorAreaField;

    static {
        // A missing field leaves indicatorAreaField null, which makes clearIndicatorArea return at
        // once.
        Field fieldTemp;
        try {
            fieldTemp = TextInputLayout.class.getDeclaredField("mIndicatorArea");
            fieldTemp.setAccessible(true);
        } catch (NoSuchFieldException e) {
            fieldTemp = null;
        }
        indicatorAreaField = fieldTemp;
    }


    public TextInputLayoutFix(Context context) {
        super(context);
    }

    public TextInputLayoutFix(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TextInputLayoutFix(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setErrorEnabled(boolean enabled) {
        super.setErrorEnabled(enabled);
        // Runs after super, so the child count reflects the layout as the disable left it.
        // Enabling never clears anything.
        if (!enabled) {
            clearIndicatorArea();
        }
    }

    @Override
    public void setCounterEnabled(boolean enabled) {
        super.setCounterEnabled(enabled);
        if (!enabled) {
            clearIndicatorArea();
        }
    }

    private void clearIndicatorArea() {
        if (indicatorAreaField == null) {
            return;
        }
        try {
            Object indicatorArea = indicatorAreaField.get(this);

            // Also returns when the field is already null, since null is not an instance of
            // ViewGroup.
            if (!(indicatorArea instanceof ViewGroup)) {
                return;
            }

            ViewGroup indicatorGroup = (ViewGroup) indicatorArea;
            // An area that still holds any view is kept as it is.
            if (indicatorGroup.getChildCount() == 0) {
                indicatorAreaField.set(this, null);
            }
        } catch (IllegalAccessException e) {
            // Ignore
        }
    }
}
