package com.oblera.formui.base.extensions

import android.app.Activity

/**
 * Reads a String extra of the activity's intent on first use; "" when it is absent.
 */
fun Activity.stringExtra(key: String): Lazy<String> = lazy { intent.getStringExtra(key) ?: "" }
