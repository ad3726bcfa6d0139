/*
 * Binds a multi-select field to a row that shows the chosen items as deletable tags, plus a button
 * that opens a checkbox dialog. The field value is a comma-joined list of item values. Each bind
 * parses that value into a boolean array that runs parallel to the data items. The dialog and tag
 * deletion both change this array and then rebuild the value for the presenter. The choices and
 * selectedChoices arrays must be rebuilt before the dialog or the tags use them, and initFieldView
 * does this on every bind.
 */
package com.oblera.formui.adapter.viewholders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.MultiPickerField;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.R;
import com.oblera.formui.tagview.OnDeleteTagClickListener;
import com.oblera.formui.tagview.Tag;
import com.oblera.formui.tagview.TagsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiPickerFieldView extends FieldView {
  private final DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
  private final OnDeleteTagClickListener onDeleteTagListener;
  private final LinearLayout row;
  private final TextView label;
  private final LinearLayout divider;
  private final ProgressBar loading;
  private final Button addElementButton;

  private FormPresenter presenter;
  private MultiPickerField multiPickerField;
  /**
   * Item texts, indexed like getDataItems; they are passed to the dialog and searched by
   * removeSelectedChoice.
   */
  private String[] choices;
  /**
   * Checked state for each data item, the same length as choices. The framework dialog writes its
   * toggles into this array, so it is the source that getValueFromChoices reads.
   */
  private boolean[] selectedChoices;

  private TagsView tagsView;

  public MultiPickerFieldView(View view) {
    super(view);

    row = (LinearLayout) view.findViewById(R.id.field_row);
    divider = (LinearLayout) view.findViewById(R.id.multipicker_divider);
    label = (TextView) view.findViewById(R.id.label_text);
    errors = (TextView) view.findViewById(R.id.errors_text);
    loading = (ProgressBar) view.findViewById(R.id.loading);
    addElementButton = (Button) view.findViewById(R.id.multipicker_add_element);
    // Listeners are built once per holder but read multiPickerField, presenter and the arrays only
    // when they fire, so they act on whichever field was bound last.
    multiChoiceListener = provideMultiChoiceListener();
    onDeleteTagListener = provideOnDeleteTagListener();
    tagsView = (TagsView) view.findViewById(R.id.tag_group);
  }

  @Override public void bindField(final Field multiPickerField, final FormPresenter formPresenter) {
    this.multiPickerField = (MultiPickerField) multiPickerField;
    this.presenter = formPresenter;

    initFieldView();
  }

  private void initFieldView() {
    // Both arrays must exist before provideTags and the dialog run, since those index them by data
    // item position.
    initArrayOfChoices();
    initArrayOfSelectedChoices();

    label.setText(multiPickerField.getLabel());
    addElementButton.setText(
        addElementButton.getContext().getString(R.string.formbuilder_field_multipicker_add_elements)
            .concat(" ")
            .concat(multiPickerField.getLabel()));
    setOnAddElementClickListener();

    setVisibleStatus();
    showExceptions(multiPickerField.getErrorMessages());

    tagsView.addTags(provideTags());
    tagsView.setOnDeleteTagClickListener(onDeleteTagListener);
    showValuesLayout();
  }

  private List<Tag> provideTags() {
    List<Tag> tagList = new ArrayList<>();
    for (int i = 0; i < multiPickerField.getDataItems().size(); i++) {
      if (selectedChoices[i]) {
        Drawable deleteIcon =
            ContextCompat.getDrawable(tagsView.getContext(), R.drawable.formbuilder_ic_field_tag_delete);
        Tag tag = new Tag(multiPickerField.getDataItems().get(i).getText(), deleteIcon);
        tag.isSelected = true;
        tagList.add(tag);
      }
    }
    return tagList;
  }

  private void initArrayOfChoices() {
    choices = new String[multiPickerField.getDataItems().size()];
    for (int i = 0; i < multiPickerField.getDataItems().size(); i++) {
      choices[i] = multiPickerField.getDataItems().get(i).getText();
    }
  }

  private void initArrayOfSelectedChoices() {
    selectedChoices = new boolean[multiPickerField.getDataItems().size()];
    // Example: items with values a, b, c and a field value of "a,c" give [true, false, true]; a
    // value that matches no item leaves every entry false.
    String[] values = multiPickerField.getValue().split(",");
    if (values.length > 0) {
      for (int i = 0; i < multiPickerField.getDataItems().size(); i++) {
        for (int j = 0; j < values.length; j++) {
          if (multiPickerField.getDataItems().get(i).getValue().equals(values[j])) {
            selectedChoices[i] = true;
            break;
          }
        }
      }
    }
  }

  private void setOnAddElementClickListener() {
    addElementButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        createMultiChoiceDialog();
      }
    });
  }

  private void createMultiChoiceDialog() {
    AlertDialog.Builder multipicker = new AlertDialog.Builder(itemView.getContext());
    multipicker.setTitle(multiPickerField.getLabel());
    // selectedChoices is handed over as the initial checks, so reopening the dialog shows the
    // current selection.
    multipicker.setMultiChoiceItems(choices, selectedChoices, multiChoiceListener);
    multipicker.setPositiveButton(itemView.getContext().getString(R.string.formbuilder_field_multipicker_positive_button),
        providePositiveButtonListener());
    multipicker.show();
  }

  /**
   * Each toggle is already sent to the presenter as it happens, so pressing this button only
   * closes the dialog.
   */
  private DialogInterface.OnClickListener providePositiveButtonListener() {
    return new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
      }
    };
  }

  private DialogInterface.OnMultiChoiceClickListener provideMultiChoiceListener() {
    return new DialogInterface.OnMultiChoiceClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which, boolean isChecked) {
        Drawable deleteIcon =
           ContextCompat.getDrawable(tagsView.getContext(), R.drawable.formbuilder_ic_field_tag_delete);
        // Built from the toggled item's text to mirror a tag made by provideTags; when the box is
        // unchecked it is passed to removeTag.
        Tag tag = new Tag(multiPickerField.getDataItems().get(which).getText(), deleteIcon);
        tag.isSelected = true;
        if (isChecked) {
          tagsView.addTag(tag);
        } else {
          tagsView.removeTag(tag);
        }
        hideException();
        showValuesLayout();
        // Runs on every toggle, so the presenter sees the new value after each checkbox change,
        // not only on confirm.
        presenter.setValueField(multiPickerField, getValueFromChoices());
      }
    };
  }

  private OnDeleteTagClickListener provideOnDeleteTagListener() {
    return new OnDeleteTagClickListener() {

      @Override public void onDeleteTagClick(Tag tag) {
        tagsView.removeTag(tag);
        // Tags carry only text, so the tag is mapped back to a position through choices; this
        // keeps the dialog's checks in line with the tags shown.
        removeSelectedChoice(tag.text);
        hideException();
        showValuesLayout();
        presenter.setValueField(multiPickerField, getValueFromChoices());
      }
    };
  }

  /**
   * Looks up the first choice whose text equals the given one, so two items with the same text
   * resolve to the first of them.
   */
  private void removeSelectedChoice(String choice) {
    int positionToRemove = Arrays.asList(choices).indexOf(choice);
    selectedChoices[positionToRemove] = false;
  }

  private void showValuesLayout() {
    if (tagsView.tagListSize() <= 0) {
      divider.setVisibility(View.GONE);
      tagsView.setVisibility(View.GONE);
    } else {
      divider.setVisibility(View.VISIBLE);
      tagsView.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Joins the values of checked items in data item order, then drops the trailing comma. Checks
   * [true, false, true] over values a, b, c give "a,c", and no checks give a zero-length result.
   */
  private String getValueFromChoices() {
    StringBuilder valueBuilder = new StringBuilder();

    for (int i = 0; i < multiPickerField.getDataItems().size(); i++) {
      if (selectedChoices[i]) {
        valueBuilder.append(multiPickerField.getDataItems().get(i).getValue()).append(",");
      }
    }

    if (valueBuilder.length() > 0) {
      valueBuilder.setLength(valueBuilder.length() - 1);
    }

    return valueBuilder.toString();
  }

  /**
   * Loading overrides isEnabled: while the field loads, the row is disabled and the progress bar
   * is shown.
   */
  private void setVisibleStatus() {
    row.setEnabled(multiPickerField.isEnabled());
    if (multiPickerField.isLoading()) {
      row.setEnabled(false);
      loading.setVisibility(View.VISIBLE);
    } else {
      loading.setVisibility(View.GONE);
    }
  }
}
