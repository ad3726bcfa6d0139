/*
 * Marks Int parameters and properties that hold an integration area; with source retention it has
 * no runtime effect.
 */
package com.oblera.domain.messaging.ui.integration

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.AnnotationTarget
import kotlin.annotation.Retention
import kotlin.annotation.Target

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class IntegrationArea
