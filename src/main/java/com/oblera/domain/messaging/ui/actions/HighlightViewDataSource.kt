/*
 * Keeps views that match the highlight currently set on MessagingHighlightProvider, keyed by
 * highlight type, so that the active highlight's view and style can be fetched later. A view is
 * stored only when its type, and in the three-argument add also its integration name, matches the
 * current model. A later add for the same type replaces the earlier view. Stored views stay until
 * clearHighlightTypeViewHashMap is called.
 */
package com.oblera.domain.messaging.ui.actions

import android.view.View
import androidx.collection.SparseArrayCompat
import com.oblera.domain.messaging.utils.MessagingHighlightProvider
import com.oblera.domain.messaging.utils.isNotNull

class HighlightViewDataSource(private val messagingHighlightProvider:
                              MessagingHighlightProvider,
                              internal val highlightTypeViewHashMap: SparseArrayCompat<View> =
                              SparseArrayCompat()) {

    fun clearHighlightTypeViewHashMap() {
        highlightTypeViewHashMap.clear()
    }

    fun highlightViewType(): Int {
        val highlightModel = messagingHighlightProvider.highlightModel
        // Returns -1 when no highlight model is set.
        return if (highlightModel.isNotNull()) highlightModel!!.highlightType else -1
    }

    fun add(highlightType: Int, view: View) {
        messagingHighlightProvider.highlightModel?.takeIf { it.highlightType ==
                highlightType }?.let {
            highlightTypeViewHashMap.put(highlightType, view) }
    }

    fun add(highlightType: Int, integrationName: String, view: View) {
        messagingHighlightProvider.highlightModel?.takeIf { it.highlightType == highlightType &&
                it.integrationName == integrationName }?.let {
            highlightTypeViewHashMap.put(highlightType, view) }
    }

    /**
     * Returns null when no highlight model is set. Otherwise it pairs the model's style with the
     * view stored for its type, and that view is null if no matching add happened.
     */
    fun highlightViewStylePair() : Pair<View?, Int?>? {
        return messagingHighlightProvider.highlightModel?.let {
            Pair(highlightTypeViewHashMap[it.highlightType],
                    it.style)
        }
    }
}
