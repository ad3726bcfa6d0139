/*
 * Form-builder constraint that passes only when the checked value exactly equals the stored
 * string; a null value never passes.
 */
package com.pelvoria.segundamano.adInsertion

import com.oblera.formbuilder.entities.constraint.Constraint

class FormBuilderConstraint(override val message: String, private val value: String) : Constraint {
    override fun check(value: String?): Boolean {
        return value == this.value
    }
}
