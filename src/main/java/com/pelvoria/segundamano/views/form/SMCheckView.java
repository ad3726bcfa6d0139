/*
 * Shows a boolean form field as a checkbox whose text is the field's HTML hint and which is
 * checked when the field's label is "1". A second label is filled from the config's language
 * strings. The constructor inflates, attaches listeners, binds the value and refreshes; update
 * later reruns refresh and rebinds from the observed field on the UI thread. User toggles reach
 * the form interface through setBooleanValue, except for required fields, which are drawn
 * disabled. The context must be an Activity.
 */
package com.pelvoria.segundamano.views.form;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.bconf.BConf;
import com.pelvoria.segundamano.form.controllers.FormController;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldCheckViewInterface;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

import java.util.Observable;

public class SMCheckView extends SMBaseView {
    private CheckBox checkBox;
    private SMFormInterface formInterface;
    private TextView label;
    /**
     * Captured right after inflation, before any color change, so enable can restore the original
     * colors after disable has greyed them.
     */
    private ColorStateList defaultTextColors;

    public SMCheckView(Context context, FormController formController, SMFieldCheckViewInterface fieldView,
                       SMFormInterface formInterface) {
        super(context);
        this.fieldView = fieldView;
        this.editable  = formController.searchMode;

        rootView = inflater.inflate(R.layout.sm_form_check_view, this, true);
        this.checkBox = (CheckBox)rootView.findViewById(R.id.sm_form_check);
        this.defaultTextColors = checkBox.getTextColors();
        this.label = (TextView)rootView.findViewById(R.id.sm_form_check_label);
        this.formInterface = formInterface;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            checkBox.setPadding(
                    (int)getResources().getDimension(R.dimen.sm_checkview_padding_left_compile),
                    checkBox.getPaddingTop(),
                    checkBox.getPaddingRight(),
                    checkBox.getPaddingBottom());
        }

        // bindValue runs after the listener is attached, so setting the initial checked state can
        // itself call setBooleanValue for a field that is not required.
        setListeners();
        bindValue();
        refresh();
    }

    private void setListeners() {
        checkBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return clearFocusOnTouch(v, event);
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SMCheckView.this.onCheckedChanged(compoundButton, b);
            }
        });
    }

    /**
     * On a press, drops focus from a focused view when the touch lies outside its visible bounds.
     * Returning false means the checkbox still toggles on the same touch.
     */
    private boolean clearFocusOnTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = ((Activity) context).getWindow().getCurrentFocus();
            if (v != null && v.isFocused()) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    v.clearFocus();
                }
            }
        }
        return false;
    }

    private void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (!fieldView.isRequired()) {
            formInterface.setBooleanValue(fieldView.getValue(), b);
        }
    }

    private void bindValue() {
        checkBox.setText(Html.fromHtml(fieldView.getHint()));
        // Only the exact string "1" checks the box; for example "0", "" or "true" leave it
        // unchecked.
        checkBox.setChecked(fieldView.getLabel().equals("1"));
    }

    private void disable() {
        checkBox.setTextColor(getResources().getColorStateList(R.color.sm_text_disabled_color));
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
    }

    private void enable() {
        checkBox.setTextColor(defaultTextColors);
        checkBox.setClickable(true);
        checkBox.setFocusable(true);
        // Clickable fields show the text stored under the field's key in the config's language
        // object. If that lookup throws JSONException, the hint is shown instead.
        if (fieldView.isClickable()) {
            label.setVisibility(View.VISIBLE);
            try {
                JSONObject values = BConf.getInstance().getConfig().getJSONObject("language");
                label.setText(values.getString(fieldView.getKey()));
            } catch (JSONException e) {
                label.setText(fieldView.getHint());
            }
        } else {
            label.setText("");
            label.setVisibility(View.GONE);
        }
    }

    private void setTextColor() {
        checkBox.setTextColor(getResources().getColorStateList(R.color.sm_text_disabled_color));
    }

    private void refresh() {
        if (fieldView.isRequired()) {
            disable();
        } else {
            enable();
            // enable restores the default text colors first, so the grey applied when isEmpty2 is
            // true has to come after it to take effect.
            if (fieldView.isEmpty2()) {
                setTextColor();
            }
        }
        rootView.setVisibility(fieldView.isVisible() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void update(final Observable observable, Object o) {
        super.update(observable, o);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateFromObservable(observable);
            }
        });
    }

    /**
     * Hint and label are read from the observable itself, which must be a
     * SMFieldCheckViewInterface or the cast throws. refresh runs before the rebind, and setChecked
     * here can fire the listener and write the value back to the form.
     */
    final void updateFromObservable(Observable observable) {
        refresh();
        checkBox.setText(Html.fromHtml(((SMFieldCheckViewInterface)observable).getHint()));
        checkBox.setChecked(((SMFieldCheckViewInterface)observable).getLabel().equals("1"));
    }
}
