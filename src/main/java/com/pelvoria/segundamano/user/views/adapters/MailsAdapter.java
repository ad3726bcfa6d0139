/*
 * Holds a list of strings, starting empty, shown with the platform's simple one-line row layout.
 */
package com.pelvoria.segundamano.user.views.adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class MailsAdapter extends ArrayAdapter<String> {
    public MailsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
    }
}
