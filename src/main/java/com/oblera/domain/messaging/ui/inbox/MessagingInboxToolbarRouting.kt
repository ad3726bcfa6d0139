/*
 * Default toolbar routing for the inbox. It finds the main toolbar and the bulk-selection toolbar
 * inside the given parent view by fixed ids, and returns this module's resource ids for the
 * bulk-selection title, menu, close icon and menu items. inflateToolbar looks up the main toolbar,
 * then configureToolbar makes it visible and passes it to configureToolbarMenu, which inflates the
 * inbox menu and wires the bulk-delete entry to the fragment. Both configure methods are open, so
 * a subclass can replace one step and keep the rest of the chain.
 */
package com.oblera.domain.messaging.ui.inbox

import android.app.Activity
import android.view.MenuItem
import android.view.View

import androidx.appcompat.widget.Toolbar

import com.oblera.domain.messaging.ui.R

open class MessagingInboxToolbarRouting : InboxToolbarRouting {

    /**
     * @param toolbar Toolbar to be configured
     */
    open fun <T : Activity> configureToolbar(toolbar: Toolbar, inboxFragment: InboxFragment, activity: T): Toolbar {
        toolbar.visibility = View.VISIBLE
        // The same toolbar instance is passed along and returned at each step.
        return configureToolbarMenu(toolbar, inboxFragment, activity)
    }

    /**
     * Configure Toolbar menu with listeners.
     *
     * @param toolbar       Toolbar to be configured
     * @param activity      The activity that the fragment belongs to.
     *
     * @return Configured Toolbar.
     */
    open fun <T : Activity> configureToolbarMenu(toolbar: Toolbar, inboxFragment: InboxFragment, activity: T): Toolbar {
        // inflateMenu adds these items to whatever menu the toolbar already has.
        toolbar.inflateMenu(R.menu.mc_inbox_menu)
        toolbar.setOnMenuItemClickListener { item: MenuItem -> when (item.itemId) {
            // Returns true only for the bulk-delete activation item, which marks the click as
            // consumed. Every other item falls through to false.
            R.id.mc_inbox_activate_bulk_delete -> { inboxFragment.onActivateBulkSelectionClicked(); return@setOnMenuItemClickListener true }
        }
            false
        }

        return toolbar
    }

    /**
     * @inheritdoc
     */
    override fun <T : Activity> inflateToolbar(activity: T, parentView: View, inboxFragment: InboxFragment): Toolbar {
        // The parent view must contain mc_inbox_toolbar; if findViewById finds nothing, the call
        // to configureToolbar fails because its toolbar parameter is non-null.
        return configureToolbar(parentView.findViewById<Toolbar>(R.id.mc_inbox_toolbar), inboxFragment, activity)
    }

    /**
     * @inheritdoc
     */
    override fun <T : Activity> provideBulkSelectionToolbar(activity: T, parentView: View): Toolbar {
        // Only looked up here, with no visibility, menu or listener set on it.
        return parentView.findViewById<Toolbar>(R.id.mc_inbox_extra_toolbar)
    }

    /**
     * A plurals resource, so the title text can change with the number of selected items.
     */
    override fun provideBulkSelectionToolbarTitle(): Int {
        return R.plurals.mc_inbox_selected_action_bar
    }

    override fun provideBulkSelectionMenu(): Int {
        return R.menu.mc_inbox_bulk_mode_menu
    }

    override fun provideDeactivateBulkSelectionIcon(): Int {
        return R.drawable.ic_close_white_24dp
    }

    override fun provideSelectAllItemId(): Int {
        return R.id.mc_inbox_bulk_delete_select_all
    }

    override fun provideDeleteItemId(): Int {
        return R.id.mc_inbox_execute_bulk_delete
    }

    override fun provideCancelSelectionItemId(): Int {
        return R.id.mc_inbox_bulk_delete_cancel_selection
    }

    override fun provideOptionsItemId(): Int {
        return R.id.mc_inbox_bulk_delete_options
    }

    companion object {

        /**
         * @return an instance of [MessagingInboxToolbarRouting]
         */
        fun create(): MessagingInboxToolbarRouting {
            // Each call builds a new instance; the class keeps no state, so instances are
            // interchangeable.
            return MessagingInboxToolbarRouting()
        }
    }
}
