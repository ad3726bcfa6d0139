/*
 * Rewrites the edited text into the formatter's grouping after each change, then reports the bare
 * digits. Only afterTextChanged does any work; the other two callbacks are empty.
 */
package com.oblera.formui.utils;

import android.text.Editable;
import android.text.TextWatcher;

import java.text.DecimalFormat;

/**
 * Shows the digits typed with the formatter's grouping (e.g. "12.500") and reports the plain
 * digits ("12500") through onValueChanged.
 */
public abstract class NumberFormatterTextWatcher implements TextWatcher {

    private final DecimalFormat numberFormatter;
    /**
     * Set while this watcher replaces the text itself, because replace fires afterTextChanged
     * again. The early return stops that nested call from formatting and reporting a second time.
     */
    private boolean formatting;

    public NumberFormatterTextWatcher(DecimalFormat numberFormatter) {
        this.numberFormatter = numberFormatter;
    }

    public abstract void onValueChanged(String value);

    /**
     * The plain digits of value grouped by the formatter; "" when there are none.
     */
    public String formatInput(String value) {
        // Every non-digit is stripped, so signs and decimal separators are lost: "-1,5" becomes
        // "15".
        String digits = value == null ? "" : value.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return "";
        }
        try {
            return numberFormatter.format(Long.parseLong(digits));
        } catch (NumberFormatException e) {
            // Digit strings too long for a long, over 19 digits, are returned ungrouped.
            return digits;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (formatting) {
            return;
        }
        String formatted = formatInput(s.toString());
        // The text is replaced only when it differs, but onValueChanged runs on every outer
        // change, even when the text was already formatted.
        if (!formatted.equals(s.toString())) {
            formatting = true;
            s.replace(0, s.length(), formatted);
            formatting = false;
        }
        onValueChanged(formatted.replaceAll("\\D", ""));
    }
}
