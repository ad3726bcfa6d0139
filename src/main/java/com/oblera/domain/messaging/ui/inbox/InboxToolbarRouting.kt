package com.oblera.domain.messaging.ui.inbox

import android.app.Activity
import android.view.View

import androidx.annotation.DrawableRes
import androidx.annotation.IdRes
import androidx.annotation.MenuRes
import androidx.annotation.PluralsRes
import androidx.appcompat.widget.Toolbar

/**
 * Supplies the inbox toolbar plus the toolbar, resources and menu item ids for bulk-selection
 * mode.
 */
interface InboxToolbarRouting {

    fun <T : Activity> inflateToolbar(activity: T, parentView: View, inboxFragment: InboxFragment): Toolbar

    /**
     * Additional toolbar for bulk selection. Usually second toolbar.
     * @param activity The activity that the fragment belongs to.
     * @param parentView View that contains the toolbar.
     * @return Configured Toolbar.
     */
    fun <T: Activity> provideBulkSelectionToolbar(activity: T, parentView: View): Toolbar
    /**
     * A plurals resource, so the title can follow the selected count.
     */
    @PluralsRes fun provideBulkSelectionToolbarTitle(): Int
    @MenuRes fun provideBulkSelectionMenu(): Int
    @DrawableRes fun provideDeactivateBulkSelectionIcon(): Int

    /**
     * Each of these ids is matched against menu item ids in bulk-selection mode.
     */
    @IdRes fun provideSelectAllItemId(): Int
    @IdRes fun provideDeleteItemId(): Int
    @IdRes fun provideCancelSelectionItemId(): Int
    @IdRes fun provideOptionsItemId(): Int
}
