/*
 * Plugs location sharing into the attachment flow by opening LocationActivity as the picker and
 * requiring fine and coarse location permission. It turns the picker's returned intent into a
 * message through GenerateLocationMessage. extractAttachment yields no file, so the message comes
 * from the intent alone.
 */
package com.oblera.domain.messaging.ui.attachmentprovider

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.actions.GenerateLocationMessage
import com.oblera.domain.messaging.ui.location.LocationActivity
import io.reactivex.Single
import java.io.File

internal class MessagingLocationAttachmentProvider(private val generateLocationMessage: GenerateLocationMessage) : AttachmentProvider {

    override val requestCode: Int = 303

    override val type: Int = 2

    override fun extractAttachment(context: Context?, intent: Intent?): File? {
        return null
    }

    override fun generateMessage(
        intent: Intent?,
        attachment: File?,
        request: ConversationRequest,
        conversationData: CreateConversationData?
    ): Single<Optional<MessageModel>> {
        // The attachment argument is not passed on; only the intent, the request and the
        // conversation data reach the use case.
        return generateLocationMessage.execute(intent, request, conversationData)
    }

    override fun getRequiredPermissions(context: Context): Array<String> {
        // Both permissions are always requested together, and the context is not read.
        return arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
    }

    override fun needValidation(): Boolean {
        return false
    }

    override fun provideIntentToOpenPicker(activity: Activity?): Intent? {
        // A null activity gives a null intent instead of failing.
        return if (activity != null) Intent(activity, LocationActivity::class.java) else null
    }

    override fun provideOptionToDisplay(appContext: Context?): String? {
        // The safe calls make a null context give a null label.
        return appContext?.resources?.getString(R.string.mc_location_attachment_provider_message)
    }
}
