package com.pelvoria.segundamano.utils;

import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Utility class for setting colors in toolbar elements.
 * 
 */
public class ToolbarColorUtils {

    /**
     * Applies a color filter to the Drawable object
     * 
     * @param color the color to be applied
     * @param drawable the Drawable that will be tinted
     */
    private static Drawable applyIconTint(int color, Drawable drawable) {
        // mutate() gives this drawable its own state, so the tint does not spread to other users
        // of the same icon resource.
        Drawable drawableClone = DrawableCompat.wrap(drawable).mutate();
        DrawableCompat.setTint(drawableClone, color);
        return drawableClone;
    }

    /**
     * Updates the toolbar icons
     * 
     * @param toolbar the toolbar object
     * @param color the color to be applied
     */
    public static void updateToolbarIcons(Toolbar toolbar, int color) {
        // A null toolbar is a no-op; nav and menu icons get the same color.
        if (toolbar != null) {
            updateToolbarNavIcons(toolbar, color);
            updateToolbarMenuIcons(toolbar, color);
        }
    }

    /**
     * Updates the toolbar menu icons
     * 
     * @param toolbar the toolbar object
     * @param color the color to be applied
     */
    private static void updateToolbarMenuIcons(Toolbar toolbar, int color) {
        // Menus with no visible items are left as they are; items without an icon are skipped.
        if (toolbar.getMenu().hasVisibleItems()) {
            int numMenuItems = toolbar.getMenu().size();
            for (int i = 0; i < numMenuItems; i++) {
                MenuItem menuItem = toolbar.getMenu().getItem(i);
                if ((menuItem != null) && (menuItem.getIcon() != null)) {
                    menuItem.setIcon(applyIconTint(color, menuItem.getIcon()));
                }
            }
        }
    }

    /**
     * Updates the toolbar navigation icon
     * 
     * @param toolbar the toolbar object
     * @param color the color to be applied
     */
    private static void updateToolbarNavIcons(Toolbar toolbar, int color) {
        Drawable navIcon = toolbar.getNavigationIcon();
        if (navIcon != null) {
            navIcon = DrawableCompat.wrap(navIcon);
            DrawableCompat.setTint(navIcon.mutate(), color);
            // Setting the icon again makes the toolbar draw the tinted, mutated instance.
            toolbar.setNavigationIcon(navIcon);
        }
    }
}
