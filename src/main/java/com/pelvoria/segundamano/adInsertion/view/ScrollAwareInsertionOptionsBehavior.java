/*
 * CoordinatorLayout behavior for the insertion options view that does two jobs: it shifts the view
 * vertically so it stays above an overlapping snackbar or BottomBar, and it hides or shows the
 * floating action button inside it as nested content scrolls. A layout change of either dependency
 * goes through onDependentViewChanged to a compute method and then to translateView, which either
 * jumps to the new offset or animates to it. Scroll events reach onNestedScroll, which looks the
 * button up once and keeps it in fab. The animating flag is set and cleared by hide's listener,
 * and it stops a second hide from starting while one is running.
 */
package com.pelvoria.segundamano.adInsertion.view;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Interpolator;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adInsertion.InsertionOptionsView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.roughike.bottombar.BottomBar;

import java.util.List;

public class ScrollAwareInsertionOptionsBehavior extends CoordinatorLayout.Behavior<View>{
    /**
     * Static, so one instance serves both the button animations and the offset animator of every
     * behavior.
     */
    private static final Interpolator interpolator = new FastOutSlowInInterpolator();
    /**
     * Last offset passed to translateView; a repeat of the same value returns early without
     * touching the view or the animator.
     */
    private float targetTranslation;
    /**
     * Created on the first large move and reused after that with new start and end values.
     */
    private ValueAnimator animator;
    private boolean animating = false;
    private FloatingActionButton fab;

    /**
     * Returns the most negative offset among overlapping BottomBars, or 0 when none overlaps; the
     * result never exceeds 0 because it starts there. Example: a fully shown bar 56 high
     * (translation 0) gives -56, while one slid down by 56 gives 0.
     */
    private float computeBottomBarTranslation(CoordinatorLayout parent, View child) {
        float result = 0f;
        List<View> dependencies = parent.getDependencies(child);
        for (View dependency : dependencies) {
            if ((dependency instanceof BottomBar && parent.doViewsOverlap(child, dependency))) {
                // Subtracting the height means a 56-pixel bar yields an offset 56 below its
                // translation Y.
                float bottomTranslation = ViewCompat.getTranslationY(dependency) - dependency.getHeight();
                result = Math.min(result, bottomTranslation);
            }
        }
        return result;
    }

    /**
     * Same calculation as for BottomBar but only over snackbars, so when both overlap, whichever
     * dependency changed last decides the offset.
     */
    private float computeSnackbarTranslation(CoordinatorLayout parent, View child) {
        float result = 0f;
        List<View> dependencies = parent.getDependencies(child);
        for (View dependency : dependencies) {
            if ((dependency instanceof Snackbar.SnackbarLayout && parent.doViewsOverlap(child, dependency))) {
                float snackbarYTranslation = ViewCompat.getTranslationY(dependency) - dependency.getHeight();
                result = Math.min(result, snackbarYTranslation);
            }
        }
        return result;
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
                                       View child,
                                       View directTargetChild,
                                       View target,
                                       int nestedScrollAxes) {
        // Only a value of exactly the vertical axis is accepted here; any other value is left to
        // the superclass.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL ||
                super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Declaring these dependencies is what makes the layout call onDependentViewChanged when a
        // snackbar or BottomBar moves or resizes.
        return dependency instanceof Snackbar.SnackbarLayout
                ||
                dependency instanceof BottomBar;
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (dependency instanceof Snackbar.SnackbarLayout) {
            float translation = computeSnackbarTranslation(parent, child);
            translateView(child, translation);
        } else if (dependency instanceof BottomBar) {
            float translation = computeBottomBarTranslation(parent, child);
            translateView(child, translation);
        }
        return super.onDependentViewChanged(parent, child, dependency);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout,
                               View child,
                               View target,
                               int dxConsumed,
                               int dyConsumed,
                               int dxUnconsumed,
                               int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        // The button is looked up once inside child, which must be an InsertionOptionsView or the
        // cast throws.
        if (fab == null) {
            InsertionOptionsView view = (InsertionOptionsView) child;
            fab = (FloatingActionButton) view.findViewById(R.id.button_floating_action);
        }
        // Content scrolling down (positive dyConsumed) hides a visible button unless a hide is
        // already running; scrolling up shows it when it is not visible. During a hide the button
        // is still VISIBLE, so an upward scroll does nothing until the hide ends.
        if (dyConsumed > 0 && !animating && fab.getVisibility() == View.VISIBLE) {
            hide(fab);
        } else if (dyConsumed < 0 && fab.getVisibility() != View.VISIBLE) {
            show(fab);
        }
    }

    private void hide(FloatingActionButton fab) {
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(fab);
        animator.scaleX(0F);
        animator.scaleY(0F);
        animator.alpha(0F);
        animator.setInterpolator(interpolator);
        animator.withLayer();

        animator.setListener(new ViewPropertyAnimatorListener() {
            @Override
            public void onAnimationStart(View view) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(View view) {
                animating = false;
                // GONE is set only after the shrink finishes; a cancelled hide leaves the button
                // VISIBLE at whatever scale it had reached.
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(View view) {
                animating = false;
            }
        });
        animator.start();
    }

    private void show(FloatingActionButton fab) {
        // Visibility is restored first so the grow from scale 0 can be seen.
        fab.setVisibility(View.VISIBLE);
        ViewPropertyAnimatorCompat animator = ViewCompat.animate(fab);
        animator.scaleX(1f);
        animator.scaleY(1f);
        animator.alpha(1f);
        animator.setInterpolator(interpolator);
        animator.withLayer();
        // ViewCompat.animate returns the same animator for a view, so clearing the listener stops
        // hide's end callback from setting GONE when this show finishes.
        animator.setListener(null);
        animator.start();
    }


    // Large offsets are animated, small ones are applied directly.
    private void translateView(final View child, float translation) {
        // An invisible child keeps its offset, and targetTranslation is left unchanged.
        if (child.getVisibility() != View.VISIBLE) {
            return;
        }
        if (translation != targetTranslation) {
            float currentTranslation = ViewCompat.getTranslationY(child);
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }
            float deltaTranslation = Math.abs(currentTranslation - translation);
            // Example: for a child 150 high the limit is about 100, so a move from 0 to -56 is
            // applied at once, while one from 0 to -120 is animated.
            if (deltaTranslation > child.getHeight() * .667f) {
                if (animator == null) {
                    animator = ValueAnimator.ofFloat(currentTranslation, translation);
                    animator.setInterpolator(interpolator);
                    animator.addUpdateListener(
                            new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    ViewCompat.setTranslationY(child, (float) animation.getAnimatedValue());
                                }
                            });
                }
                // Starts from the current offset, so an interrupted animation continues from where
                // it stopped.
                animator.setFloatValues(currentTranslation, translation);
                animator.start();
            } else {
                ViewCompat.setTranslationY(child, translation);
            }

            // Recorded even when the change is animated, so the same target is ignored while the
            // animation is still running.
            targetTranslation = translation;
        }
    }
}
