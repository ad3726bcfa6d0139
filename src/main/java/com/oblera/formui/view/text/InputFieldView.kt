/*
 * Renders one form field as a labeled text input and reports the user's edits back through
 * FieldActions. bindField stores the field and its actions, then rebuilds the label, value, error,
 * loading status, icon and character counter, in that order, from the field's display string, type
 * and constraints. The display string picks the input type, IME action, password masking, minimum
 * height and icon. Numeric fields get a digit key listener, a numeric filter and a formatting or
 * separator-stripping watcher. At most one TextWatcher is attached through currentTextWatcher, and
 * every watcher sends edits into setValue, which clears the error and forwards changed text. Error
 * and focus are exposed as drawable states so the layout's backgrounds can react to them.
 */
package com.oblera.formui.view.text

import android.content.Context
import android.content.res.Resources
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.text.method.DigitsKeyListener
import android.text.method.KeyListener
import android.text.method.PasswordTransformationMethod
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.fenlelia.android.extensions.view.bindView
import com.fenlelia.android.extensions.view.hideKeyboard
import com.fenlelia.android.extensions.view.showKeyboard
import com.oblera.formbuilder.entities.Field
import com.oblera.formbuilder.entities.NumericField
import com.oblera.formbuilder.entities.TextField
import com.oblera.formbuilder.entities.constraint.MaxConstraint
import com.oblera.formbuilder.entities.constraint.MaxLengthConstraint
import com.oblera.formbuilder.presenters.FieldActions
import com.oblera.formui.R
import com.oblera.formui.base.view.FieldView
import com.oblera.formui.utils.NumberFormatterTextWatcher
import com.oblera.formui.view.text.extras.MaxNumberFilter

import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.Locale

class InputFieldView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.formbuilder_fieldCellStyle
) : ConstraintLayout(context, attrs, defStyleAttr), FieldView {

    companion object {
        private const val ICON_PREFIX = "formbuilder_ic_"
        private const val ICON_TYPE = "drawable"

        // Display conf
        private const val DISPLAY_SIMPLE = "SIMPLE"
        private const val DISPLAY_MAIL = "MAIL"
        private const val DISPLAY_PASSWORD = "PASSWORD"
        private const val DISPLAY_MULTILINE = "MULTILINE"
        private const val DISPLAY_SEND = "SEND"
        private const val DISPLAY_PHONE = "PHONE"

        // Keys
        private const val DIGITS = "1234567890"
        /**
         * These are comma, period and no-break space. numericKeyListener accepts them with the
         * digits, so grouping and decimal separators can be typed.
         */
        private const val ACCEPTED_SEPARATORS = ",.\u00A0"
        private const val GROUP_SIZE = 3

        // Values
        private const val DEFAULT_MAX_LENGTH = 18
        /**
         * These hold resource ids, not pixel or text values, and are resolved through resources
         * only when used.
         */
        private var MULTILINE_MIN_HEIGHT = R.dimen.formbuilder_field_input_value_multiline_min_height
        private var COUNTER_SUFFIX = R.string.formbuilder_field_input_counter_suffix

        private const val COUNTER_SEPARATOR = "/"

        // States
        private val FOCUS_STATE = intArrayOf(android.R.attr.state_focused)
        private val ERROR_STATE = intArrayOf(R.attr.formbuilder_field_state_error)
    }

    /**
     * Null until bindField runs, and setValue forwards nothing while it is null.
     */
    private var inputField: Field? = null
    private var fieldActions: FieldActions? = null
    private var currentTextWatcher: TextWatcher? = null
    /**
     * Taken from the first MaxLengthConstraint by setupCounter, where 0 means no counter and no
     * length filter.
     */
    private var maxValueLength: Int = 0

    private val row: View by bindView(R.id.field_row)
    private val label: TextView by bindView(R.id.label)
    private val icon: ImageView by bindView(R.id.icon)
    private val value: EditText by bindView(R.id.value)
    private val error: TextView by bindView(R.id.error)
    private val counter: TextView by bindView(R.id.counter)
    private val disabled: View by bindView(R.id.disabled)
    private val loading: View by bindView(R.id.loading)
    private val reload: View by bindView(R.id.reload)
    /**
     * Kept so that a view rebound from a numeric field to a text field gets its original listener
     * back instead of numericKeyListener.
     */
    private val defaultKeyListener: KeyListener
    private val numericKeyListener = DigitsKeyListener.getInstance("$DIGITS$ACCEPTED_SEPARATORS")

    private lateinit var numberFormatter: DecimalFormat

    init {
        ViewGroup.inflate(context, R.layout.formbuilder_field_input, this)

        // SEND submits through fieldActions, while DONE only drops focus. Returning false for any
        // other action, such as IME_NULL on multiline fields, leaves the default handling in
        // place.
        value.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?) = when (actionId) {
                EditorInfo.IME_ACTION_SEND -> {
                    fieldActions?.onSubmit()
                    hideKeyboard()
                    true
                }
                EditorInfo.IME_ACTION_DONE -> {
                    clearFocus()
                    hideKeyboard()
                    true
                }
                else -> false
            }
        })

        // Focus changes must rebuild the drawable state, because onCreateDrawableState adds the
        // focused state from value.hasFocus().
        value.setOnFocusChangeListener(object : View.OnFocusChangeListener {
            override fun onFocusChange(v: View?, hasFocus: Boolean) {
                refreshDrawableState()
            }
        })

        // The view must be inflated before its default key listener can be read
        defaultKeyListener = value.keyListener

        row.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) = onClickRow()
        })

        // The locale is read once here, so grouping and decimal symbols stay fixed for the life of
        // the view.
        numberFormatter = NumberFormat.getInstance(Locale.getDefault()) as DecimalFormat
    }

    override fun bindField(field: Field, actions: FieldActions) {
        inputField = field
        fieldActions = actions
        initFieldView(field)
    }

    private fun initFieldView(field: Field) {
        // setupError must follow setupValue, because the setText in setupValue fires the new
        // watcher, whose setValue hides the error view. setupStatus runs after setupError and
        // resets isEnabled in every branch.
        setupLabel(field)
        setupValue(field)
        setupError(field)
        setupStatus(field)
        setupIcon(field)
        setupCounter(field)
    }

    // Value
    private fun setupValue(field: Field) {
        value.hint = field.hint

        val display = field.display

        value.minimumHeight = getValueMinHeight(display)

        // The previous watcher is detached so the raw value is loaded without any watcher reacting
        // to it.
        removeTextWatcher()

        // The text is loaded raw first, then set again below through getValueText once the new
        // watcher is attached.
        value.setText(field.value)

        configureTextWatcher(field)

        val isNumeric = field is NumericField

        val inputType = if (isNumeric)
            InputType.TYPE_CLASS_NUMBER
        else
            provideTextInputType(display)

        value.inputType = inputType
        value.imeOptions = provideImeOptions(display)

        // display is compared as given here, unlike the uppercased checks elsewhere, so only the
        // exact string PASSWORD masks the input.
        value.transformationMethod = when (field.display) {
            DISPLAY_PASSWORD -> PasswordTransformationMethod.getInstance()
            else -> null
        }

        // Assigning a key listener can change the input type, so text fields get their type back
        // through setRawInputType, which leaves the listener untouched.
        value.keyListener = if (isNumeric) numericKeyListener else defaultKeyListener
        if (!isNumeric) value.setRawInputType(inputType)

        // With the new watcher attached, this setText reaches setValue, which forwards only text
        // that differs from field.value.
        value.setText(getValueText(field))

        setVisibleValue(field)
    }

    private fun getValueMinHeight(display: String): Int {
        // Only multiline fields get a minimum height, in pixels. Every other display uses 0, so
        // the height follows the content.
        return if (display == DISPLAY_MULTILINE) resources.getDimensionPixelSize(MULTILINE_MIN_HEIGHT) else 0
    }

    private fun removeTextWatcher() {
        if (currentTextWatcher != null) value.removeTextChangedListener(currentTextWatcher)
    }

    private fun provideTextInputType(display: String): Int {
        // The display string is uppercased, so "mail" and "MAIL" behave alike. PASSWORD stays
        // plain text here, because masking is done by the transformation method.
        return when (display.uppercase(Locale.getDefault())) {
            DISPLAY_MULTILINE -> InputType.TYPE_CLASS_TEXT or
                    InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                    InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
            DISPLAY_MAIL -> InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            else -> InputType.TYPE_CLASS_TEXT
        }
    }

    private fun provideImeOptions(display: String): Int {
        return when (display.uppercase(Locale.getDefault())) {
            // IME_NULL shows no action key, leaving Enter to insert line breaks in multiline
            // fields. SEND is handled by the editor action listener in init.
            DISPLAY_MULTILINE -> EditorInfo.IME_NULL
            DISPLAY_SEND -> EditorInfo.IME_ACTION_SEND
            else -> EditorInfo.IME_ACTION_DONE
        }
    }

    private fun setupStatus(field: Field) {
        // The first match wins, so loading beats everything else. For example, a field that is
        // both loading and disabled shows the loading view. A field that is neither loading nor
        // loaded shows reload, whatever its disabled flag says.
        when {
            field.isLoading -> setViewLoading()
            !field.isLoading && !field.isLoaded -> setViewNotLoaded()
            field.isDisabled -> setViewDisabled()
            else -> setViewEnabled()
        }
        refreshDrawableState()
    }

    private fun getValueText(field: Field): String {
        // For a formatted numeric field the stored value is passed through the watcher's
        // formatInput before display. Every other watcher shows field.value unchanged.
        return when (currentTextWatcher) {
            is NumberFormatterTextWatcher -> {
                (currentTextWatcher as NumberFormatterTextWatcher).formatInput(field.value)
            }
            else -> field.value
        }
    }

    // Label
    private fun setupLabel(field: Field) {
        if (field.label.isNotEmpty()) {
            label.visibility = View.VISIBLE
            label.text = field.label
        } else {
            label.visibility = View.GONE
        }
    }

    // Error
    private fun setupError(field: Field) {
        if (field.hasErrorMessages()) {
            // Several messages are shown one per line in the single error view.
            error.text = field.errorMessages.joinToString("\n")
            error.visibility = View.VISIBLE
        } else {
            error.visibility = View.GONE
            // Set only when there is no error, and then overwritten by setupStatus, which runs
            // later in initFieldView.
            isEnabled = !field.isDisabled
        }
        refreshDrawableState()
    }

    // Icon
    private fun setupIcon(field: Field) {
        // The drawable is looked up by name from the lowercased display, so display "MAIL" looks
        // for formbuilder_ic_mail. getIdentifier returns ID_NULL when no such drawable exists, and
        // the icon is then hidden.
        val iconResId =
            resources.getIdentifier("$ICON_PREFIX${field.display.lowercase(Locale.getDefault())}",
                ICON_TYPE,
                context.packageName)

        when (iconResId) {
            Resources.ID_NULL -> icon.visibility = View.GONE
            else -> {
                icon.visibility = View.VISIBLE
                icon.setImageResource(iconResId)
            }
        }
    }

    // Counter
    private fun getCounter(field: Field): Int {
        // Returns the maxLength of the first MaxLengthConstraint. It returns 0 when constraints is
        // null or holds none.
        field.constraints?.firstOrNull { it is MaxLengthConstraint }?.let {
            return (it as MaxLengthConstraint).maxLength
        }
        return 0
    }

    private fun setupCounter(field: Field) {
        maxValueLength = getCounter(field)
        // The counter appears only on an enabled TextField with a positive limit. Otherwise a
        // numeric field gets a single numeric filter and any other field has its filters cleared.
        if (field.isDisabled || maxValueLength <= 0 || field !is TextField) {
            counter.visibility = View.GONE
            value.filters = (if (field is NumericField) arrayOf(getNumericFilters(field)) else emptyArray())
        } else {
            counter.visibility = View.VISIBLE
            updateCounter(field.value.length)
            value.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(maxValueLength))
        }
    }

    private fun updateCounter(currentLength: Int) {
        // For example, 5 typed characters with a limit of 140 give "5/140" followed by the
        // localized suffix.
        counter.text = "$currentLength$COUNTER_SEPARATOR$maxValueLength ${resources.getString(COUNTER_SUFFIX)}"
    }

    private fun setViewEnabled() {
        row.isEnabled = true
        value.isEnabled = true
        disabled.visibility = View.GONE
        loading.visibility = View.GONE
        reload.visibility = View.GONE
        isEnabled = true
    }

    private fun setViewDisabled() {
        row.isEnabled = false
        value.isEnabled = false
        disabled.visibility = View.VISIBLE
        loading.visibility = View.GONE
        reload.visibility = View.GONE
        isEnabled = false
    }

    private fun setViewLoading() {
        row.isEnabled = false
        value.isEnabled = false
        disabled.visibility = View.VISIBLE
        loading.visibility = View.VISIBLE
        reload.visibility = View.GONE
        isEnabled = false
    }

    private fun setViewNotLoaded() {
        row.isEnabled = false
        value.isEnabled = false
        disabled.visibility = View.GONE
        loading.visibility = View.GONE
        reload.visibility = View.VISIBLE
        isEnabled = false
    }

    private fun setVisibleValue(field: Field) {
        // The edit text is hidden only when both the value and the hint are empty. onClickRow
        // shows it again.
        if (field.value.isNotEmpty() || field.hint.isNotEmpty()) {
            value.visibility = View.VISIBLE
        } else {
            value.visibility = View.GONE
        }
    }

    private fun onClickRow() {
        // The value may be GONE from setVisibleValue, so it is made visible before focusing and
        // opening the keyboard.
        value.visibility = View.VISIBLE
        value.isFocusableInTouchMode = true
        value.requestFocus()
        value.showKeyboard()
    }

    private fun getNumericFilters(field: Field): InputFilter {
        // Uses the first MaxConstraint. The check passes when the integer part of max has at most
        // 18 characters. For example, max 99999.9 becomes 99999, five characters, so 4 < 18 and a
        // MaxNumberFilter(99999) is used.
        val maxConstraint = field.constraints?.filterIsInstance<MaxConstraint>()?.firstOrNull()

        if (maxConstraint != null) {
            if (maxConstraint.max.toLong().toString().length - 1 < DEFAULT_MAX_LENGTH) {
                return MaxNumberFilter(maxConstraint.max.toLong())
            }
        }

        return getNumericInputFilterMaxLength()
    }

    private fun getNumericInputFilterMaxLength(): InputFilter {
        // A char's string always has one character, so the total is 18 + 18/3 - 1 = 23. That
        // leaves room for 18 digits and 5 grouping separators.
        val length = DEFAULT_MAX_LENGTH +
                if (numberFormatter.decimalFormatSymbols.groupingSeparator.toString().isNotEmpty()) {
                    DEFAULT_MAX_LENGTH / GROUP_SIZE - 1
                } else 0

        return InputFilter.LengthFilter(length)
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested because at most one single-entry state is merged, and error
        // takes precedence over focus.
        val drawableState = super.onCreateDrawableState(extraSpace + 1)
        when {
            error.visibility == View.VISIBLE -> mergeDrawableStates(drawableState, ERROR_STATE)
            value.hasFocus() -> mergeDrawableStates(drawableState, FOCUS_STATE)
            else -> Unit
        }
        return drawableState
    }

    // region Input Types

    private fun configureTextWatcher(field: Field) {
        if (currentTextWatcher != null) value.removeTextChangedListener(currentTextWatcher)

        // Numeric fields pick their watcher by display string. Every other field gets the counting
        // text watcher.
        currentTextWatcher = when (field) {
            is NumericField -> provideNumericTextWatcher(field.display)
            else -> provideSimpleTextWatcher()
        }

        if (currentTextWatcher != null) value.addTextChangedListener(currentTextWatcher)
    }

    /**
     * Edits are reported through onValueChanged rather than afterTextChanged, so the formatter's
     * own handling decides what text reaches setValue.
     */
    private fun provideDefaultNumericTextWatcher() = object : NumberFormatterTextWatcher(numberFormatter) {
        override fun onValueChanged(value: String) = setValue(value)
    }

    private fun provideSimpleNumericTextWatcher() = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

        override fun afterTextChanged(s: Editable) {
            // Separators are stripped before the value is stored. For example, "555 123-4567"
            // becomes "5551234567".
            setValue(PhoneNumberUtils.stripSeparators(s.toString()))
        }
    }

    private fun provideSimpleTextWatcher() = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) = Unit

        // The counter follows every change during the edit, and the final text is reported in
        // afterTextChanged.
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            updateCounter(s.length)
        }

        override fun afterTextChanged(s: Editable) {
            setValue(s.toString())
        }
    }

    /**
     * Any edit clears the shown error and its drawable state. The field's actions are called only
     * when the text differs from the stored value, so re-setting identical text sends no update.
     */
    private fun setValue(value: String) {
        error.visibility = View.GONE
        refreshDrawableState()

        inputField.let {
            if (it != null && it.value != value) {
                fieldActions?.setValueField(it, value)
            }
        }
    }

    /**
     * SIMPLE and PHONE keep the raw digits without separators. Any other display, including an
     * empty one, gets locale number formatting.
     */
    private fun provideNumericTextWatcher(display: String): TextWatcher = when (display.uppercase(Locale.getDefault())) {
        DISPLAY_SIMPLE, DISPLAY_PHONE -> provideSimpleNumericTextWatcher()
        else -> provideDefaultNumericTextWatcher()
    }

    // endregion
}
