/*
 * Runtime exception with an isShowErrorOffline flag; it is true for every constructor except the
 * two-argument one, where the caller sets it.
 */
package com.oblera.domain.messaging

open class MessagingException : RuntimeException {

    val isShowErrorOffline: Boolean

    constructor() {
        isShowErrorOffline = true
    }

    constructor(throwable: Throwable) : super(throwable) {
        isShowErrorOffline = true
    }

    constructor(cause: Throwable, isShowErrorOffline: Boolean) : super(cause) {
        this.isShowErrorOffline = isShowErrorOffline
    }

    constructor(string: String) : super(string) {
        isShowErrorOffline = true
    }
}
