/*
 * Carries per-field validation messages, keyed by string, with an optional cause.
 */
package com.oblera.formbuilder.exception

class FieldsBadFilledException @JvmOverloads constructor(
    val errors: Map<String,List<String>>,
    e: Throwable? = null
) : Exception(e)
