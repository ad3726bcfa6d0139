/*
 * Gives an ImageView a state-dependent icon: the normal glyph in the tint color by default, and
 * the active glyph in activeColor while the view is activated, checked or pressed.
 */
package com.pelvoria.segundamano.views.common.holder.imageview;

import android.graphics.drawable.StateListDrawable;
import android.widget.ImageView;

import com.mikepenz.iconics.IconicsDrawable;
import com.mikepenz.iconics.typeface.IIcon;

public class MultipleStateIconicsImageHolder extends IconicsImageHolder{
    private IIcon normalIcon;
    private IIcon activeIcon;
    private int activeColor;

    public MultipleStateIconicsImageHolder(IIcon normalIcon, int normalColor, IIcon activeIcon, int activeColor) {
        super(normalIcon, normalColor);
        this.normalIcon = normalIcon;
        setTintColor(normalColor);
        this.activeIcon = activeIcon;
        this.activeColor = activeColor;
    }

    @Override
    protected void applyTint(ImageView imageView, int primaryColor) {
        IconicsDrawable icon = createIconDrawable(imageView.getContext(), primaryColor, normalIcon);
        IconicsDrawable activatedIcon = createIconDrawable(imageView.getContext(), activeColor, activeIcon);

        // StateListDrawable picks the first entry whose states match, so the empty default set has
        // to be added last as the catch-all.
        StateListDrawable drawable = new StateListDrawable();
        int[][] states = {
                {android.R.attr.state_activated}, // activated
                {android.R.attr.state_checked}, // checked
                {android.R.attr.state_pressed} // pressed
        };

        // All three states share one active drawable. A pressed view matches the third entry and
        // shows activeIcon in activeColor.
        for (int[] state : states)
            drawable.addState(state, activatedIcon);

        // default
        drawable.addState(new int[]{}, icon);

        imageView.setImageDrawable(drawable);
    }
}
