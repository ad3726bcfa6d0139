/*
 * Holds one lazily created Gson instance shared across the form builder.
 */
package com.oblera.formbuilder.di

import com.google.gson.Gson

object FormBuilderObjectLocator {

    @JvmStatic
    val gson by lazy { Gson() }
}
