/*
 * Form identifier backed by a plain string and compared by that string.
 */
package com.oblera.formbuilder.entities

data class StringFormIdentifier(val stringId: String) : FormIdentifier
