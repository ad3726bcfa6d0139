/*
 * Ends a messaging session. logout closes every collaborator in closeSessionList, then hands
 * device-token unregistration to a SingleExecutor and the RTM disconnect to an ObservableExecutor.
 * The optional UnregisterDeviceCallback receives the unregistration result, or false on error,
 * while the disconnect outcome is only logged. Both the token fetch and the unregister call go
 * through SingleRetryWithDelay using the companion constants.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.BlockAgent
import com.oblera.domain.messaging.CounterAgent
import com.oblera.domain.messaging.MessagingAgent
import com.oblera.domain.messaging.MessagingObjectLocator
import com.oblera.domain.messaging.RegisterDeviceAgent
import com.oblera.domain.messaging.action.ObservableExecutor
import com.oblera.domain.messaging.action.SingleExecutor
import com.oblera.domain.messaging.attachment.download.FileManager
import com.oblera.domain.messaging.notifications.DeviceTokenProvider
import com.oblera.domain.messaging.notifications.UnregisterDeviceCallback
import com.oblera.domain.messaging.repositories.source.message.MessageDatabaseSource
import com.oblera.domain.messaging.utils.SingleRetryWithDelay

import io.reactivex.Single

import timber.log.Timber

class RemoteLogout(
    private val registerDeviceAgent: RegisterDeviceAgent,
    private val deviceTokenProvider: DeviceTokenProvider? = null,
    private val connectToRtm: ConnectToRtm,
    private val executor: SingleExecutor = SingleExecutor.createIOMainThread(),
    private val observableExecutor: ObservableExecutor,
    objectLocator: MessagingObjectLocator,
    blockAgent: BlockAgent,
    messagingAgent: MessagingAgent,
    counterAgent: CounterAgent,
    fileManager: FileManager,
    databaseSource: MessageDatabaseSource,
    registerToRtmEvents: RegisterToRtmEvents
) : Logout {

    /**
     * Seven constructor arguments are kept only in this list, not as fields, and their
     * closeSession calls run in this order.
     */
    internal val closeSessionList: List<CloseSession> = listOf(
        objectLocator,
        blockAgent,
        messagingAgent,
        counterAgent,
        fileManager,
        databaseSource,
        registerToRtmEvents
    )

    override fun logout(userId: String) {
        // Passes a null callback, so the unregistration outcome is not reported anywhere.
        logout(userId, null)
    }

    override fun logout(userId: String, callback: UnregisterDeviceCallback?) {
        // Local sessions are closed before the unregister and disconnect work is started.
        for (closeSession in closeSessionList) {
            closeSession.closeSession()
        }

        unregisterDevice(userId, callback)

        xmppLogout()
    }

    private fun unregisterDevice(userId: String, callback: UnregisterDeviceCallback?) {
        // The callback receives the Boolean the single emits when it succeeds.
        executor.execute(SingleExecutor.Parameters(
                single = createUnregisterObservable(userId),
                onError = {
                    callback?.onUnregisterFinish(false)
                },
                onSuccess = {
                    callback?.onUnregisterFinish(it)
                }))
    }

    /**
     * With no deviceTokenProvider the chain short-circuits to Single.just(false). Otherwise the
     * second retryWhen sits after flatMap, so a failed unregister call resubscribes the whole
     * upstream and fetches the token again.
     */
    private fun createUnregisterObservable(userId: String): Single<Boolean> {
        return deviceTokenProvider
            ?.provideDeviceToken()
            ?.retryWhen(SingleRetryWithDelay(MAX_ATTEMPTS, DELAY_IN_MILLISECONDS, executor.executionContext().subscribeScheduler))
            ?.flatMap { deviceToken ->
                unregisterToken(userId, deviceToken)
            }
            ?.retryWhen(SingleRetryWithDelay(MAX_ATTEMPTS, DELAY_IN_MILLISECONDS, executor.executionContext().subscribeScheduler))
            ?: Single.just(false)
    }

    private fun unregisterToken(
        userId: String,
        deviceToken: String
    ): Single<Boolean> = registerDeviceAgent.unregisterDevice(userId, deviceToken, DEVICE_TYPE)

    /**
     * Errors from disconnect are logged and not passed back to the caller of logout.
     */
    private fun xmppLogout() {
        observableExecutor
            .execute(ObservableExecutor.paramBuilder(connectToRtm.disconnect())
                .onSuccess {
                    Timber.i("RTM Logged out")
                }
                .onError {
                    Timber.e(it, "RTM ERROR logging out")
                })
    }

    companion object {
        /**
         * Both retry stages use these two values, with delays scheduled on the executor's
         * subscribe scheduler.
         */
        const val DELAY_IN_MILLISECONDS = 30_000
        const val MAX_ATTEMPTS = 30
        /**
         * Sent as the device type on every unregister request.
         */
        const val DEVICE_TYPE = "ANDROID"
    }

}
