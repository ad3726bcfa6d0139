/*
 * Shows a dialog with one button that only dismisses it, or returns null and shows nothing when
 * the context is null.
 */
package com.oblera.domain.messaging.ui.utils

import android.content.Context
import androidx.appcompat.app.AlertDialog

/**
 * JvmOverloads gives Java callers an overload without the title.
 */
@JvmOverloads
fun showOkDialog(context: Context?, message: String, buttonText: String, title: String? = null): AlertDialog? =
        context?.let {
            AlertDialog.Builder(context)
                    .setMessage(message)
                    .setTitle(title)
                    .setPositiveButton(buttonText) { dialog, _ -> dialog.dismiss() }
                    .show()
        }
