package com.oblera.domain.messaging.utils

import android.content.Context

import java.io.File

/** Shows a downloaded attachment in another app. */
interface FileOpener {
    fun execute(context: Context, file: File?, mimeType: String?)
}
