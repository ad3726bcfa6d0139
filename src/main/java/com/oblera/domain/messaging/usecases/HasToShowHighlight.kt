/*
 * Decides whether a highlight should be shown. The highlight agent is consulted only when asked to
 * check and no integration contexts exist.
 */
package com.oblera.domain.messaging.usecases

import com.oblera.domain.messaging.HighlightAgent
import com.oblera.domain.messaging.model.IntegrationContext

import io.reactivex.Observable

class HasToShowHighlight(private val highlightAgent: HighlightAgent) {

    /**
     * A false flag, or any context in the list, gives false without calling the agent.
     */
    fun execute(checkForHighlightAgent: Boolean, integrationContextList: List<IntegrationContext>): Observable<Boolean> =
            if (checkForHighlightAgent && integrationContextList.isEmpty()) highlightAgent.hasToShowHighlight()
            else Observable.just(false)

}
