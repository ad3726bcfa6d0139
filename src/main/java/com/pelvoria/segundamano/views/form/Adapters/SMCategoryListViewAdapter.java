/*
 * Shows combo entries as a two-level category list, with header rows and category rows in
 * different text styles and left indents. Parsing, filtering and click handling come unchanged
 * from the inherited combo adapter.
 */
package com.pelvoria.segundamano.views.form.Adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;

import com.pelvoria.segundamano.R;

import java.util.ArrayList;

/**
 * Adapter for the list view that shows the categories.
 * It has its own text styles for headers and categories.
 *
 */
public class SMCategoryListViewAdapter extends SMComboListViewAdapter {

    public SMCategoryListViewAdapter(Context context, ArrayList<String> items) {
        super(context, items);
    }

    @Override
    public void bindItem(final SMComboListViewAdapter.Holder holder, final ComboItem item) {
        holder.textView.setText(Html.fromHtml(item.label));
        holder.textView.setTypeface(null, Typeface.NORMAL);

        if (item.header) {
            holder.textView.setTextAppearance(context, R.style.SMFormStyle_CategoryHeader);
            holder.textView.setPadding(16,0,0,0);
        } else {
            holder.textView.setTextAppearance(context, R.style.SMFormStyle_Category);
            // Categories get 72 px of left padding (36 * 2) against 16 px for headers, so they
            // read as nested under their header.
            holder.textView.setPadding(36 * 2,0,0,0);
        }
    }
}
