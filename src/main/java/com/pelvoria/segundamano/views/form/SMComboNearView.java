/*
 * Shows a combo form field as a tappable row with a title, subtitle, arrow, clear icon and
 * checkbox. Tapping the row asks the form interface to add the field, and checkbox changes go
 * through resetBooleanValue; both are ignored for required fields. The constructor first clears
 * the field's form value, then inflates, attaches listeners, binds data and refreshes; update
 * repeats bindData and refresh on the UI thread. The context must be an Activity.
 */
package com.pelvoria.segundamano.views.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.form.controllers.FormController;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldComboViewInterface;
import com.pelvoria.segundamano.views.common.holder.imageview.IconicsImageHolder;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;
import com.mikepenz.vibbcons_typeface_library.vibbcons$Icon;

import java.util.Observable;

public class SMComboNearView extends SMBaseView {

    private SMFormInterface formInterface;
    private TextView titleText;
    private TextView subtitleText;
    private ImageView clearIcon;
    private ImageView arrowIcon;
    private LinearLayout container;
    private CheckBox checkBox;

    private boolean readOnly = false;

    public SMComboNearView(Context context, FormController formController, SMFieldComboViewInterface fieldView,
                           SMFormInterface formInterface) {
        super(context);
        this.fieldView = fieldView;
        this.readOnly  = formController.searchMode;
        this.formInterface = formInterface;

        // The form value keyed by the field's value is cleared every time this view is built,
        // before any binding happens.
        this.formInterface.clearField(this.fieldView.getValue());

        rootView = inflater.inflate(R.layout.sm_form_combo_near_view, this, true);
        this.titleText = (TextView) rootView.findViewById(R.id.sm_form_combo_title);
        this.subtitleText = (TextView) rootView.findViewById(R.id.sm_form_combo_subtitle);
        this.clearIcon = (ImageView) rootView.findViewById(R.id.sm_form_combo_clear_icon);
        this.arrowIcon = (ImageView) rootView.findViewById(R.id.sm_form_combo_arrow_icon);
        this.container = (LinearLayout) rootView.findViewById(R.id.sm_form_combo_container);
        this.checkBox = (CheckBox) rootView.findViewById(R.id.sm_form_combo_near_check);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            checkBox.setPadding(
                    (int)getResources().getDimension(R.dimen.sm_combo_near_view_padding_left_compile),
                    checkBox.getPaddingTop(),
                    checkBox.getPaddingRight(),
                    checkBox.getPaddingBottom());
        }

        // Listeners are attached before bindData, so the initial setChecked there can reach
        // resetBooleanValue for a field that is not required.
        setListeners();
        bindData();
        refresh();
    }

    private void setListeners() {
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onContainerClick(v);
            }
        });
        // The touch listener returns false, so after any focus clearing the same gesture still
        // produces the click handled above.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return clearFocusOnTouch(v, event);
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                SMComboNearView.this.onCheckedChanged(compoundButton, b);
            }
        });
    }

    final void onContainerClick(View v) {
        if (!fieldView.isRequired()) {
            formInterface.addField(fieldView);
        }
    }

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

    private void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        if (!fieldView.isRequired()) {
            formInterface.resetBooleanValue(fieldView.getValue(), isChecked);
        }
    }

    private void bindData() {
        titleText.setText(Html.fromHtml(fieldView.getHint()));
        subtitleText.setText(Html.fromHtml(fieldView.getName()));
        // Subtitle and arrow exclude each other: if the name converts to empty text, the subtitle
        // is hidden and the arrow shown, and any other name does the reverse.
        subtitleText.setVisibility((subtitleText.getText().toString().isEmpty()) ? View.GONE : View.VISIBLE);
        arrowIcon.setVisibility((subtitleText.getText().toString().isEmpty()) ? View.VISIBLE : View.GONE);
        // The label check two lines below runs after this one and sets the checkbox's final
        // visibility; only a label of exactly "0" hides it.
        checkBox.setVisibility(fieldView.isVisible() ? View.VISIBLE : View.GONE);

        // Checked when the comma-split label has at least two parts. For example "a,b" gives 2 and
        // checks the box, while "a" gives 1; "" and "a," also give 1, because split drops trailing
        // empty strings.
        checkBox.setChecked(fieldView.getLabel().split(",").length > 1);
        checkBox.setVisibility((fieldView.getLabel().equals("0")) ? View.GONE : View.VISIBLE);
    }

    private void disable() {
        clearIcon.setImageResource(R.drawable.ic_form_close);
        // An alpha of 0.26 dims the icon to show the row is disabled; enable restores full
        // opacity.
        clearIcon.setAlpha(0.26f);

        titleText.setEnabled(false);
        subtitleText.setEnabled(false);
        container.setClickable(false);
        container.setFocusable(false);

        checkBox.setTextColor(getResources().getColorStateList(R.color.sm_text_secondary));
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
    }

    private void enable() {
        clearIcon.setImageResource(R.drawable.ic_form_close);
        clearIcon.setAlpha(1f);

        container.setClickable(true);
        container.setFocusable(true);
        titleText.setEnabled(true);
        subtitleText.setEnabled(true);

        checkBox.setTextColor(getResources().getColorStateList(R.color.sm_text_1));
        checkBox.setClickable(true);
        checkBox.setFocusable(true);
    }

    private void showClearIcon() {
        // The close glyph replaces the drawable only when the label has text; with an empty label,
        // the resource set by enable stays.
        if (!fieldView.getLabel().isEmpty()) {
            IconicsImageHolder holder = new IconicsImageHolder(vibbcons$Icon.vbo_ic_close, Color.BLACK);
            holder.applyTo(clearIcon);
        }
    }

    final void refresh() {
        // The clear icon is hidden at the start of every refresh, before the enabled state is
        // applied.
        clearIcon.setVisibility(View.GONE);
        if (fieldView.isRequired()) {
            disable();
        } else {
            enable();
            // isEmpty2 gates the glyph swap only for fields that are not required; required fields
            // keep the dimmed resource set by disable.
            if (fieldView.isEmpty2()) {
                showClearIcon();
            }
        }
        rootView.setVisibility(fieldView.isVisible() ? View.VISIBLE : View.GONE);
    }

    /**
     * bindData runs before refresh, so the enabled state and row visibility are applied over
     * freshly bound values. Both run on the UI thread because Observable notifies on the caller's
     * thread.
     */
    @Override
    public void update(Observable observable, Object o) {
        super.update(observable, o);

        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindData();
                refresh();
            }
        });
    }
}
