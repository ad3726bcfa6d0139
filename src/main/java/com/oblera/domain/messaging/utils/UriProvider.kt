package com.oblera.domain.messaging.utils

import android.content.Context
import android.net.Uri
import java.io.File

interface UriProvider {
    fun provideUriForFile(context: Context, authority: String, file: File): Uri
    fun fromFile(filePath: String?): Uri?
    fun fromFile(file: File?): Uri?
}
