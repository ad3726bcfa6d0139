/*
 * Shows a multi-choice form field as a row with a title, the chosen values, a status icon and an
 * arrow, and opens the choice screen through SMFormInterface when tapped. The constructor first
 * asks the form interface to clear the field's entry under getValue(), then inflates the layout,
 * binds label and display value, and applies enabled and visibility state. Observer updates
 * re-read the display value from the observed object and reapply state on the Activity's UI
 * thread.
 */
package com.pelvoria.segundamano.views.form;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.form.controllers.FormController;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldMultiCheckViewInterface;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldViewInterface;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

import java.util.Observable;

public class SMMultiCheckView extends SMBaseView {

    public SMFormInterface formInterface;

    public TextView titleView;
    public TextView valueView;
    public ImageView statusIcon;
    public ImageView arrowIcon;

    public LinearLayout container;

    public SMMultiCheckView(Context context, FormController formController, final SMFieldMultiCheckViewInterface field, SMFormInterface formInterface) {
        super(context);
        this.context = context;
        fieldView = field;
        editable = formController.searchMode;

        this.formInterface = formInterface;
        this.formInterface.clearField(fieldView.getValue());
        rootView = inflater.inflate(R.layout.field_multicheck, this, true);

        titleView = (TextView) rootView.findViewById(R.id.item_title);
        valueView = (TextView) rootView.findViewById(R.id.item_value);
        statusIcon = (ImageView) rootView.findViewById(R.id.item_status);
        arrowIcon = (ImageView) rootView.findViewById(R.id.item_icon);
        container = (LinearLayout) rootView.findViewById(R.id.item_container);

        setupListeners();
        bindValues();
        updateVisibilityState();
    }

    private void setupListeners() {
        container.setOnTouchListener(this::dismissFocusOnTouch);

        container.setOnClickListener(this::onContainerClicked);
    }

    // Clears the focus of the currently focused view when the touch starts outside of it
    boolean dismissFocusOnTouch(View view, MotionEvent event) {
        // Only the start of a touch is checked; a tap outside the focused view, such as an
        // SMInputView text box, clears its focus, which makes that box save through its focus
        // listener.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View viewFocus = ((Activity) context).getWindow().getCurrentFocus();
            if (viewFocus != null && viewFocus.isFocused()) {
                Rect outRect = new Rect();
                viewFocus.getGlobalVisibleRect(outRect);
                if (!outRect.contains((int) event.getRawX(), (int) event.getRawY())) {
                    viewFocus.clearFocus();
                }
            }
        }
        // Returning false leaves the touch unconsumed, so the container's click listener still
        // fires.
        return false;
    }

    private void onContainerClicked(View view) {
        // The cast holds because the constructor only accepts an SMFieldMultiCheckViewInterface.
        if(!fieldView.isRequired())
            formInterface.openMultiCheck((SMFieldMultiCheckViewInterface) fieldView);
    }

    private void bindValues() {
        titleView.setText(fieldView.getLabel());
        // Emptiness is judged on the rendered HTML text: with no selection the value line is
        // hidden and the arrow shown, otherwise the reverse.
        valueView.setText(Html.fromHtml(fieldView.getDisplayValue()));
        valueView.setVisibility(valueView.getText().toString().isEmpty() ? GONE : VISIBLE);
        arrowIcon.setVisibility(valueView.getText().toString().isEmpty() ? VISIBLE : GONE);
    }

    /**
     * Read-only look: faded error icon, disabled texts and a container that takes no clicks.
     */
    private void showDisabledState() {
        statusIcon.setImageResource(R.drawable.onoff_error_grey);
        statusIcon.setAlpha(0.26f);
        titleView.setEnabled(false);
        valueView.setEnabled(false);
        container.setClickable(false);
        container.setFocusable(false);
    }

    private void showEnabledState() {
        valueView.setTextColor(getResources().getColorStateList(R.color.text_form_check));
        // An empty current value gets the grey error icon at 0.54 alpha, any other value the ok
        // icon.
        if (fieldView.getCurrentValue().length() == 0) {
            statusIcon.setImageResource(R.drawable.onoff_error_grey);
            statusIcon.setAlpha(0.54f);
        } else {
            statusIcon.setImageResource(R.drawable.onoff_ok_grey);
            statusIcon.setAlpha(1f);
        }
        titleView.setEnabled(true);
        valueView.setEnabled(true);
        container.setClickable(true);
        container.setFocusable(true);
    }

    /**
     * Same icon rule as showEnabledState, applied again for validated fields.
     */
    private void updateIcon() {
        if (fieldView.getCurrentValue().length() == 0) {
            statusIcon.setImageResource(R.drawable.onoff_error_grey);
            statusIcon.setAlpha(0.54f);
        } else {
            statusIcon.setImageResource(R.drawable.onoff_ok_grey);
            statusIcon.setAlpha(1f);
        }
    }

    private void updateVisibilityState() {
        // Hidden first; the calls below only change the icon's image and alpha, not its
        // visibility.
        statusIcon.setVisibility(View.GONE);
        if(fieldView.isRequired()) {
            showDisabledState();
        } else {
            showEnabledState();
            if(fieldView.isValidated()) {
                updateIcon();
            }
        }
        rootView.setVisibility(fieldView.isVisible() ? VISIBLE : GONE);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The context must be an Activity, and the observable must implement SMFieldViewInterface,
        // since the handler casts it.
        super.update(observable, data);
        ((Activity) context).runOnUiThread(() -> onObservableUpdated(observable));
    }

    private void onObservableUpdated(Observable observable) {
        // Reads the display value from the observed object rather than fieldView, then repeats the
        // empty check from bindValues.
        valueView.setText(Html.fromHtml(((SMFieldViewInterface) observable).getDisplayValue()));
        valueView.setVisibility(valueView.getText().toString().isEmpty() ? GONE : VISIBLE);
        arrowIcon.setVisibility(valueView.getText().toString().isEmpty() ? VISIBLE : GONE);
        updateVisibilityState();
    }
}
