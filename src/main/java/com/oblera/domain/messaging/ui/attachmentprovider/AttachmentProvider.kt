package com.oblera.domain.messaging.ui.attachmentprovider

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.oblera.domain.messaging.base.Optional
import com.oblera.domain.messaging.database.model.MessageModel
import com.oblera.domain.messaging.model.CreateConversationData
import com.oblera.domain.messaging.repositories.source.ConversationRequest
import io.reactivex.Single
import java.io.File
import java.io.Serializable

/**
 * The provider used in the give-file adventure.
 *
 * Provides the name to be shown as a selectable option in the bottom sheet, the required permissions and
 * the intent to open when user selects the option. It is also responsible to generate the corresponding message depending
 * on the given [Intent].
 */
interface AttachmentProvider: Serializable {

    /**
     * Generates the expected intent based in the provided [Activity], should open the system file picker.
     *
     * @param activity needed context, this activity will receive the result when a file is picked
     * @return a suitable [Intent] to open the system file picker
     */
    @Throws(GooglePlayServicesNotAvailableException::class, GooglePlayServicesRepairableException::class)
    fun provideIntentToOpenPicker(activity: Activity?): Intent?

    /**
     * Generates the [MessageModel] based in the provided [Intent] and attachment.
     *
     * @param intent the intent returned when user picks the desired attachment
     * @param attachment the picked attachment file
     * @param request the conversation the message belongs to
     * @param data the information needed to create a new conversation
     * @return the generated [MessageModel]
     */
    fun generateMessage(intent: Intent?, attachment: File?, request: ConversationRequest, data: CreateConversationData?): Single<Optional<MessageModel>>

    /**
     * Generates a [File] optional which contains the attachment information
     *
     * @param context requires context
     * @param intent  the intent returned when user picks the desired attachment
     * @return the [File] containing the attachment data or if is pictures, a temporal file containing an image
     */
    fun extractAttachment(context: Context?, intent: Intent?): File?

    /**
     * Provides the message to be displayed as an option of the bottom sheet.
     *
     * @param context requires context
     * @return the string to be displayed as the option
     */
    fun provideOptionToDisplay(context: Context?): String?

    /**
     * Provides the permissions required by the attachment option
     *
     * @param context requires context
     * @return the permissions array if there is a permission required or an empty array if nothing is required
     */
    fun getRequiredPermissions(context: Context): Array<String>

    /**
     * Notifies if the provided attachment requires validation or not.
     */
    fun needValidation(): Boolean

    /**
     * Provides the [AttachmentType]
     */
    val type: Int

    /**
     * Provides the request code required to register the result when the user chooses the attachment.
     */
    val requestCode: Int
}
