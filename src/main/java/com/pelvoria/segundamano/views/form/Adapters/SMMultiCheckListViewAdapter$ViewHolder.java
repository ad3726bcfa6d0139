/*
 * Holds the views of one list row. getView looks them up once and keeps the holder as the row's
 * tag, so a recycled row skips findViewById.
 */
package com.pelvoria.segundamano.views.form.Adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SMMultiCheckListViewAdapter$ViewHolder {
    final SMMultiCheckListViewAdapter adapter;
    public CheckBox checkBox;
    public LinearLayout checkLayout;
    public LinearLayout detailLayout;
    public TextView descriptionView;
    public View separator;

    public SMMultiCheckListViewAdapter$ViewHolder(SMMultiCheckListViewAdapter adapter) {
        this.adapter = adapter;
    }
}
