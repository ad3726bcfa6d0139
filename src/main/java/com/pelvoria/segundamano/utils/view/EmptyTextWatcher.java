package com.pelvoria.segundamano.utils.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that does nothing, for callers that override only the callback they need.
 */
public class EmptyTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
