/*
 * Reads and writes the current user's consents through ConsentsApi. It keeps the recommendations
 * flag in step with a locally stored setting.
 */
package com.renvivan.vibbo.user.consents

import com.renvivan.vibbo.VibboSettings
import com.renvivan.vibbo.user.auth.User
import com.renvivan.vibbo.user.consents.api.ConsentsApi
import io.reactivex.Completable
import io.reactivex.Observable

class ConsentsAgent(
    private val consentsApi: ConsentsApi,
    private val user: User,
    private val vibboSettings: VibboSettings
) {

    fun getConsents(): Observable<Consents> {
        return consentsApi
            .getConsents(user.getId())
            .toObservable()
            .map {
                // A null flag from the server falls back to the stored local value, or to true
                // when nothing is stored.
                if (it.acceptRecommendations == null) {
                    if (vibboSettings.existsAppboyRecomendationsValue()) {
                        it.copy(acceptRecommendations = vibboSettings.isAppboyRecomendationsEnabled())
                    } else {
                        it.copy(acceptRecommendations = true)
                    }
                } else it
            }
    }

    fun setConsents(consents: Consents): Completable {
        return consentsApi
                .setConsents(user.getId(), consents)
                .doOnComplete { consents.acceptRecommendations?.let { vibboSettings.setAppboyRecomendations(it) } }
    }
}
