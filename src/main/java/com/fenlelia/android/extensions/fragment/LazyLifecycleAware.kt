package com.fenlelia.android.extensions.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.properties.ReadOnlyProperty
import kotlin.reflect.KProperty

/**
 * Delegate providing an extension point for lazy properties
 */
class LazyLifecycleAware<T : Fragment, V>(
    private val fragment: T,
    private val initializer: (T, KProperty<*>) -> V
) : ReadOnlyProperty<T, V>, DefaultLifecycleObserver {

    /**
     * EMPTY marks "not computed yet", so a null produced by the initializer is still cached and
     * not recomputed.
     */
    private var cachedValue: Any? = EMPTY

    /**
     * Fragment.viewLifecycleOwner throws while the fragment has no view, so read this only between
     * onCreateView and onDestroyView.
     */
    override fun getValue(thisRef: T, property: KProperty<*>): V {
        if (cachedValue == EMPTY) {
            // The cached value is cleared again when the view lifecycle is destroyed
            fragment.viewLifecycleOwner.lifecycle.addObserver(this)
            cachedValue = initializer(thisRef, property)
        }
        // Anything other than EMPTY was produced by the initializer as a V.
        @Suppress("UNCHECKED_CAST")
        return cachedValue as V
    }

    /**
     * Runs when the view is destroyed, so a recreated view gets a freshly computed value.
     */
    override fun onDestroy(owner: LifecycleOwner) {
        cachedValue = EMPTY
        // Unregistering lets the next view's lifecycle be observed from its first read.
        fragment.viewLifecycleOwner.lifecycle.removeObserver(this)
    }

    private object EMPTY
}
