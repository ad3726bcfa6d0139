/*
 * Runs InitializeConversationListMessages as WorkManager background work and turns its outcome
 * into a work Result.
 */
package com.oblera.domain.messaging.ui.workers

import android.content.Context

import androidx.work.RxWorker
import androidx.work.WorkerParameters

import com.oblera.domain.messaging.ui.MessagingUI

import io.reactivex.Single

class InitializeConversationListMessagesWorker(context: Context,
                                               workerParameters: WorkerParameters,
                                               private val initializeConversationListMessages: InitializeConversationListMessages) : RxWorker(context, workerParameters) {

    /**
     * WorkManager's default factory calls this two-argument constructor, which takes the use case
     * from the object locator.
     */
    constructor(context: Context, workerParameters: WorkerParameters) : this(context, workerParameters, MessagingUI.objectLocator.provideInitializeConversationListMessages())

    override fun createWork(): Single<Result> {
       return initializeConversationListMessages.execute()
            .map {
                // Success is reported whether the emitted value is true or false.
                Result.success()
            }.onErrorReturn {
               // Any error becomes failure, so WorkManager does not retry this work.
               Result.failure()
            }
    }
}
