/*
 * Converts API ad items into MyAd domain objects, preferring pending edits over published values.
 * Entries in an item's changes list override subject, price and image by field name. Status and
 * state strings set the active, pending-review and refused flags, and publicationId picks the
 * origin site, defaulting to VIBBO.
 */
package com.renvivan.vibbo.myads

import com.renvivan.vibbo.myads.datasource.api.model.MyAdsResponseItem

object MyAdsMapper {

    private const val SUBJECT = "subject"
    private const val PRICE = "price"
    private const val IMAGE = "image"

    /**
     * Returns the newValue of the first matching change. It is null when changes is null, has no
     * match, or that change's newValue is null, so callers fall back to the published value.
     */
    private fun getAdChangeNewValue(item: MyAdsResponseItem, field: String): String? {
        return item.changes?.firstOrNull { change -> change.field == field }?.newValue
    }

    private fun getAdSubject(item: MyAdsResponseItem): String {
        // Only spaces are trimmed, not tabs or newlines; a null subject becomes empty. A subject
        // change still takes precedence.
        val baseSubject = item.subject?.trim { it == ' ' } ?: ""
        return getAdChangeNewValue(item, SUBJECT) ?: baseSubject
    }

    private fun isPendingReview(item: MyAdsResponseItem): Boolean {
        // Pending if any change exists; or if the status is pending or inactive and the state is
        // neither refused nor claimed; or if the status is active and the state is pending_review
        // or locked. For example, status "inactive" with state "locked" is pending.
        return (item.changes?.isNotEmpty() == true) || (listOf(
            Ad.Status.PENDING,
            Ad.Status.INACTIVE
        ).contains(item.status) && !listOf(
            Ad.State.REFUSED,
            Ad.Status.CLAIMED
        ).contains(item.state)) || (item.status == Ad.Status.ACTIVE && listOf(
            Ad.State.PENDING_REVIEW,
            Ad.State.LOCKED
        ).contains(item.state))
    }

    private fun isRefused(item: MyAdsResponseItem): Boolean {
        return Ad.Status.REFUSED == item.status
    }

    private fun toMyAdDomain(item: MyAdsResponseItem): MyAd {
        val listId = item.listId
        val adSubject = getAdSubject(item)
        // Visits and messages default to "0". The refused flag is set only when the ad is not
        // pending review, so a refused ad with changes shows as pending.
        return MyAd(item.adId,
            listId,
            adSubject,
            getAdChangeNewValue(item, PRICE) ?: item.price,
            item.expirationDate,
            item.renewable ?: false,
            item.listDate,
            item.getStatisticById(Ad.Stats.VISITS) ?: "0",
            item.getStatisticById(Ad.Stats.MESSAGES) ?: "0",
            getAdChangeNewValue(item, IMAGE) ?: item.image,
            item.refusedInfo?.subject ?: "",
            listId != null && listId.isNotEmpty(),
            item.status?.let { it == Ad.Status.ACTIVE } == true,
            isPendingReview(item),
            !isPendingReview(item) && isRefused(item),
            when {
                // Checks run in the order MA, Motor, Immo, and the first match wins.
                item.publicationId != null && RenviVanSites.isMA(item.publicationId) -> {
                    OriginSite.MILANUNCIOS
                }

                item.publicationId != null && RenviVanSites.isMotor(item.publicationId) -> {
                    OriginSite.MOTOR
                }

                item.publicationId != null && RenviVanSites.isImmo(item.publicationId) -> {
                    OriginSite.REALESTATE
                }

                else -> {
                    OriginSite.VIBBO
                }
            })
    }

    fun toMyAdsDomain(items: List<MyAdsResponseItem>): List<MyAd> {
        return items.map { toMyAdDomain(it) }
    }

    class Ad {
        object Status {
            val ACTIVE = "active"
            val REFUSED = "refused"
            val CLAIMED = "claimed"
            val INACTIVE = "inactive"
            val PENDING = "pending"
        }

        object State {
            val LOCKED = "locked"
            val PENDING_REVIEW = "pending_review"
            val REFUSED = "refused"
        }

        object Stats {
            val VISITS = "visits"
            val MESSAGES = "messages"
        }
    }
}
