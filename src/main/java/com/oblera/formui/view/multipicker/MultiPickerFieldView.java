/*
 * Shows a multi-select field as a list of deletable tags, plus a button that opens an AlertDialog
 * with one checkbox per data item. On bind, choices holds the item texts and selectedChoices the
 * checked flags, both at the same index as the field's data items, with the flags read from the
 * comma-joined stored value. Checking or unchecking an item in the dialog adds or removes a tag,
 * and deleting a tag clears its flag. Either way the divider and margins are refreshed and the
 * values of the checked items are sent through fieldActions.setValueField. The dialog, value and
 * button steps are protected so subclasses can replace them.
 */
package com.oblera.formui.view.multipicker;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.oblera.formbuilder.entities.DataItem;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.MultiPickerField;
import com.oblera.formbuilder.presenters.FieldActions;
import com.oblera.formui.R;
import com.oblera.formui.base.view.BaseFieldHook;
import com.oblera.formui.base.view.FieldView;
import com.oblera.formui.tagview.OnDeleteTagClickListener;
import com.oblera.formui.tagview.Tag;
import com.oblera.formui.tagview.TagsView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MultiPickerFieldView extends FrameLayout implements FieldView {
    private LinearLayout row;
    private LinearLayout divider;
    private TextView label;
    private TextView errors;
    private ProgressBar loading;
    private AppCompatButton addElementButton;
    protected TagsView tagsView;
    protected FieldActions fieldActions;
    protected MultiPickerField multiPickerField;
    /**
     * Has one flag per data item, at the same index as choices. The same array object is handed to
     * the dialog, so its length must equal the number of items.
     */
    protected boolean[] selectedChoices;
    private OnDeleteTagClickListener onDeleteTagListener;
    private DialogInterface.OnMultiChoiceClickListener multiChoiceListener;
    private String[] choices;
    /**
     * These are pixel margins for the tag view when it has tags and when it has none; both are
     * read once in init.
     */
    private int tagViewMarginVisible;
    private int tagViewMarginInvisible;

    public MultiPickerFieldView(Context context) {
        super(context);
        init(context);
    }

    public MultiPickerFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MultiPickerFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void bindField(Field field, FieldActions fieldActions) {
        // The field must be a MultiPickerField or the cast throws. Binding must happen before the
        // add button or any tag is used, because the listeners read these fields when they fire.
        this.multiPickerField = (MultiPickerField) field;
        this.fieldActions = fieldActions;
        initFieldView();
        BaseFieldHook.onBind(field, this);
    }

    private String getErrorText(List<String> errors) {
        StringBuilder errorsToShow = new StringBuilder();
        for (String s : errors) {
            errorsToShow.append(s).append("\n");
        }
        return errorsToShow.substring(0, errorsToShow.length() - 1);
    }

    private void hideException() {
        errors.setVisibility(GONE);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.formbuilder_field_multipicker, this, true);
        row = view.findViewById(R.id.field_row);
        divider = view.findViewById(R.id.multipicker_divider);
        label = view.findViewById(R.id.label_text);
        errors = view.findViewById(R.id.errors_text);
        loading = view.findViewById(R.id.loading);
        addElementButton = view.findViewById(R.id.multipicker_add_element);
        // Both listeners are created before any field is bound. They read multiPickerField,
        // fieldActions and the arrays only when they fire.
        multiChoiceListener = provideMultiChoiceListener();
        onDeleteTagListener = provideOnDeleteTagListener();
        tagsView = view.findViewById(R.id.tag_group);
        tagViewMarginInvisible = tagsView.getContext().getResources().getDimensionPixelOffset(R.dimen.formbuilder_field_card_multipicker_value_hidden_margin);
        tagViewMarginVisible = tagsView.getContext().getResources().getDimensionPixelOffset(R.dimen.formbuilder_field_card_multipicker_value_visible_margin);
    }

    private void initArrayOfChoices() {
        choices = new String[this.multiPickerField.getDataItems().size()];
        for (int i = 0; i < this.multiPickerField.getDataItems().size(); i++) {
            choices[i] = this.multiPickerField.getDataItems().get(i).getText();
        }

    }

    /**
     * Item i is checked when its value equals any comma-split part of the stored value, e.g. "b"
     * with items (Red, r), (Blue, b) gives [false, true]. Parts matching no item are ignored, and
     * each bind starts from a new array with every flag false.
     */
    private void initArrayOfSelectedChoices() {
        selectedChoices = new boolean[this.multiPickerField.getDataItems().size()];
        String[] values = this.multiPickerField.getValue().split(",");

        if (values.length > 0) {
            for (int i = 0; i < this.multiPickerField.getDataItems().size(); i++) {
                for (int j = 0; j < values.length; j++) {
                    if (this.multiPickerField.getDataItems().get(i).getValue().equals(values[j])) {
                        selectedChoices[i] = true;
                        break;
                    }
                }
            }
        }
    }

    /**
     * The arrays are built first because provideTags and the dialog read them. showValuesLayout
     * runs last so it sees the tags just added.
     */
    private void initFieldView() {
        initArrayOfChoices();
        initArrayOfSelectedChoices();

        label.setText(this.multiPickerField.getLabel());
        // The button text is the add-elements string, a space, then the field label.
        addElementButton.setText(addElementButton.getContext()
                .getString(R.string.formbuilder_field_multipicker_add_elements)
                .concat(" ")
                .concat(this.multiPickerField.getLabel()));

        setOnAddElementClickListener();
        setVisibleStatus();
        showExceptions(multiPickerField.getErrorMessages());
        tagsView.addTags(provideTags());
        tagsView.setOnDeleteTagClickListener(onDeleteTagListener);
        showValuesLayout();
    }

    private OnDeleteTagClickListener provideOnDeleteTagListener() {
        // The flag is cleared before getValueFromChoices, so the deleted item drops out of the
        // sent value. The tag is removed before showValuesLayout, so the divider and margins
        // follow the smaller list.
        return (tag) -> {
            tagsView.removeTag(tag);
            removeSelectedChoice(tag.text);
            hideException();
            showValuesLayout();
            fieldActions.setValueField(this.multiPickerField, getValueFromChoices());
        };
    }

    /**
     * Only checked items get a tag, in item order, each with the delete icon and isSelected set.
     */
    private List<Tag> provideTags() {
        List<Tag> tags = new ArrayList<>();
        for (int i = 0; i< this.multiPickerField.getDataItems().size(); i++) {
            if (selectedChoices[i]) {
                Drawable image = ContextCompat.getDrawable(tagsView.getContext(), R.drawable.formbuilder_ic_field_tag_delete);
                Tag tag = new Tag(this.multiPickerField.getDataItems().get(i).getText(), image);
                tag.isSelected = true;
                tags.add(tag);
            }
        }
        return tags;
    }

    private void removeSelectedChoice(String choiceText) {
        // indexOf finds the first item with this text, so if several items share a text only the
        // first flag is cleared.
        int deleteChoice = Arrays.asList(choices).indexOf(choiceText);
        selectedChoices[deleteChoice] = false;
    }

    /**
     * Sets the same margin on all four sides, and only when the layout params support margins;
     * requestLayout makes the new margins take effect.
     */
    private void setMargins(View view, int margin) {
        if (view.getLayoutParams() instanceof MarginLayoutParams) {
            MarginLayoutParams p = (MarginLayoutParams) view.getLayoutParams();
            p.setMargins(margin, margin, margin, margin);
            view.requestLayout();
        }
    }

    /**
     * Loading takes precedence: while loading the row is disabled whatever isEnabled returns.
     */
    private void setVisibleStatus() {
        row.setEnabled(multiPickerField.isEnabled());
        if (multiPickerField.isLoading()) {
            row.setEnabled(false);
            loading.setVisibility(VISIBLE);
        } else {
            loading.setVisibility(GONE);
        }
    }

    private void showExceptions(List<String> errorMessages) {
        if (!errorMessages.isEmpty()) {
            errors.setText(getErrorText(errorMessages));
            errors.setVisibility(VISIBLE);
        } else {
            errors.setVisibility(GONE);
        }
    }

    protected void createMultiChoiceDialog(Context context, String label, String[] choices, boolean selectedChoices[],
                                           DialogInterface.OnMultiChoiceClickListener multiChoiceListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(label);
        // AlertDialog requires the checked-items array to be exactly as long as choices; both come
        // from the data item count.
        builder.setMultiChoiceItems(choices, selectedChoices, multiChoiceListener);
        builder.setPositiveButton(row.getContext().getString(R.string.formbuilder_field_multipicker_positive_button), providePositiveButtonListener());
        builder.show();
    }

    protected void createMultiChoiceDialog() {
        createMultiChoiceDialog(
                row.getContext(),
                this.multiPickerField.getLabel(),
                choices,
                selectedChoices,
                multiChoiceListener);
    }

    /**
     * Values are joined in item order, e.g. items (Red, r), (Blue, b), (Green, g) with flags
     * [true, false, true] give "r,g". With no flag set it returns "".
     */
    protected String getValueFromChoices() {
        StringBuilder valueFromChoices = new StringBuilder();

        for (int i = 0; i < this.multiPickerField.getDataItems().size(); i++) {
            if (selectedChoices[i]) {
                valueFromChoices.append(this.multiPickerField.getDataItems().get(i).getValue());
                valueFromChoices.append(",");
            }
        }
        if (valueFromChoices.length() > 0) {
            valueFromChoices.setLength(valueFromChoices.length() - 1);
        }

        return valueFromChoices.toString();
    }

    protected DialogInterface.OnMultiChoiceClickListener provideMultiChoiceListener() {
        // which indexes the data items directly, because choices was built in the same order. The
        // listener never writes selectedChoices itself; getValueFromChoices reads the array that
        // was passed to the dialog.
        return (dialogInterface, which, isChecked) -> {
            Drawable image = ContextCompat.getDrawable(tagsView.getContext(), R.drawable.formbuilder_ic_field_tag_delete);
            Tag tag = new Tag(this.multiPickerField.getDataItems().get(which).getText(), image);
            tag.isSelected = true;
            if (isChecked) {
                tagsView.addTag(tag);
            } else {
                tagsView.removeTag(tag);
            }
            hideException();
            showValuesLayout();
            fieldActions.setValueField(this.multiPickerField, getValueFromChoices());
        };
    }

    /**
     * Does nothing, because the value has already been sent on each toggle.
     */
    protected DialogInterface.OnClickListener providePositiveButtonListener() {
        return (dialogInterface, which) -> {
        };
    }

    protected void setOnAddElementClickListener() {
        addElementButton.setOnClickListener((view)-> createMultiChoiceDialog());
    }

    /**
     * An empty tag list hides the divider and uses the hidden margin; one or more tags show the
     * divider and use the visible margin.
     */
    protected void showValuesLayout() {
        if (tagsView.tagListSize() <= 0) {
            divider.setVisibility(GONE);
            setMargins(tagsView, tagViewMarginInvisible);
        } else {
            divider.setVisibility(VISIBLE);
            setMargins(tagsView, tagViewMarginVisible);
        }
    }
}
