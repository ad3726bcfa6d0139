/*
 * Builds the query map for paged inbox requests. It can be used as an RxJava Function4 over
 * Optional inputs or through an overload that takes nullable arguments.
 */
package com.oblera.domain.messaging.repositories.source.inbox

import com.oblera.domain.messaging.base.Optional

import io.reactivex.functions.Function4

class InboxParametersMapper : Function4<Optional<String>, Optional<Boolean>, Boolean, Boolean, Map<String, String>> {
    override fun apply(pageHash: Optional<String>, next: Optional<Boolean>, reverseOrder: Boolean, inclusive: Boolean): Map<String, String> {
        val params = HashMap<String, String>()
        params["reverse"] = reverseOrder.toString()
        params["inclusive"] = inclusive.toString()

        // The paging keys are added only as a pair. With pageHash "abc" but no next, the map holds
        // just reverse and inclusive.
        if (pageHash.isPresent && next.isPresent) {
            params["next"] = next.get().toString()
            params["pageHash"] = pageHash.get()
        }

        return params
    }

    /**
     * Wraps each nullable argument in Optional and delegates. For example, apply(null, true,
     * false, true) yields {reverse=false, inclusive=true}.
     */
    fun apply(pageHash: String?, next: Boolean?, reverseOrder: Boolean, inclusive: Boolean): Map<String, String> {
        return apply(
                pageHash?.let { Optional.of(it) } ?: Optional.empty(),
                next?.let { Optional.of(it) } ?: Optional.empty(),
                reverseOrder,
                inclusive)
    }
}
