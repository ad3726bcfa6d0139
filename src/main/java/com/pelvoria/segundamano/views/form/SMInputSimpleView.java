/*
 * Renders one single-line text form field: a title, an editable input and an optional hint read
 * from remote configuration. The constructor inflates the layout, fills the views from the field,
 * applies the enabled and visible state and then attaches listeners; applyState runs again on the
 * UI thread whenever the observed field notifies. Committing the text by the Done action, Enter or
 * loss of focus hides the keyboard and passes the field's value and the typed text to the
 * delegate's setDefaultValue. Interactions are ignored while isRequired() is true, the same state
 * in which the input is disabled.
 */
package com.pelvoria.segundamano.views.form;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.bconf.BConf;
import com.pelvoria.segundamano.form.controllers.FormController;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldTextViewInterface;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;
import com.renvivan.segundamano.user.User;

import java.util.Observable;

public class SMInputSimpleView extends SMBaseView {

    public TextView titleView, hintView;
    public EditText inputView;
    public LinearLayout container;
    public SMFormInterface formDelegate;

    /**
     * The field is later cast to SMFieldTextViewInterface for its placeholder, length and regex,
     * and editable copies the form's searchMode.
     */
    public SMInputSimpleView(Context context, FormController form, SMFieldTextViewInterface field, SMFormInterface delegate) {
        super(context);
        this.context = context;
        this.fieldView = field;
        editable = form.searchMode;
        rootView = inflater.inflate(R.layout.sm_input_simple, this, true);
        formDelegate = delegate;
        container = (LinearLayout) rootView.findViewById(R.id.form_container);
        titleView = (TextView) rootView.findViewById(R.id.input_title);
        inputView = (EditText) rootView.findViewById(R.id.input_content);
        hintView = (TextView) rootView.findViewById(R.id.input_hint);

        populateFields();
        applyState();
        bindListeners();
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputView.getWindowToken(), 0);
    }

    private void bindListeners() {
        inputView.setOnEditorActionListener(this::onEditorAction);
        inputView.setOnFocusChangeListener(this::onFocusChanged);
        titleView.setOnClickListener(this::onInputClick);
        // Taps on the title and on the container both focus the input and show the keyboard.
        container.setOnClickListener(this::onTitleClick);
    }

    final boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Either the IME Done action or a hardware Enter key counts as a commit.
        if (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            if (!fieldView.isRequired()) {
                submitInput();
            }
            // The event is consumed even when the field is disabled, so Done never falls through
            // to default handling.
            return true;
        }
        return false;
    }
    final void onFocusChanged(View view, boolean focused) {
        // Gaining focus only records the tracking click; losing focus commits the text.
        if (!fieldView.isRequired()) {
            if (focused) {
                trackTitleClick();
            } else {
                submitInput();
            }
        }
    }

    final void onInputClick(View view) {
        if (!fieldView.isRequired()) {
            inputView.requestFocus();
            Utilidades.KeyboardShow(context, inputView);
        }
    }

    private void onTitleClick(View view) {
        if (!fieldView.isRequired()) {
            inputView.requestFocus();
            Utilidades.KeyboardShow(context, inputView);
        }
    }

    private void trackTitleClick() {
        Xiti.trackClick("255", "pta_title", User.getInstance(inputView.getContext()).getUserId());
    }

    private void submitInput() {
        hideKeyboard();
        // The delegate receives the field's current value and the typed text as a pair.
        formDelegate.setDefaultValue(fieldView.getValue(), inputView.getText().toString());
    }

    private void populateFields() {
        // The title shows the field's hint and the input starts with its label, both parsed as
        // HTML.
        titleView.setText(Html.fromHtml(fieldView.getHint()));

        inputView.setText(Html.fromHtml(fieldView.getLabel()));
        // The placeholder must be non-null; an empty one leaves the input's own hint untouched.
        if (!((SMFieldTextViewInterface) fieldView).getPlaceholder().isEmpty()) {
            inputView.setHint(((SMFieldTextViewInterface) fieldView).getPlaceholder());
        }

        inputView.setHintTextColor(getResources().getColorStateList(R.color.background_color_view_hint));

        // A maximum length of zero or less means no length filter.
        if (((SMFieldTextViewInterface) fieldView).getMaxLength() > 0) {
            inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(((SMFieldTextViewInterface) fieldView).getMaxLength())});
        }

        // Places the cursor after the initial text, at position 0 when there is none.
        inputView.setSelection(inputView.getText() == null ? 0 : inputView.getText().length());
    }

    final void applyState() {
        if (fieldView.isRequired()) {
            disableInput();
        } else {
            enableInput();
        }
        rootView.setVisibility(fieldView.isVisible() ? View.VISIBLE : GONE);
        updateLanguageHint();
    }

    private void enableInput() {
        titleView.setEnabled(true);
        inputView.setClickable(true);
        inputView.setFocusable(true);
        inputView.setEnabled(true);
        // The keyboard type comes from the field's regex string via toInputType.
        inputView.setInputType(toInputType(((SMFieldTextViewInterface) fieldView).getRegex()));
        inputView.setCursorVisible(true);
    }

    private void disableInput() {
        titleView.setEnabled(false);
        inputView.setClickable(false);
        inputView.setFocusable(false);
        inputView.setEnabled(false);
        inputView.setInputType(InputType.TYPE_NULL);
        inputView.setCursorVisible(false);
        inputView.setKeyListener(null);
    }

    /**
     * type must be non-null since switching on a String throws otherwise; "email" combines text
     * class, email variation and no suggestions, and any unlisted value falls back to plain text.
     */
    protected int toInputType(String type) {
        switch (type) {
            case "number":
                return InputType.TYPE_CLASS_NUMBER;
            case "phone":
                return InputType.TYPE_CLASS_PHONE;
            case "email":
                return InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
            default:
                return InputType.TYPE_CLASS_TEXT;

        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // The context must be an Activity, since the refresh is posted through its runOnUiThread.
        super.update(observable, data);
        ((Activity) context).runOnUiThread(this::applyState);
    }

    private void updateLanguageHint() {
        // Only clickable fields get the dark title colour and a looked-up hint; others use the
        // title colour state list with the hint hidden.
        if (fieldView.isClickable()) {
            titleView.setTextColor(getResources().getColor(R.color.sm_dark_gray));

            String hint;
            try {
                // The hint is the entry for this field's key under the configuration's "language"
                // object.
                hint = BConf.getInstance().getConfig().getJSONObject("language").optString(fieldView.getKey());
            } catch (JSONException e) {
                hint = "";
            }
            // An empty hint, including the one set after a JSONException, hides the hint view
            // completely.
            if (hint.equals("")) {
                hintView.setText("");
                hintView.setVisibility(View.GONE);
            } else {
                hintView.setText(hint);
                hintView.setVisibility(View.VISIBLE);
            }
        } else {
            titleView.setTextColor(getResources().getColorStateList(R.color.background_color_view_title));
            hintView.setText("");
            hintView.setVisibility(View.GONE);
        }
    }
}
