package com.oblera.domain.messaging

import android.content.Context

/**
 * Answers whether runtime permissions are granted; [com.oblera.domain.messaging.utils.MessagingPermissionResolver]
 * implements it.
 */
interface PermissionResolver {

    fun isPermissionGranted(permission: String): Boolean

    fun isPermissionGranted(permission: String, context: Context): Boolean

    fun arePermissionsGranted(permissions: Array<String>?): Boolean

    fun arePermissionsGranted(permissions: Array<String>?, context: Context): Boolean
}
