/*
 * Holds a single shared instance of each idling resource, so code that signals them and test code
 * that registers them use the same objects. The register functions add resources to the global
 * IdlingRegistry one at a time. unregister removes all four together.
 */
package com.oblera.domain.messaging.utils

import androidx.test.espresso.IdlingRegistry
import androidx.test.espresso.IdlingResource
import androidx.test.espresso.idling.CountingIdlingResource

import com.oblera.domain.messaging.database.model.ConversationModel
import com.oblera.domain.messaging.repositories.source.rtm.RtmMessageBus

object IdlingResourcesManager {

    private val BUS_RESOURCE_NAME = RtmMessageBus::class.java.simpleName
    private const val REAL_TIME_CONVERSATION_RESOURCE_NAME = "Real Time Conversation"
    private const val PRESENTER_RESOURCE_NAME = "Message Presenter"
    const val KEYBOARD_RESOURCE_NAME = "Keyboard Shown"

    /**
     * The second argument turns on CountingIdlingResource's debug logging of counter changes.
     */
    val bus = CountingIdlingResource(BUS_RESOURCE_NAME, true)
    val realTimeConversation = FunctionIdlingResource<ConversationModel>(REAL_TIME_CONVERSATION_RESOURCE_NAME)
    val messageStatusPrinter = CountingIdlingResource(PRESENTER_RESOURCE_NAME, true)
    val keyboardShown = KeyboardIdlingResource()

    /**
     * The keyboard mode is set on the shared instance before registering. The result is the
     * registry's report of whether registration succeeded.
     */
    fun registerKeyboard(idlingWhenShownKeyboard: Boolean): Boolean = IdlingRegistry.getInstance().register(keyboardShown.also { it.idlingWhenKeyboardShown = idlingWhenShownKeyboard })
    fun registerMessagePresenter(): Boolean = IdlingRegistry.getInstance().register(messageStatusPrinter)
    /**
     * Replaces the evaluator on the shared instance, so the latest registration's predicate
     * applies to every evaluate call.
     */
    fun registerRealTimeConversation(evaluator: (ConversationModel) -> Boolean) {
        IdlingRegistry.getInstance().register(realTimeConversation.updateEvaluator(evaluator))
    }
    fun registerRtmMessageBus() {
        IdlingRegistry.getInstance().register(bus)
    }
    /**
     * Unregisters every resource, including ones that were never registered.
     */
    fun unregister() = listOf<IdlingResource>(bus, realTimeConversation, messageStatusPrinter, keyboardShown).forEach { IdlingRegistry.getInstance().unregister(it) }
}
