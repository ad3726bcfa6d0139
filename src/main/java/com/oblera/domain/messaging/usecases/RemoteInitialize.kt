/*
 * Registers the device's push token with the backend and opens the real-time connection. login()
 * builds a Single that fetches a token, retries the fetch, and registers the token with a fixed
 * device type. The same Single then retries the whole fetch-and-register chain. It is handed to
 * the executor together with the callbacks, and connectToRtm.connect() is called without waiting
 * for the result.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.RegisterDeviceAgent
import com.oblera.domain.messaging.action.SingleExecutor
import com.oblera.domain.messaging.notifications.DeviceTokenProvider
import com.oblera.domain.messaging.utils.SingleRetryWithDelay
import io.reactivex.Single
import timber.log.Timber

class RemoteInitialize internal constructor(
    private var registerDeviceAgent: RegisterDeviceAgent,
    private var executor: SingleExecutor,
    private var deviceTokenProvider: DeviceTokenProvider?,
    private var connectToRtm: ConnectToRtm
) : InitializeMessaging {

    /**
     * A null provider gives an error Single, so onError fires instead of a crash. The outer
     * retryWhen resubscribes to everything upstream, so a failed registration fetches the token
     * again. Both retries use the executor's subscribe scheduler.
     */
    private fun createRegistrationObservable(): Single<Boolean> =
        deviceTokenProvider?.provideDeviceToken()
            ?.retryWhen(
                SingleRetryWithDelay(
                    MAX_ATTEMPTS,
                    DELAY_IN_MILLISECONDS,
                    executor.executionContext().subscribeScheduler
                )
            )
            ?.flatMap { token ->
                registerToken(token)
            }
            ?.retryWhen(
                SingleRetryWithDelay(
                    MAX_ATTEMPTS,
                    DELAY_IN_MILLISECONDS,
                        executor.executionContext().subscribeScheduler
                )
            )
            ?: Single.error(IllegalStateException("deviceTokenProvider is null"))

    private fun registerToken(token: String): Single<Boolean> =
        registerDeviceAgent.registerDevice(token, DEVICE_TYPE)

    override fun login() {
        // The public entry point only logs the outcome through Timber.
        login({
            Timber.i("Device has been registered")
        }) { throwable ->
            Timber.e(throwable, "Error registering the device")
        }
    }

    /**
     * Callers supply their own callbacks here. SingleExecutor.Parameters takes onError before
     * onNext.
     */
    internal fun login(onNext: (Boolean) -> Unit, onError: (Throwable) -> Unit) {
        executor.execute(
            SingleExecutor.Parameters(
                createRegistrationObservable(), onError, onNext
            )
        )
        // Runs right after the registration is handed to the executor, whatever its outcome.
        connectToRtm.connect()
    }

    companion object {

        private const val MAX_ATTEMPTS = 30
        /**
         * Given in milliseconds, so attempts are spaced 30 seconds apart.
         */
        private const val DELAY_IN_MILLISECONDS = 30000
        private const val DEVICE_TYPE = "ANDROID"
    }
}
