/*
 * Shows a single-choice field as a row of tags, one per data item, with one tag marked as the
 * selection. The starting value is the field's own value, or else the first item's value, and the
 * matching tag is highlighted by its text. A tag click maps its position back to a data item and
 * sends that item's value to the presenter.
 */
package com.oblera.formui.adapter.viewholders;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.PickerField;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.R;
import com.oblera.formui.tagview.OnTagClickListener;
import com.oblera.formui.tagview.SingleTagSelectorView;
import com.oblera.formui.tagview.Tag;

import java.util.ArrayList;
import java.util.List;

public class PickerButtonFieldView extends FieldView {
  private final TextView label;
  private final ProgressBar loading;
  private final SingleTagSelectorView singleTagSelectorView;

  private OnTagClickListener itemSelectedListener;
  private FormPresenter presenter;
  private PickerField pickerField;
  /**
   * The currently chosen item value, kept locally; right after a bind it may hold a default that
   * the presenter has not yet received.
   */
  private String value;

  public PickerButtonFieldView(View view) {
    super(view);
    label = (TextView) view.findViewById(R.id.label_text);
    errors = (TextView) view.findViewById(R.id.errors_text);
    loading = (ProgressBar) view.findViewById(R.id.drop_down_loading);
    singleTagSelectorView = (SingleTagSelectorView) view.findViewById(R.id.tag_group);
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
    value = getInitFieldValue();
    singleTagSelectorView.addTags(provideTags());
    singleTagSelectorView.setOnTagClickListener(itemSelectedListener);
    selectTag();
  }

  private void selectTag() {
    if (!value.isEmpty()) {
      String textValue = "";
      for (DataItem item : pickerField.getDataItems()) {
        // There is no break, so if several items share the value, the last one's text wins; with
        // no match, textValue stays as initialised and is still passed on.
        textValue = value.equals(item.getValue()) ? item.getText() : textValue;
      }
      singleTagSelectorView.setSelectedTag(textValue);
    }
  }

  /**
   * Falls back to the first data item, so a blank field value with items x, y gives x. This
   * default is not sent to the presenter until a tag is clicked.
   */
  private String getInitFieldValue() {
    return !"".equals(pickerField.getValue()) ? pickerField.getValue()
        : !pickerField.getDataItems().isEmpty() ? pickerField.getDataItems().get(0).getValue() : "";
  }

  private List<Tag> provideTags() {
    List<Tag> tagList = new ArrayList<>();
    for (DataItem item : pickerField.getDataItems()) {
      tagList.add(new Tag(item.getText()));
    }
    return tagList;
  }

  private void setVisibleStatus() {
    singleTagSelectorView.setEnabled(pickerField.isEnabled());
    if (pickerField.isLoading()) {
      singleTagSelectorView.setEnabled(false);
      loading.setVisibility(View.VISIBLE);
    } else {
      loading.setVisibility(View.GONE);
    }
  }

  /**
   * selection is a tag position, which equals the data item index because provideTags adds one tag
   * per item in list order.
   */
  final void setValue(int selection) {
    hideException();
    if (!pickerField.getDataItems().isEmpty()) {
      value = pickerField.getDataItems().get(selection).getValue();
      presenter.setValueField(pickerField, value);
    }
  }

  private OnTagClickListener provideOnItemSelectedListener() {
    return new OnTagClickListener() {
      @Override
      public void onTagClick(Tag tag, int position) {
        setValue(position);
      }
    };
  }
}
