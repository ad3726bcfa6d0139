/*
 * Shows one text field of a form with a label, an error line and a status icon, and writes its
 * value back through SMFormInterface. The constructor inflates the layout, reads the suffix, fills
 * the views, attaches listeners and then applies state, in that order because setupFields and the
 * value helpers read suffix. While focused the box holds the bare value, and after a save it shows
 * the value with the suffix appended. Observer updates rerun refreshText on the UI thread.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.bconf.BConf;
import com.pelvoria.segundamano.form.controllers.FormController;
import com.pelvoria.segundamano.form.interfaces.views.SMFieldTextViewInterface;
import com.pelvoria.segundamano.json.JSONException;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

import java.util.Observable;

public class SMInputView extends SMBaseView {

    public SMFormInterface formInterface;
    public TextView labelView;
    public EditText editText;
    public ImageView iconView;
    public LinearLayout container;
    public TextView errorView;

    /**
     * Unit text appended to the shown value; it must not be null, since every branch calls equals
     * on it, and an empty string turns suffix handling off.
     */
    protected String suffix;

    public SMInputView(final Context context, FormController formController, SMFieldTextViewInterface field, SMFormInterface formInterface) {
        super(context);
        this.context = context;
        fieldView = field;
        editable = formController.searchMode;

        rootView = inflater.inflate(R.layout.field_input, this, true);
        this.formInterface = formInterface;
        container = (LinearLayout) rootView.findViewById(R.id.container);
        labelView = (TextView) rootView.findViewById(R.id.label_tv);
        editText = (EditText) rootView.findViewById(R.id.value_tv);
        errorView = (TextView) rootView.findViewById(R.id.error_tv);
        iconView = (ImageView) rootView.findViewById(R.id.error_iv);

        suffix = ((SMFieldTextViewInterface)fieldView).getSuffix();

        setupFields();
        setupListeners();
        updateVisibility();
    }

    private void setupListeners() {
        editText.setOnEditorActionListener(this::handleEditorAction);
        container.setOnClickListener(this::onContainerClicked);
        editText.setOnFocusChangeListener(this::onFocusChanged);
    }

    /**
     * Consumes the IME Done action or an Enter key event; when the field reports isRequired the
     * event is still consumed but nothing is saved.
     */
    boolean handleEditorAction(TextView v, int actionId, KeyEvent event) {
        final boolean handled = (actionId == EditorInfo.IME_ACTION_DONE
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER));

        if(handled && !fieldView.isRequired()) {
            hideKeyboardAndSave();
        }

        return handled;
    }

    private void onContainerClicked(View v) {
        if(!fieldView.isRequired()) {
            editText.requestFocus();
            showKeyboardForEdit();
        }
    }

    /**
     * Losing focus saves, so tapping elsewhere commits the text the same way Done does.
     */
    void onFocusChanged(View v, boolean hasFocus) {
        if(!fieldView.isRequired() && !hasFocus) {
            hideKeyboardAndSave();
        }
    }

    // With a suffix, only digits and decimal separators are kept as the value
    protected String getValueText() {
        String text;

        if (!suffix.equals("")) {
            // Example with suffix " km": "12,5 km" becomes "12,5"; letters, spaces and every other
            // character go too, leaving only digits, dots and commas.
            text = editText.getText().toString().replaceAll("[^0-9.,]+","");
        } else {
            text = editText.getText().toString();
        }

        return text;
    }

    protected String getValueTextToShow() {
        String text;

        // An empty box stays empty instead of showing the suffix alone; "12,5 km" gives "12,5"
        // plus " km", so the suffix is never doubled.
        if (!suffix.equals("") && !editText.getText().toString().equals("")) {
            text = getValueText() + suffix;
        } else {
            text = editText.getText().toString();
        }

        return text;
    }

    /**
     * The bare value is saved under the key from getValue() before the text is rewritten with the
     * suffix. Clearing focus may fire onFocusChanged and save again; stripping "12,5 km" again
     * yields the same "12,5", so nothing changes.
     */
    private void hideKeyboardAndSave() {
        Utilidades.KeyboardHide(context, editText.getWindowToken());
        formInterface.setDefaultValue(fieldView.getValue(), getValueText());
        editText.setText(getValueTextToShow());
        editText.clearFocus();
    }

    /**
     * Strips the suffix so only the number is edited, then puts the cursor at the end.
     */
    private void showKeyboardForEdit() {
        Utilidades.KeyboardShow(context, editText);
        editText.setText(getValueText());
        editText.setSelection(editText.getText().length());
    }

    private void setupFields() {
        editText.setInputType(inputTypeFor(((SMFieldTextViewInterface)fieldView).getInputType()));

        // The stored value is rendered as HTML; the suffix is added only when the value is
        // non-empty, and a null value leaves the box empty.
        if(fieldView.getCurrentValue() != null) {
            if (!suffix.equals("") && !fieldView.getCurrentValue().equals("")) {
                editText.setText(Html.fromHtml(fieldView.getCurrentValue()) + suffix);
            } else {
                editText.setText(Html.fromHtml(fieldView.getCurrentValue()));
            }
        }

        if(((SMFieldTextViewInterface)fieldView).getHint().length() > 0)
            editText.setHint(((SMFieldTextViewInterface)fieldView).getHint());

        // A max length of zero or less applies no length filter.
        if(((SMFieldTextViewInterface)fieldView).getMaxLength() > 0)
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(((SMFieldTextViewInterface)fieldView).getMaxLength())});

        editText.setSelection(editText.getText() == null ? 0 : editText.getText().length());

        labelView.setText(fieldView.getLabel());
    }

    /**
     * Hides the icon, then derives label visibility, editing state and the whole view's visibility
     * from the field, setting each visibility only when it differs.
     */
    private void updateVisibility() {
        if(iconView.getVisibility() != GONE) {
            iconView.setVisibility(GONE);
        }
        int visibility;
        if(fieldView.isLabelHidden()) {
            visibility = View.GONE;
        } else {
            visibility = View.VISIBLE;
        }
        if(visibility != labelView.getVisibility()) {
            labelView.setVisibility(visibility);
        }
        if(fieldView.isRequired()) {
            disableEditing();
        } else {
            enableEditing();
        }
        if(fieldView.isVisible()) {
            visibility = View.VISIBLE;
        } else {
            visibility = View.GONE;
        }
        if (rootView.getVisibility() != visibility) {
            rootView.setVisibility(visibility);
        }
    }

    /**
     * With an error, the message is read through BConf's config by the field's error key and the
     * label takes the error colour; a JSONException empties and hides the message line.
     */
    private void enableEditing() {
        if(fieldView.hasError()) {
            try {
                JSONObject jsonObject = BConf.getInstance().getConfig().e("language");
                errorView.setText(jsonObject.f(fieldView.getErrorKey()));
                errorView.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
                errorView.setText("");
                errorView.setVisibility(View.GONE);
            }
            iconView.setImageResource(R.drawable.icon_error);
            iconView.setAlpha(1f);
            labelView.setTextColor(getResources().getColor(R.color.text_form_label_error));
        } else {
            errorView.setText("");
            errorView.setVisibility(View.GONE);
            // A null current value gets the ok icon; only an empty string gets the faded error
            // icon.
            if (fieldView.getCurrentValue() != null && fieldView.getCurrentValue().length() == 0) {
                iconView.setImageResource(R.drawable.onoff_error_grey);
                iconView.setAlpha(0.54f);
            } else {
                iconView.setImageResource(R.drawable.onoff_ok_grey);
                iconView.setAlpha(1f);
            }
            labelView.setTextColor(getResources().getColorStateList(R.color.text_form_label));
        }

        editText.setClickable(true);
        editText.setFocusable(true);
        editText.setEnabled(true);
        editText.setCursorVisible(true);
        labelView.setEnabled(true);

    }

    /**
     * Same icon rule as enableEditing, but the empty-value icon is fainter (0.26 versus 0.54).
     */
    private void disableEditing() {
        if (fieldView.getCurrentValue() != null && fieldView.getCurrentValue().length() == 0) {
            iconView.setImageResource(R.drawable.onoff_error_grey);
            iconView.setAlpha(0.26f);
        } else {
            iconView.setImageResource(R.drawable.onoff_ok_grey);
            iconView.setAlpha(1f);
        }

        editText.setEnabled(false);
        labelView.setEnabled(false);
    }

    /**
     * Unknown type names fall back to plain text; "email" also turns off suggestions.
     */
    protected int inputTypeFor(String type) {
        int inputType;

        switch (type) {
            case "email":
                inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
                        | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;
            case "phone":
                inputType = InputType.TYPE_CLASS_PHONE;
                break;
            case "number":
                inputType = InputType.TYPE_CLASS_NUMBER;
                break;
            default:
                inputType = InputType.TYPE_CLASS_TEXT;
        }

        return inputType;
    }

    @Override
    public void update(Observable observable, Object data) {
        // The context must be an Activity, because the refresh is posted to its UI thread.
        super.update(observable, data);
        ((Activity) context).runOnUiThread(this::refreshText);
    }

    /**
     * With a suffix the box gets the stripped value without the suffix, the same form as during
     * editing; updateVisibility then reapplies error and enabled state.
     */
    void refreshText() {
        if(suffix.equals("")){
            editText.setText(fieldView.getCurrentValue());
        } else {
            editText.setText(fieldView.getCurrentValue().replaceAll("[^0-9.,]+",""));
        }
        updateVisibility();
    }
}
