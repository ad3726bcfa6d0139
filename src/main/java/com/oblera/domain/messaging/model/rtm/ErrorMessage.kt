/*
 * Wraps a Throwable so an error can pass as an RtmMessage.
 */
package com.oblera.domain.messaging.model.rtm

class ErrorMessage(val throwable: Throwable) : RtmMessage
