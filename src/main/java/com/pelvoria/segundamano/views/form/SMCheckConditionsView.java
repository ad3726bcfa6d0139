/*
 * Shows a form field as a checkbox with link text and an optional language label, whose enabled
 * state and visibility follow the field view. The constructor inflates the layout, attaches
 * listeners, hides and checks the box, then refreshes; update reruns refresh on the UI thread. Box
 * changes go to the form interface's setBooleanValue, keyed by the field's value, unless the field
 * is required. The context must be an Activity, because it is cast for links, focus handling and
 * UI-thread posting.
 */
package com.pelvoria.segundamano.views.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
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
import com.pelvoria.segundamano.views.common.CustomLinkMovementMethod;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

import java.lang.ref.WeakReference;
import java.util.Observable;

public class SMCheckConditionsView extends SMBaseView {

    public CheckBox checkBox;
    public TextView linkText;
    public TextView languageLabel;
    public SMFormInterface formInterface;

    public SMCheckConditionsView(Context context, FormController formController, SMFieldCheckViewInterface fieldView,
                                 SMFormInterface formInterface) {
        super(context);
        this.fieldView = fieldView;
        this.editable  = formController.searchMode;

        rootView = inflater.inflate(R.layout.sm_form_check_conditions_view, this, true);
        checkBox = (CheckBox) rootView.findViewById(R.id.sm_form_check_conditions_check);
        linkText = (TextView) rootView.findViewById(R.id.sm_form_check_text);
        // Link taps are handled by a custom movement method bound to the Activity; the cast throws
        // ClassCastException if the context is not an Activity.
        linkText.setMovementMethod(new CustomLinkMovementMethod(new WeakReference<>((Activity) context)));
        this.formInterface = formInterface;
        languageLabel = (TextView) rootView.findViewById(R.id.sm_form_check_conditions_language);

        // Below API 17 the checkbox gets an explicit left padding from dimens; newer versions keep
        // the layout's padding.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            checkBox.setPadding(
                    (int) getResources().getDimension(R.dimen.sm_check_conditions_view_padding_left_compile),
                    checkBox.getPaddingTop(),
                    checkBox.getPaddingRight(),
                    checkBox.getPaddingBottom()
            );
        }

        // Listeners are attached before hideCheckBox, so forcing the box to checked there goes
        // through onCheckedChanged and writes true to the form when the field is not required and
        // the box was unchecked.
        setListeners();
        hideCheckBox();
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
                SMCheckConditionsView.this.onCheckedChanged(compoundButton, b);
            }
        });
    }

    /**
     * On a press, this clears focus from the currently focused view when the touch falls outside
     * that view's visible rectangle. Returning false lets the checkbox still handle the touch and
     * toggle.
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

    /**
     * Required fields count as locked, so their state changes are not written back.
     */
    private void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (!fieldView.isRequired()) {
            formInterface.setBooleanValue(fieldView.getValue(), b);
        }
    }

    private void hideCheckBox() {
        checkBox.setVisibility(View.GONE);
        checkBox.setChecked(true);
    }

    private void disable() {
        linkText.setEnabled(false);
        linkText.setLinkTextColor(getResources().getColorStateList(R.color.sm_dialog_button_disabled));
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
    }

    private void enable() {
        checkBox.setClickable(true);
        checkBox.setFocusable(true);
        linkText.setEnabled(true);
        linkText.setLinkTextColor(getResources().getColorStateList(R.color.sm_primary));
        updateLanguageLabel();
    }

    /**
     * The label is shown only for clickable fields whose key gives non-empty text from the
     * config's language object. If fetching that object throws, the text stays empty and the label
     * is hidden.
     */
    private void updateLanguageLabel() {
        if (fieldView.isClickable()) {
            String text = "";
            try {
                text = BConf.getInstance().getConfig().getJSONObject("language").optString(fieldView.getKey());
            } catch (JSONException e) {}

            if (text.equals("")) {
                languageLabel.setText("");
                languageLabel.setVisibility(View.GONE);
            } else {
                languageLabel.setText(text);
                languageLabel.setVisibility(View.VISIBLE);
            }

        } else {
            languageLabel.setText("");
            languageLabel.setVisibility(View.GONE);
        }
    }

    /**
     * Required fields are drawn disabled and all others enabled, which also refreshes the language
     * label. Visibility follows isVisible separately from the required state.
     */
    final void refresh() {
        if (fieldView.isRequired()) {
            disable();
        } else {
            enable();
        }
        rootView.setVisibility(fieldView.isVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * Observable calls its observers on the notifying thread, so refresh is posted to the UI
     * thread, where views must be changed.
     */
    @Override
    public void update(Observable observable, Object o) {
        super.update(observable, o);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refresh();
            }
        });
    }
}
