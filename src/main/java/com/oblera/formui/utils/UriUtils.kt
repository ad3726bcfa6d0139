/*
 * Turns each URI into its string form, keeping the list order.
 */
package com.oblera.formui.utils

import android.net.Uri

fun getPaths(list: List<Uri>): List<String> = list.map { it.toString() }
