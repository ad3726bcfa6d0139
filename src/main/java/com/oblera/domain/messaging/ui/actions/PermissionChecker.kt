package com.oblera.domain.messaging.ui.actions

import android.content.Context
import android.content.pm.PackageManager

/**
 * Tells whether the app declares a permission in its manifest. When the app declares CAMERA, the
 * camera intent needs that permission granted too.
 */
open class PermissionChecker {

    open fun execute(context: Context, permission: String): Boolean =
        try {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_PERMISSIONS)
                .requestedPermissions?.contains(permission) == true
        } catch (e: PackageManager.NameNotFoundException) {
            false
        }

    companion object {
        @JvmStatic
        fun create() = PermissionChecker()
    }
}
