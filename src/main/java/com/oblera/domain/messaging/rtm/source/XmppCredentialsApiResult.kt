/*
 * Gson model for the credentials response, mapping its xmppUser field.
 */
package com.oblera.domain.messaging.rtm.source

import com.google.gson.annotations.SerializedName

data class XmppCredentialsApiResult(@SerializedName("xmppUser") val xmppUser: XmppCredentialsApiResultUser)
