package com.oblera.domain.messaging.rtm.utils

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks2
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle

/**
 * Turns activity resumes and memory-trim callbacks into foreground and background notices for
 * listeners.
 */
class ContextForegroundChecker(applicationContext: Context) : ForegroundChecker,
    Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    private var foreground = false
    // 0: app in foreground, 1: app in background
    private var appStatus: Int = 0
    /**
     * Listeners are never removed, and adding the same one twice notifies it twice.
     */
    private val listeners = ArrayList<ForegroundListener>()

    /**
     * The context must be an Application instance; anything else throws ClassCastException here.
     */
    init {
        (applicationContext as Application).registerActivityLifecycleCallbacks(this)
        applicationContext.registerComponentCallbacks(this)
        // appStatus is still 0 at this point, so the flag always starts as true.
        foreground = appStatus == 0
    }

    private fun backgroundAdvice() {
        foreground = false
        for (listener in listeners) {
            listener.background()
        }
        appStatus = 1
    }

    private fun foregroundAdvise() {
        // Set before the listeners run, since a listener's login reads isForeground.
        foreground = true
        for (listener in listeners) {
            listener.foreground()
        }
        appStatus = 0
    }

    override fun addListener(listener: ForegroundListener) {
        listeners.add(listener)
    }

    /**
     * Reflects the initial value, setForeground, and the resume and memory-trim callbacks, which
     * update this flag along with appStatus.
     */
    override fun isForeground(): Boolean {
        return foreground
    }

    override fun onActivityCreated(activity: Activity, bundle: Bundle?) {
        // this method is ActivityLifecycleCallbacks
    }

    override fun onActivityDestroyed(activity: Activity) {
        // this method is ActivityLifecycleCallbacks
    }

    override fun onActivityPaused(activity: Activity) {
        // this method is ActivityLifecycleCallbacks
    }

    /**
     * Runs on every resume, including moves between the app's own activities, so listeners can get
     * repeated foreground calls.
     */
    override fun onActivityResumed(activity: Activity) {
        foregroundAdvise()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        // this method is ActivityLifecycleCallbacks
    }

    override fun onActivityStarted(activity: Activity) {
        // this method is ActivityLifecycleCallbacks
    }

    override fun onActivityStopped(activity: Activity) {
        // this method is ActivityLifecycleCallbacks
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // this method is ComponentCallbacks2
    }

    override fun onLowMemory() {
        // this method is ComponentCallbacks2
    }

    override fun onTrimMemory(level: Int) {
        // UI_HIDDEN and every higher trim level count as background, and each such call notifies
        // the listeners again.
        if (level >= ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {
            backgroundAdvice()
        }
    }

    override fun setForeground(isForeground: Boolean) {
        foreground = isForeground
    }
}
