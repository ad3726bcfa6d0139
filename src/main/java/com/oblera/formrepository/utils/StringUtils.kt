package com.oblera.formrepository.utils

/**
 * The string itself, or "" for null.
 */
fun emptyIfNull(value: String?): String = value ?: ""
