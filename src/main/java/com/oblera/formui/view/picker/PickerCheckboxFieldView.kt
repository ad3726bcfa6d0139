/*
 * Shows a picker field as a labelled checkbox with an error line below it. bindField clears the
 * stored field, pushes the label, checked state and error messages into the views, and only then
 * stores the field and actions. When the user toggles the box, the listener hides the error and
 * reports the new state to FieldActions as a string.
 */
package com.oblera.formui.view.picker

import android.content.Context
import android.util.AttributeSet
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import com.oblera.formbuilder.entities.Field
import com.oblera.formbuilder.entities.PickerField
import com.oblera.formbuilder.presenters.FieldActions
import com.oblera.formui.R
import com.oblera.formui.base.view.BaseFieldHook
import com.oblera.formui.base.view.FieldView

class PickerCheckboxFieldView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyle: Int = R.attr.formbuilder_pickerCheckboxStyle
    ) : LinearLayout(context, attrs, defStyle), FieldView {

    private val checkbox: AppCompatCheckBox
    private val error: TextView

    private var picker: PickerField? = null
    private var fieldActions: FieldActions? = null

    init {
        orientation = VERTICAL
        val view = inflate(context, R.layout.formbuilder_field_picker_checkbox, this)
        checkbox = view.findViewById(R.id.checkbox)
        checkbox.setOnCheckedChangeListener { _, isChecked -> checkValue(isChecked) }
        error = view.findViewById(R.id.error)
    }

    private fun checkValue(isChecked: Boolean) {
        picker?.let {
            error.visibility = GONE
            // Boolean.toString gives "true" or "false", and "true" is the form that isChecked
            // matches against CHECKED.
            fieldActions?.setValueField(it, isChecked.toString())
        }
    }

    private fun initErrorText(field: Field) {
        if (field.hasErrorMessages()) {
            // Joining with newlines puts several messages on separate lines of the single
            // TextView.
            error.text = field.errorMessages.joinToString("\n")
            error.visibility = VISIBLE
        } else {
            error.visibility = GONE
        }
    }

    private fun initFieldView(field: PickerField) {
        checkbox.text = field.label
        checkbox.isChecked = isChecked(field)
        // Changing the state above fires the listener, which ignores it while bindField has no
        // field set.
        initErrorText(field)
    }

    private fun isChecked(field: PickerField): Boolean {
        // Only the exact string "true" counts as checked, so null, "false" and "TRUE" all show an
        // unchecked box.
        return CHECKED == field.value
    }

    override fun bindField(field: Field, actions: FieldActions) {
        this.picker = null
        this.fieldActions = actions
        // The cast throws ClassCastException if a field that is not a PickerField is bound here.
        initFieldView(field as PickerField)
        this.picker = field
        BaseFieldHook.onBind(field, this)
    }

    companion object {
        const val CHECKED = "true"
    }
}
