/*
 * Turns files and paths into Uris, using FileProvider content Uris above API 23 and plain file
 * Uris otherwise or for the fromFile overloads.
 */
package com.oblera.domain.messaging.utils

import android.content.Context
import android.net.Uri
import android.os.Build
import androidx.core.content.FileProvider
import java.io.File

class MessagingUriProvider
    : UriProvider {
    override fun provideUriForFile(context: Context, authority: String, file: File): Uri =
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M)
                FileProvider.getUriForFile(context, authority, file)
            else file.fromFile()

    override fun fromFile(filePath: String?): Uri? = filePath?.let {
        File(it).fromFile()
    }

    override fun fromFile(file: File?): Uri? = file?.fromFile()

    @JvmName("uriFromFile") private fun File.fromFile() = Uri.fromFile(this)
}
