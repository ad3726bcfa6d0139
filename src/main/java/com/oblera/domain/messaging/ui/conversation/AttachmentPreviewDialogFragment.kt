/*
 * Shows a full-screen preview of an image chosen for sending, with Send and Cancel buttons, and
 * reports a confirmed send to the hosting fragment. onAttach takes the parent fragment as the
 * listener, onCreate reads the intent and attachment provider from the arguments, and
 * onCreateDialog builds the dialog from them, so the arguments must be set before the fragment is
 * shown. If loading the image fails, an alert dialog with the same send and cancel actions appears
 * instead, titled with the file's display name when the content resolver returns one.
 */
package com.oblera.domain.messaging.ui.conversation

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.view.KeyEvent
import android.os.Bundle
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.widget.Button
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment

import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.attachmentprovider.AttachmentProvider

class AttachmentPreviewDialogFragment : DialogFragment() {

    private var intent: Intent? = null

    interface AttachmentPreviewListener {
        fun onAttachmentConfirmed(attachmentProvider: AttachmentProvider, intent: Intent)
    }

    private lateinit var conversationFragment: AttachmentPreviewListener

    private lateinit var attachmentProvider: AttachmentProvider

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The listener is the parent fragment, not the activity; a parent that lacks the
            // interface is rethrown as ClassCastException with a clearer message.
            conversationFragment = parentFragment as AttachmentPreviewListener
        } catch (e: ClassCastException) {
            throw ClassCastException("Calling fragment must implement AttachmentPreviewListener interface")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            // If this key is absent, intent stays null and onCreateDialog falls back to the
            // default dialog.
            intent = getParcelable("ATTACHMENT_PREVIEW_INTENT")
            // The arguments must carry the provider, because both send handlers read this lateinit
            // field.
            attachmentProvider = getSerializable("ATTACHMENT_PREVIEW_ATTACHMENT_PROVIDER") as AttachmentProvider
        }
    }

    @SuppressLint("InflateParams")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // If any of these are null, fall back to the default dialog.
        // @formatter:off
        val context: Context = context ?: return super.onCreateDialog(savedInstanceState)
        val activity = activity ?: return super.onCreateDialog(savedInstanceState)
        val intent = intent ?: return super.onCreateDialog(savedInstanceState)
        // @formatter:on

        try {
            // Taps outside the dialog cannot cancel it, but the key listeners below still let Back
            // dismiss it.
            setCancelable(false)

            val dialog = Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
            val layout = activity.layoutInflater.inflate(R.layout.mc_picture_preview, null)

            val imageView = layout.findViewById<ImageView>(R.id.mc_picture_preview_image_view)
            val cancelButton = layout.findViewById<Button>(R.id.mc_picture_preview_cancel_button)
            val sendButton = layout.findViewById<Button>(R.id.mc_picture_preview_send_button)

            cancelButton.setOnClickListener { dismiss() }

            sendButton.setOnClickListener {
                conversationFragment.onAttachmentConfirmed(attachmentProvider, intent)
                dismiss()
            }

            val photoUri = intent.data
            // Any failure while reading the image, such as an unreadable URI, goes to the catch
            // branch and its alert dialog.
            val photoBitmap: Bitmap = MediaStore.Images.Media.getBitmap(context.contentResolver, photoUri)
            imageView.setImageBitmap(photoBitmap)

            dialog.setContentView(layout)

            // Returning true consumes every key, so Back is the only key that has an effect while
            // the preview is shown.
            dialog.setOnKeyListener { dialog, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                // Consume every key event
                true
            }

            return dialog
        } catch (e: Exception) {
            val builder = AlertDialog.Builder(activity)
            val uri = intent.data
            uri?.let {
                // A null cursor leaves the dialog without a title, and use closes the cursor once
                // it has been read.
                context.contentResolver.query(it, null, null, null, null)?.use {
                    // The title is set only when the query returns a row.
                    if (it.moveToFirst()) {
                        val displayName = it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                        builder.setTitle(displayName)
                    }
                }
            }
            builder.setOnKeyListener { dialog, keyCode, _ ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss()
                }
                // Consume every key event
                true
            }
            // This send path passes the same provider and intent to the parent as the image path,
            // then dismisses.
            builder.setPositiveButton(R.string.mc_document_preview_send_button) { _, _ ->
                conversationFragment.onAttachmentConfirmed(attachmentProvider, intent)
                dismiss()
            }
            builder.setNegativeButton(R.string.mc_document_preview_cancel_button) { _, _ ->
                dismiss()
            }
            return builder.create()
        }
    }
}
