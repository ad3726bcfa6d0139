/*
 * Marker type for identifying a form; it declares no members.
 */
package com.oblera.formbuilder.entities

interface FormIdentifier
