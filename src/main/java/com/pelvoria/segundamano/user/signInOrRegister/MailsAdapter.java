/*
 * String ArrayAdapter that starts empty and shows each email in the platform's simple one-line
 * list item.
 */
package com.pelvoria.segundamano.user.signInOrRegister;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

public class MailsAdapter extends ArrayAdapter<String> {

    public MailsAdapter(Context context) {
        super(context, android.R.layout.simple_list_item_1, new ArrayList<String>());
    }
}
