/*
 * Marker annotation kept only in source, applied to attachment type values.
 */
package com.oblera.domain.messaging.ui.attachmentprovider

@Retention(AnnotationRetention.SOURCE)
annotation class AttachmentType
