/*
 * Shows a date picker dialog for one form field, identified by the fieldKey passed to setArguments
 * and preset from fieldValue. The stored value is read as day, month and year separated by
 * hyphens, and anything that cannot be parsed falls back to today. When the user picks a date, it
 * is formatted as dd-MM-yyyy and handed to the host form through clearValue under the same key.
 */
package com.pelvoria.segundamano.views.form.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;

import java.util.Calendar;

public class SMDatePickerFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {
    /**
     * Both default to empty, which means no preset date.
     */
    private String key = "";
    private String value = "";

    private SMFormInterface form;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the current date as the default date in the picker
        form = (SMFormInterface) getActivity();
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        if (!value.equals("")) {
            String partialDate = value;
            String[] splittedDate = partialDate.split("-");
            // Only a three-part value is used; for example, "07-03-" followed by a year gives day
            // 7 and month index 2. Values of any other shape keep today.
            if (splittedDate.length == 3) {
                try {
                    day = Integer.valueOf(splittedDate[0]);
                    month = Integer.valueOf(splittedDate[1]) - 1; // Android months
                    // range from 0 t0 11
                    year = Integer.valueOf(splittedDate[2]);

                } catch (NumberFormatException e) {
                    // A bad part resets all three, because the earlier parts may already have been
                    // overwritten.
                    year = c.get(Calendar.YEAR);
                    month = c.get(Calendar.MONTH);
                    day = c.get(Calendar.DAY_OF_MONTH);
                }
            }
        }

        // Create a new instance of DatePickerDialog and return it
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, year, month, day);
        // The dialog is its own click listener, so pressing select passes the picked date to
        // onDateSet.
        datePickerDialog.setButton(DatePickerDialog.BUTTON_POSITIVE, getString(R.string.asistente_date_select_text),
                datePickerDialog);

        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEGATIVE, "", datePickerDialog);
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // Format the chosen date as dd-MM-yyyy and hand it to the form
        String finalDay;
        String finalMonth;
        if (day < 10) {
            finalDay = String.format("0%d", day);
        } else {
            finalDay = String.format("%d", day);
        }
        // month is zero-based, so indices below 9 become "01" to "09"; for example, index 2 gives
        // "03".
        if (month < 9) {
            finalMonth = String.format("0%d", month + 1);
        } else {
            finalMonth = String.format("%d", month + 1);
        }
        value = String.format("%s-%s-%d", finalDay, finalMonth, year);
        // value is updated as well, so reopening this same fragment presets the chosen date.
        form.clearValue(key, value);
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // Captures the key and value as soon as the arguments are set, before onCreateDialog reads
        // value.
        this.key = args.getString("fieldKey");
        this.value = args.getString("fieldValue");
    }
}
