package com.oblera.domain.messaging.ui.utils

/**
 * Tells whether an attachment is downloaded again even when a copy is cached.
 */
interface DownloadPriorityManager {

    fun forceToDownload(): Boolean
}

/**
 * Uses the cached copy when there is one.
 */
class CacheDownloadPriorityManager : DownloadPriorityManager {

    override fun forceToDownload() = false
}
