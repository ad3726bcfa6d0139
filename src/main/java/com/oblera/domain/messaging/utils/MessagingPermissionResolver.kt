/*
 * Checks Android runtime permissions against a given Context or the stored application context;
 * overloads without a context delegate to those with one, and array checks reduce to the single
 * check.
 */
package com.oblera.domain.messaging.utils

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import com.oblera.domain.messaging.PermissionResolver

class MessagingPermissionResolver(private val applicationContext: Context)
    : PermissionResolver {

    /**
     * Null or empty arrays count as granted.
     */
    override fun arePermissionsGranted(permissions: Array<String>?, context: Context): Boolean =
            permissions?.all { permission -> isPermissionGranted(permission, context) } ?: true

    override fun isPermissionGranted(permission: String): Boolean =
            isPermissionGranted(permission, applicationContext)

    /**
     * An empty permission name is granted without a system check.
     */
    override fun isPermissionGranted(permission: String, context: Context): Boolean =
            permission.isEmpty() || (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED)

    override fun arePermissionsGranted(permissions: Array<String>?): Boolean =
            arePermissionsGranted(permissions, applicationContext)

}
