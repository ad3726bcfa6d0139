/*
 * Maps keyboard visibility onto idling state. idlingWhenKeyboardShown selects which visibility
 * counts as idle, and the opposite visibility marks the resource busy.
 */
package com.oblera.domain.messaging.utils

class KeyboardIdlingResource : BooleanIdlingResource("Keyboard Shown") {

    /**
     * Must be set before visibility events arrive; IdlingResourcesManager.registerKeyboard sets
     * it.
     */
    var idlingWhenKeyboardShown = false
    private var isKeyboardShown: Boolean? = null

    fun keyboardHide() {
        isKeyboardShown = false
        when (idlingWhenKeyboardShown) {
            false -> stop()
            true  -> working()
        }
    }

    fun keyboardShown() {
        isKeyboardShown = true
        when (idlingWhenKeyboardShown) {
            true -> stop()
            false -> working()
        }
    }
}
