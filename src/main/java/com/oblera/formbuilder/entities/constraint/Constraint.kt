package com.oblera.formbuilder.entities.constraint

/**
 * A check on a field's value, with the message shown when it fails.
 */
interface Constraint {
    fun check(value: String?): Boolean

    val message: String
}
