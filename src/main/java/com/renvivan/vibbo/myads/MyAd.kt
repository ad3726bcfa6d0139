/*
 * Holds one ad's fields as read-only values. Several are nullable, view and message counts are
 * strings, and status is spread over four flags. It is not a data class, so two instances are
 * equal only by identity.
 */
package com.renvivan.vibbo.myads

class MyAd(
    val adId: String,
    val listId: String?,
    val title: String,
    val price: String?,
    val expirationDate: String?,
    val isRenewable: Boolean,
    val listDate: String?,
    val adViews: String,
    val adMessagesValue: String,
    val image: String?,
    val refusedSubject: String,
    val isPublished: Boolean,
    val isActive: Boolean,
    val isPendingReview: Boolean,
    val isRefused: Boolean,
    val origin: OriginSite
)
