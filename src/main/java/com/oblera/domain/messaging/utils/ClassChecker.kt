/*
 * Loads a class by its name at runtime. getClassIfPresent returns a new instance only when the
 * class is a MessagingTracker subtype, and null when the class is missing, unrelated or cannot be
 * instantiated. isPresent only checks that the class can be loaded.
 */
package com.oblera.domain.messaging.utils

import com.oblera.domain.messaging.tracking.MessagingTracker

import timber.log.Timber

class ClassChecker {

    @SuppressWarnings("unchecked", "PMD.AvoidInstantiatingObjectsInLoops")
    fun <T> getClassIfPresent(classPath: String): T? = try {
        val trackerClass = MessagingTracker::class.java
        val providerClass: Class<*> = Class.forName(classPath)
        // A class that loads but does not extend MessagingTracker yields null without being
        // instantiated.
        when (trackerClass.isAssignableFrom(providerClass)) {
            // The cast to T is unchecked, so a mismatched T fails later at the caller's use site.
            true  -> providerClass.newInstance() as T
            false -> null
        }
    } catch (exception: ClassNotFoundException) {
        Timber.i("Oblera MessagingTracking not found in the classpath")
        null
    } catch (exception: InstantiationException) {
        Timber.i("Oblera MessagingTracking gave an exception while instantiating: %s", exception.message)
        null
    } catch (exception: IllegalAccessException) {
        Timber.i("Oblera MessagingTracking has no public to constructor: %s", exception.message)
        null
    }

    /**
     * Class.forName also initializes the class, so its static initializers run here.
     */
    fun isPresent(classPath: String): Boolean = try {
        Class.forName(classPath)
        true
    } catch (exception: ClassNotFoundException) {
        false
    }
}
