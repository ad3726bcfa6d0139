package com.oblera.formbuilder.entities

/**
 * Identifier of no form, returned while no view is attached.
 */
object EmptyFormIdentifier : FormIdentifier
