/*
 * Provides the camera option for the attachment picker. It builds a capture intent that writes the
 * photo into a fresh temporary file, then returns that file as the attachment once it exists. The
 * file is kept in temporaryFile between calls, so provideIntentToOpenPicker must run before
 * extractAttachment on the same instance. generateMessage sends the file with empty text.
 */
package com.oblera.domain.messaging.ui.attachmentprovider

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.provider.MediaStore
import com.oblera.domain.messaging.actions.GenerateMessage
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.actions.PermissionChecker
import com.oblera.domain.messaging.utils.TemporaryFileProvider
import com.oblera.domain.messaging.utils.UriProvider
import java.io.File
import java.io.IOException
import timber.log.Timber

class MessagingCameraAttachmentProvider(
    private val uriProvider: UriProvider,
    private val authority: String,
    private val temporaryFileProvider: TemporaryFileProvider,
    private val cameraFileExtension: String,
    private val generateMessageUseCase: GenerateMessage,
    private val permissionChecker: PermissionChecker
) : AttachmentProvider {

    /**
     * Set only by provideIntentToOpenPicker, and stays null if file creation has never succeeded.
     */
    private var temporaryFile: File? = null

    override val requestCode: Int = 301

    @AttachmentType
    override val type = 3

    override fun provideIntentToOpenPicker(activity: Activity?): Intent? {
        return Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .apply {
                // On IOException the intent is still returned but without EXTRA_OUTPUT, and
                // temporaryFile keeps whatever value it held before.
                try {
                    temporaryFileProvider.provideTemporaryFileWithExtension(cameraFileExtension).let {
                        temporaryFile = it
                        // activity must be non-null here, because the URI for the file is built
                        // from it.
                        putExtra(MediaStore.EXTRA_OUTPUT, uriProvider.provideUriForFile(activity!!, authority, it))
                    }
                } catch (ex: IOException) {
                    Timber.e(ex, "provideIntentToOpenPicker(..) IOException ")
                }
            }
    }

    /**
     * Returns the prepared file only if it exists on disk; the context and intent arguments are
     * not used.
     */
    override fun extractAttachment(context: Context?, intent: Intent?) =
        temporaryFile?.let { if (it.exists()) temporaryFile else null }

    override fun generateMessage(intent: Intent?, attachment: File?, request: ConversationRequest, data: CreateConversationData?) =
        generateMessageUseCase.execute("", attachment, request, data)

    override fun provideOptionToDisplay(context: Context?) =
        context?.resources?.getString(R.string.mc_camera_attachment_provider_message)

    /**
     * Both permissions are requested when permissionChecker.execute returns true for CAMERA, and
     * only storage otherwise; the meaning of that check is left to PermissionChecker.
     */
    override fun getRequiredPermissions(context: Context) =
        if (permissionChecker.execute(context, Manifest.permission.CAMERA))
            arrayOf(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA
            )
        else
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    override fun needValidation() = true

}
