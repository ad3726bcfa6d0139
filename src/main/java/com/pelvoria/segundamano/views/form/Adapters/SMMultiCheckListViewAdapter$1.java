/*
 * Runs whenever a row's checkbox is toggled, whether by the user or by getView calling setChecked.
 * It stores the new state on the row's CheckItem, switches the checkbox to one of two text
 * appearances, and reports the item's id, label and state to the adapter's form interface.
 */
package com.pelvoria.segundamano.views.form.Adapters;

import android.widget.CompoundButton;

class SMMultiCheckListViewAdapter$1 implements CompoundButton.OnCheckedChangeListener {
    final SMMultiCheckListViewAdapter adapter;
    final SMMultiCheckListViewAdapter$ViewHolder holder;
    final CheckItem item;

    SMMultiCheckListViewAdapter$1(SMMultiCheckListViewAdapter adapter, CheckItem item, SMMultiCheckListViewAdapter$ViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The state is stored first so that the ternary on the next line reads the new value, and
        // so that later getView calls rebind the row with it.
        this.item.checked = isChecked;
        this.holder.checkBox.setTextAppearance(this.adapter.context, this.item.checked?2131559045:2131559118);
        this.adapter.formInterface.setValueOptionally(this.item.id, this.item.label, isChecked);
    }
}
