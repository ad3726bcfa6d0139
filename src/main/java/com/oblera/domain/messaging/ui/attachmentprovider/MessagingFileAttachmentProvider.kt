/*
 * Provides the file option for the attachment picker. It opens the system content chooser for any
 * openable type, then copies the chosen content into a temporary file chosen by its MIME type.
 * That copy is what generateMessage later sends, with empty text. Unlike the camera option, it
 * keeps no state between calls.
 */
package com.oblera.domain.messaging.ui.attachmentprovider

import android.Manifest
import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.oblera.domain.messaging.actions.GenerateMessage
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.utils.TemporaryFileProvider
import com.oblera.domain.messaging.utils.copyInputStreamToFile
import java.io.File
import java.io.IOException
import timber.log.Timber

class MessagingFileAttachmentProvider(
    private val temporaryFileProvider: TemporaryFileProvider,
    private val generateMessage: GenerateMessage
) : AttachmentProvider {

    override val requestCode: Int = 300

    override val type = 1

    override fun provideIntentToOpenPicker(activity: Activity?): Intent? {
        return Intent(Intent.ACTION_GET_CONTENT)
            .setType("*/*")
            .addCategory(Intent.CATEGORY_OPENABLE)
    }

    override fun extractAttachment(context: Context?, intent: Intent?): File? {
        val data: Uri? = intent?.data

        // A missing URI or context, or an IOException while copying, makes the method return null.
        if (data != null && context != null) {
            val contentResolver = context.contentResolver
            try {
                val type = if (data.scheme.equals(ContentResolver.SCHEME_CONTENT))
                    contentResolver.getType(data)
                else
                    intent?.type

                val file = temporaryFileProvider.provideTemporaryFileWithMimeType(type)

                // The whole stream is copied before the file is returned, so the attachment is
                // read from the local copy instead of the picked URI.
                contentResolver.openInputStream(data).copyInputStreamToFile(file)

                return file
            } catch (e: IOException) {
                Timber.e(e, "IOException")
            }
        }

        return null
    }

    override fun generateMessage(intent: Intent?, attachment: File?, request: ConversationRequest, data: CreateConversationData?) =
        generateMessage.execute("", attachment, request, data)

    override fun provideOptionToDisplay(context: Context?) =
        context?.resources?.getString(R.string.mc_file_attachment_provider_message)


    override fun getRequiredPermissions(context: Context) = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun needValidation() = true

}
