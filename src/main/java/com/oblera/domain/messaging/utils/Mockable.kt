package com.oblera.domain.messaging.utils

/** Marks classes that tests may mock (an all-open marker; it does nothing at run time). */
@Target(AnnotationTarget.CLASS)
annotation class Mockable
