package com.oblera.domain.messaging.rtm.utils

interface ForegroundListener {
    fun foreground()
    fun background()
}
