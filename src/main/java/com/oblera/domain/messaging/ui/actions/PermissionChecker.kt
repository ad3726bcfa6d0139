package com.oblera.domain.messaging.ui.actions

import android.content.Context
import android.content.pm.PackageManager

/**
 * Tells whether the app's manifest asks for a permission: a camera intent needs CAMERA granted only
 * when the app declares it.
 */
class PermissionChecker {

    fun execute(context: Context, permission: String): Boolean =
        try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                .requestedPermissions?.contains(permission) ?: false
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    companion object {
        @JvmStatic
        fun create() = PermissionChecker()
    }
}
