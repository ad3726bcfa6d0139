/*
 * Keeps one set of XMPP credentials as JSON in SharedPreferences. populate stores a DTO unless it
 * is flagged cached, and getXmppCredentials parses it back and emits it only before its waitUntil
 * time, deleting an expired entry. Unreadable or absent data just completes the Observable without
 * a value.
 */
package com.oblera.domain.messaging.rtm.source

import android.content.SharedPreferences

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException
import com.oblera.domain.messaging.base.time.SystemTimeProvider
import com.oblera.domain.messaging.base.time.TimeProvider
import com.oblera.domain.messaging.utils.Mockable

import io.reactivex.Observable

@Mockable
class InternalXmppCredentialsDataSource(private val sharedPreferences: SharedPreferences,
                                                 private val timeProvider: TimeProvider = SystemTimeProvider(),
                                                 private val gson: Gson = Gson()) :
        XmppCredentialsDataSource {

    companion object {
        /**
         * The whole DTO is kept as one JSON string under this single key.
         */
        private const val MC_CREDENTIALS_PREFERENCE = "MC_CREDENTIALS_PREFERENCE"
    }

    override fun clear() {
        sharedPreferences.edit().run {
            remove(MC_CREDENTIALS_PREFERENCE)
            apply()
        }
    }

    override fun getXmppCredentials(userId: String): Observable<XmppCredentialsDTO> =
            Observable.create { emitter ->
                try {
                    val stringXmppCredentials = sharedPreferences.getString(MC_CREDENTIALS_PREFERENCE, "")
                    val dto = gson.fromJson(stringXmppCredentials, XmppCredentialsDTO::class.java)
                    // With waitUntil 1000, a time of 999 emits the DTO, while a time of 1000 or
                    // later clears the entry and completes with nothing.
                    if (timeProvider.getTime() < dto.waitUntil) {
                        if (!emitter.isDisposed) {
                            emitter.onNext(dto)
                        }
                    } else {
                        clear()
                    }

                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                } catch (e: JsonSyntaxException) {
                    // Malformed JSON ends the stream empty instead of with an error, so callers
                    // see the same result as when no credentials are stored.
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                } catch (e: NullPointerException) {
                    //An empty or missing <MC_CREDENTIALS_PREFERENCE> is parsed to null, so reading the dto throws a null pointer
                    if (!emitter.isDisposed) {
                        emitter.onComplete()
                    }
                }
            }

    override fun populate(credentialsDTO: XmppCredentialsDTO) {
        // DTOs with isCached set are skipped, leaving the stored JSON as it was.
        if (!credentialsDTO.isCached) {
            sharedPreferences.edit().run {
                putString(MC_CREDENTIALS_PREFERENCE, gson.toJson(credentialsDTO))
                apply()
            }
        }
    }
}
