package com.oblera.domain.messaging.ui.base.view

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import com.oblera.domain.messaging.utils.IdlingResourcesManager
import com.oblera.domain.messaging.utils.KeyboardIdlingResource
import timber.log.Timber

/**
 * Infers keyboard visibility from the measured height dropping below the tallest height seen so
 * far.
 */
class KeyboardAwareRelativeLayout : RelativeLayout {

    /**
     * Null until the first measure, so the first pass always reports a state, normally hidden.
     */
    var isKeyboardShown: Boolean? = null
    private var screenHeight = 0
    private var listener: KeyboardListener? = null

    private val idlingResource: KeyboardIdlingResource = IdlingResourcesManager.keyboardShown

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val newHeight = View.MeasureSpec.getSize(heightMeasureSpec)

        // The tallest height is the keyboard-free baseline. For example, 1920 then 1100 reports
        // shown. If the first measure already has the keyboard open, that smaller height becomes
        // the baseline.
        if (screenHeight < newHeight) {
            screenHeight = newHeight
        }

        // Keyboard is shown/hidden only if the height has changed
        if (newHeight < screenHeight && isKeyboardShown != true) {
            isKeyboardShown = true
            listener?.keyboardIsShowing(true)
            idlingResource.keyboardShown()
        } else if (newHeight == screenHeight && isKeyboardShown != false) {
            isKeyboardShown = false
            listener?.keyboardIsShowing(false)
            idlingResource.keyboardHide()
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Wraps the lambda. Only one listener is kept, so this replaces any earlier one.
     */
    fun setListener(listener: (Boolean) -> Unit) {
        setListener(object : KeyboardListener {
            override fun keyboardIsShowing(showing: Boolean) {
                listener(showing)
            }
        })
    }

    fun setListener(listener: KeyboardListener) {
        this.listener = listener
    }

    /**
     * On Lollipop and later this queries the input method service by reflection. Older versions
     * fall back to the state tracked in onMeasure, which is false before any measure.
     */
    fun isKeyboardShown(): Boolean {
        var visible = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val imm = this.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            try {
                val imManager = imm?.javaClass?.getMethod("getInputMethodWindowVisibleHeight")
                imManager?.isAccessible = true

                // Check if the value of this hidden method is > 0, which indicates the keyboard is opened
                val returnValue = imManager?.invoke(imm) as Int?

                // If it was null, the keyboard is treated as hidden
                visible = returnValue != null && returnValue > 0
            } catch (ex: Exception) {
                // Can be a NoSuchMethodException in the case the the reflection is failed, or
                // a SecurityException in case it's not accessible. Only log it since we can't react to this
                when(ex) {
                    is NoSuchMethodException,
                    is SecurityException -> {
                        Timber.e(ex)
                    }

                    else -> {
                        // Other failures, such as errors raised inside the invoked method, reach
                        // the caller.
                        throw ex
                    }
                }
            }
        } else {
            visible = isKeyboardShown ?: false
        }
        return visible
    }

    interface KeyboardListener {
        fun keyboardIsShowing(showing: Boolean)
    }

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
}
