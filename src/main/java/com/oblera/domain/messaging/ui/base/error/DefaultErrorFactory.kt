package com.oblera.domain.messaging.ui.base.error

/** Gives no concrete error, so every throwable shows the generic error. */
class DefaultErrorFactory : ErrorFactory() {

    override fun createConcreteError(throwable: Throwable?): UiError? = null

    companion object {
        @JvmStatic
        fun create() = DefaultErrorFactory()
    }
}
