/*
 * Shows a single-choice field as a spinner over its data items and reports picks to the presenter.
 * On bind, the spinner is filled and moved to the item whose value equals the field value, and
 * only then given the selection listener. Each selection sends the item's value unless it already
 * equals the field's value.
 */
package com.oblera.formui.adapter.viewholders;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.PickerField;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.R;

public class PickerDropDownFieldView extends FieldView {
  private final TextView label;
  private final Spinner dropDown;
  private final ProgressBar loading;

  private AdapterView.OnItemSelectedListener itemSelectedListener;
  private FormPresenter presenter;
  private PickerField pickerField;

  public PickerDropDownFieldView(View view) {
    super(view);
    label = (TextView) view.findViewById(R.id.label_text);
    dropDown = (Spinner) view.findViewById(R.id.drop_down);
    errors = (TextView) view.findViewById(R.id.errors_text);
    loading = (ProgressBar) view.findViewById(R.id.drop_down_loading);
    itemSelectedListener = provideOnItemSelectedListener();
  }

  @Override public void bindField(final Field field, final FormPresenter formPresenter) {
    this.pickerField = (PickerField) field;
    this.presenter = formPresenter;

    initFieldView();
  }

  private void initFieldView() {
    label.setText(pickerField.getLabel());
    showExceptions(pickerField.getErrorMessages());
    setVisibleStatus();
    // ArrayAdapter renders each DataItem through its toString in the dropdown item layout.
    dropDown.setAdapter(provideAdapter());
    setPickerValueSelected();
    dropDown.setOnItemSelectedListener(itemSelectedListener);
  }

  private void setVisibleStatus() {
    dropDown.setEnabled(pickerField.isEnabled());
    // Loading overrides isEnabled and shows the progress bar.
    if (pickerField.isLoading()) {
      dropDown.setEnabled(false);
      loading.setVisibility(View.VISIBLE);
    } else {
      loading.setVisibility(View.GONE);
    }
  }

  private ArrayAdapter<DataItem> provideAdapter() {
    return new ArrayAdapter<>(dropDown.getContext(), R.layout.formbuilder_spinner_item_dropdown, pickerField.getDataItems());
  }

  private void setPickerValueSelected() {
    for (DataItem item : pickerField.getDataItems()) {
      if (item.getValue().equals(pickerField.getValue())) {
        // indexOf gives the item's list position, which is also its adapter position because the
        // adapter wraps the same list; if no item matches, no selection is set here.
        dropDown.setSelection(pickerField.getDataItems().indexOf(item));
        break;
      }
    }
  }

  /**
   * The equality check means a selection that reports the value already stored, such as the one
   * restored on bind, neither clears errors nor calls the presenter.
   */
  final void setValue(String value) {
    if (!value.equals(pickerField.getValue())) {
      hideException();
      presenter.setValueField(pickerField, value);
    }
  }

  private AdapterView.OnItemSelectedListener provideOnItemSelectedListener() {
    return new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The adapter holds DataItem objects, so the cast matches what it returns.
        DataItem dataItem = (DataItem) parent.getItemAtPosition(position);
        setValue(dataItem.getValue());
      }

      @Override public void onNothingSelected(AdapterView<?> parent) {
      }
    };
  }
}
