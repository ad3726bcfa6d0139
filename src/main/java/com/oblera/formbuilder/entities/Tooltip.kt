/*
 * Optional tooltip content; every part defaults to null when absent.
 */
package com.oblera.formbuilder.entities

data class Tooltip(
        val label: String? = null,
        val title: String? = null,
        val message: String? = null,
        val image: String? = null,
        val link: String? = null
)
