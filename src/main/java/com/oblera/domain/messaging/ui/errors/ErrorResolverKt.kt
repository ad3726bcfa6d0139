/*
 * Extension helpers that classify throwables by searching their cause chains for known exception
 * types, plus a connectivity check that tolerates a null manager. The error resolvers use them to
 * pick what to show.
 */
@file:JvmName("ErrorResolverKt")

package com.oblera.domain.messaging.ui.errors

import android.net.ConnectivityManager

import com.oblera.domain.messaging.MessagingException
import com.oblera.domain.messaging.exceptions.BlockUserException
import com.oblera.domain.messaging.exceptions.DeleteConversationException
import com.oblera.domain.messaging.exceptions.FileNotSupportedException
import com.oblera.domain.messaging.exceptions.LoginRequiredException
import com.oblera.domain.messaging.exceptions.ServerException
import com.oblera.domain.messaging.exceptions.UnblockUserException
import com.oblera.domain.messaging.utils.isNotNull

import retrofit2.HttpException

fun Throwable.isBlockingError() = isClassOf(BlockUserException::class.java)

// Checks the throwable itself and every cause in its chain.
fun Throwable.isClassOf(c: Class<*>): Boolean {
    var throwable: Throwable? = this
    while (throwable.isNotNull()) {
        if (c.isInstance(throwable)) {
            return true
        }
        throwable = throwable?.cause
    }
    return false
}

fun Throwable.isConnectivityError() = isClassOf(ServerException::class.java)

fun Throwable.isDeletingError() = isClassOf(DeleteConversationException::class.java)

fun MessagingException.isFileNotSupportedError() = isClassOf(FileNotSupportedException::class.java)

/**
 * Applies isLoginError to each link of the chain, so a MessagingException wrapping an
 * HttpException with code 403 counts as a login error.
 */
fun MessagingException.isLoginError(): Boolean {
    var throwable: Throwable? = this

    while (throwable.isNotNull()) {
        if (isLoginError(throwable!!)) {
            return true
        }

        throwable = throwable.cause
    }

    return false
}

fun ConnectivityManager?.isOffline() = !isOnline()

/**
 * A null manager or no active network gives false, so isOffline returns true for a null manager.
 */
fun ConnectivityManager?.isOnline(): Boolean {
    val activeNetworkInfo = this?.activeNetworkInfo
    return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting
}

fun Throwable.isUnblockingError() = isClassOf(UnblockUserException::class.java)

fun isLoginError(throwable: Throwable): Boolean {
    if (throwable.isClassOf(LoginRequiredException::class.java)) {
        return true
    }

    // The HTTP status test looks only at the throwable passed in; deeper links are reached by the
    // chain walk in MessagingException.isLoginError.
    return throwable is HttpException && (throwable.code() == 401 || throwable.code() == 403)
}
