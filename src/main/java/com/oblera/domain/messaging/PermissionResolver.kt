/*
 * Checks whether one permission, or an array of them, is granted, with or without an explicit
 * Context.
 */
package com.oblera.domain.messaging

import android.content.Context

interface PermissionResolver {
    fun arePermissionsGranted(permissions: Array<String>?, context: Context): Boolean
    fun isPermissionGranted(permission: String): Boolean
    fun isPermissionGranted(permission: String, context: Context): Boolean
    fun arePermissionsGranted(permissions: Array<String>?): Boolean
}
