/*
 * Expanding insertion menu: a main floating button opens an overlay with a dimming shadow and
 * three options, each shown as an icon button and a text button. Choosing an option collapses the
 * menu and asks the controller to open the matching insertion flow. open and close share the
 * expanded flag, which makes each one do nothing when the menu is already in that state. Both run
 * the same steps: show or hide the shadow, swap the main and close buttons, start the staggered
 * per-view animations, then set whether the options take taps. Views and animations are built once
 * by every constructor through initViews, and setInsertionOptionsController can replace the
 * controller at any time.
 */
package com.pelvoria.segundamano.adInsertion;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adInsertion.view.InsertionOptions;
import com.pelvoria.segundamano.adInsertion.view.ScrollAwareInsertionOptionsBehavior;
import com.pelvoria.segundamano.tracking.Xiti;
import com.pelvoria.segundamano.utils.NullView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * When this view is a direct child of a CoordinatorLayout that sets no behavior for it, the layout
 * attaches ScrollAwareInsertionOptionsBehavior automatically.
 */
@CoordinatorLayout.DefaultBehavior(ScrollAwareInsertionOptionsBehavior.class)
public class InsertionOptionsView extends RelativeLayout {

    /**
     * Receives the option choices; until setInsertionOptionsController runs, clicks go to the
     * object NullView.createFor builds for InsertionOptions.
     */
    InsertionOptions controller = NullView.createFor(InsertionOptions.class);
    private FloatingActionButton closeFab;
    private FloatingActionButton mainFab;
    private ImageButton addRealestateFab;
    private ImageButton addCarFab;
    private ImageButton addMiscFab;
    private View shadowView;
    private Button addMiscButton;
    private Button addCarButton;
    private Button addRealestateButton;
    private Context context;
    /**
     * Each view gets its own Animation instance because start offsets differ per view and one
     * Animation carries a single offset.
     */
    private Animation closeRealestateAnimation;
    private Animation closeCarAnimation;
    private Animation closeMiscAnimation;
    private Animation openCarAnimation;
    private Animation openRealestateAnimation;
    private Animation openMiscAnimation;
    private Animation carButtonFadeIn;
    private Animation realestateButtonFadeIn;
    private Animation miscButtonFadeIn;
    private Animation carButtonFadeOut;
    private Animation realestateButtonFadeOut;
    private Animation miscButtonFadeOut;
    /**
     * True between open and close; both check it, so repeated taps neither restart the animations
     * nor send the tracking event a second time.
     */
    private Boolean expanded = false;

    /**
     * All three constructors end in initViews, so the layout is inflated and wired whether the
     * view is created in code or from XML.
     */
    public InsertionOptionsView(Context context) {
        super(context);
        initViews(context);
    }

    public InsertionOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public InsertionOptionsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Every option, icon or text button, calls close before the controller, so the overlay starts
     * collapsing as the chosen flow opens; tapping the shadow only closes.
     */
    private void initListeners() {
        mainFab.setOnClickListener(view -> open());
        closeFab.setOnClickListener(view -> close());
        shadowView.setOnClickListener(view -> close());
        addMiscButton.setOnClickListener(view -> {
            close();
            controller.openMiscInsertion();
        });
        addMiscFab.setOnClickListener(view -> {
            close();
            controller.openMiscInsertion();
        });
        addCarButton.setOnClickListener(view -> {
            close();
            controller.openMotorInsertion();
        });
        addCarFab.setOnClickListener(view -> {
            close();
            controller.openMotorInsertion();
        });
        addRealestateButton.setOnClickListener(view -> {
            close();
            controller.openRealestateInsertion();
        });
        addRealestateFab.setOnClickListener(view -> {
            close();
            controller.openRealestateInsertion();
        });

    }

    /**
     * Called with true by open and false by close, so the options and the shadow take taps while
     * the menu is expanded.
     */
    private void setInsertionOptionsClickable(boolean clickable) {
        shadowView.setClickable(clickable);
        addCarFab.setClickable(clickable);
        addRealestateFab.setClickable(clickable);
        addMiscFab.setClickable(clickable);
        addCarButton.setClickable(clickable);
        addRealestateButton.setClickable(clickable);
        addMiscButton.setClickable(clickable);
    }

    public void setInsertionOptionsController(InsertionOptions controller) {
        this.controller = controller;
    }

    /**
     * Inflates into this layout with attachToRoot true, so the findViewById calls must follow the
     * inflate; listeners and animations use the found views and the stored context, so they come
     * last.
     */
    private void initViews(Context context) {
        this.context = context;
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.fab_insertion_options, this, true);
        mainFab = findViewById(R.id.button_floating_action);
        closeFab = findViewById(R.id.fab_close);
        shadowView = findViewById(R.id.shadow_view);
        addCarFab = findViewById(R.id.fab_add_car);
        addRealestateFab = findViewById(R.id.fab_add_realestate);
        addMiscFab = findViewById(R.id.fab_add_misc);
        addMiscButton = findViewById(R.id.add_misc_button);
        addCarButton = findViewById(R.id.add_car_button);
        addRealestateButton = findViewById(R.id.add_realestate_button);
        initListeners();
        initAnimations();
    }

    /**
     * Offsets stagger the sequence in milliseconds. Opening starts misc at 150, real estate at 200
     * and car at 250, and each label fades in 50 later (200, 250, 300). Closing runs the other
     * way: car label at 0 and icon at 50, real estate at 50 and 100, misc at 100 and 150, so each
     * label fades out before its icon.
     */
    private void initAnimations() {
        openCarAnimation = AnimationUtils.loadAnimation(context, R.anim.insertion_fab_open);
        openRealestateAnimation = AnimationUtils.loadAnimation(context, R.anim.insertion_fab_open);
        openMiscAnimation = AnimationUtils.loadAnimation(context, R.anim.insertion_fab_open);
        openCarAnimation.setStartOffset(250);
        openRealestateAnimation.setStartOffset(200);
        openMiscAnimation.setStartOffset(150);

        closeCarAnimation = AnimationUtils.loadAnimation(context, R.anim.insertion_fab_close);
        closeRealestateAnimation = AnimationUtils.loadAnimation(context, R.anim.insertion_fab_close);
        closeMiscAnimation = AnimationUtils.loadAnimation(context, R.anim.insertion_fab_close);
        closeCarAnimation.setStartOffset(50);
        closeRealestateAnimation.setStartOffset(100);
        closeMiscAnimation.setStartOffset(150);

        carButtonFadeIn = AnimationUtils.loadAnimation(context, R.anim.insertion_fade_in);
        realestateButtonFadeIn = AnimationUtils.loadAnimation(context, R.anim.insertion_fade_in);
        miscButtonFadeIn = AnimationUtils.loadAnimation(context, R.anim.insertion_fade_in);
        carButtonFadeIn.setStartOffset(300);
        realestateButtonFadeIn.setStartOffset(250);
        miscButtonFadeIn.setStartOffset(200);
        carButtonFadeOut = AnimationUtils.loadAnimation(context, R.anim.insertion_fade_out);
        realestateButtonFadeOut = AnimationUtils.loadAnimation(context, R.anim.insertion_fade_out);
        miscButtonFadeOut = AnimationUtils.loadAnimation(context, R.anim.insertion_fade_out);
        carButtonFadeOut.setStartOffset(0);
        realestateButtonFadeOut.setStartOffset(50);
        miscButtonFadeOut.setStartOffset(100);
    }

    /**
     * Hides the main button through FloatingActionButton.hide; the null check skips the call when
     * the button was not found.
     */
    public void hideMainFab() {
        if (null != mainFab) {
            mainFab.hide();
        }
    }

    /**
     * Tracks the category selection event, then starts every open animation; the shadow reveal
     * takes its centre from the close button's laid-out bounds.
     */
    private void open() {
        if (!expanded) {
            trackEvent("ad_insertion::category_selection::category_selection");
            showShadow();
            animateFabsForOpen();
            addCarFab.startAnimation(openCarAnimation);
            addRealestateFab.startAnimation(openRealestateAnimation);
            addMiscFab.startAnimation(openMiscAnimation);
            addRealestateButton.startAnimation(realestateButtonFadeIn);
            addCarButton.startAnimation(carButtonFadeIn);
            addMiscButton.startAnimation(miscButtonFadeIn);
            setInsertionOptionsClickable(true);
            expanded = true;
        }
    }

    private void trackEvent(String trackEventNumber) {
        Xiti.trackEvent(trackEventNumber);
    }

    /**
     * Public so the owner can collapse the menu from outside; it does nothing when the menu is not
     * expanded.
     */
    public void close() {
        if (expanded) {
            hideShadow();
            animateFabsForClose();
            addRealestateFab.startAnimation(closeRealestateAnimation);
            addCarFab.startAnimation(closeCarAnimation);
            addMiscFab.startAnimation(closeMiscAnimation);
            addCarButton.startAnimation(carButtonFadeOut);
            addMiscButton.startAnimation(miscButtonFadeOut);
            addRealestateButton.startAnimation(realestateButtonFadeOut);
            setInsertionOptionsClickable(false);
            expanded = false;
        }
    }

    private void animateFabsForClose() {

        // ViewCompat.animate returns the same per-view animator on both calls, so rotation and
        // fade run together. closeFab goes INVISIBLE when its fade to 0 ends, and mainFab goes
        // VISIBLE as its fade-in starts.
        ViewCompat.animate(closeFab).rotation(45f);
        ViewCompat.animate(closeFab).alpha(0f).setListener(createEndListener(closeFab, View.INVISIBLE));
        ViewCompat.animate(mainFab).rotation(45f);
        ViewCompat.animate(mainFab).alpha(1f).setListener(createStartListener(mainFab, View.VISIBLE));
    }

    private void animateFabsForOpen() {
        // Mirror of the close swap: closeFab turns VISIBLE when its fade-in starts and mainFab
        // turns INVISIBLE when its fade-out ends.
        ViewCompat.animate(closeFab).rotation(90f);
        ViewCompat.animate(closeFab).alpha(1f).setListener(createStartListener(closeFab, View.VISIBLE));
        ViewCompat.animate(mainFab).rotation(90f);
        ViewCompat.animate(mainFab).alpha(0f).setListener(createEndListener(mainFab, View.INVISIBLE));
    }

    private void showShadow() {
        // From Lollipop on, the shadow appears as a growing circle centred on the close button;
        // older versions fade it in instead, and both paths end at alpha 0.56.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            shadowView.setAlpha(0.56f);
            // Centre of the close button from its bounds; for example, left 900 and right 1060
            // give x 980.
            final int x = (closeFab.getLeft() + closeFab.getRight()) / 2;
            final int y = (closeFab.getTop() + closeFab.getBottom()) / 2;
            final int startRadius = 0;
            // The circle grows from 0 to the larger side of the shadow over 150 ms; for example,
            // 1080 by 1920 gives 1920.
            final int endRadius = Math.max(shadowView.getWidth(), shadowView.getHeight());
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(shadowView, x, y, startRadius, endRadius);
            // Made visible before the reveal starts, since a reveal on a hidden view shows
            // nothing.
            shadowView.setVisibility(View.VISIBLE);
            anim.setDuration(150);
            anim.start();
        } else {
            // Visibility switches to VISIBLE when the fade starts, so the view is shown from alpha
            // 0 upward.
            ViewCompat.animate(shadowView).alpha(0.56f).setDuration(100)
                    .setListener(createStartListener(shadowView, View.VISIBLE));
        }
    }

    /**
     * Reverse of showShadow, delayed 200 ms so the shadow stays while the staggered close
     * animations, whose offsets reach 150 ms, get under way.
     */
    private void hideShadow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            final int x = (closeFab.getLeft() + closeFab.getRight()) / 2;
            final int y = (closeFab.getTop() + closeFab.getBottom()) / 2;
            // Shrinks from the shadow's width down to 0 around the close button's centre.
            final int startRadius = shadowView.getWidth();
            final int endRadius = 0;
            Animator anim =
                    ViewAnimationUtils.createCircularReveal(shadowView, x, y, startRadius, endRadius);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // GONE at the end drops the shadow from layout and drawing, so it stops
                    // covering the screen once collapsed.
                    shadowView.setVisibility(GONE);
                }
            });
            anim.setStartDelay(200);
            anim.setDuration(100);
            anim.start();
        } else {
            // Older-version path: the same 200 ms delay, a 100 ms fade to alpha 0, then GONE from
            // the end listener.
            ViewCompat.animate(shadowView).alpha(0f).setStartDelay(200).setDuration(100)
                    .setListener(createEndListener(shadowView, View.GONE));
        }
    }

    /**
     * Builds a listener that applies the given visibility only when the animation ends, used to
     * hide a view after it fades out; a cancelled animation leaves visibility as it was.
     */
    private ViewPropertyAnimatorListener createEndListener(final View view, final int visibility) {
        return new ViewPropertyAnimatorListener() {

            @Override
            public void onAnimationStart(View animatedView) {
                // Nothing to do
            }

            @Override
            public void onAnimationEnd(View animatedView) {
                view.setVisibility(visibility);
            }

            @Override
            public void onAnimationCancel(View animatedView) {
                // Nothing to do
            }
        };
    }

    /**
     * Counterpart that applies the visibility as soon as the animation starts, used to show a view
     * before it fades in; end and cancel are ignored.
     */
    private ViewPropertyAnimatorListener createStartListener(final View view, final int visibility) {
        return new ViewPropertyAnimatorListener() {

            @Override
            public void onAnimationStart(View animatedView) {
                view.setVisibility(visibility);
            }

            @Override
            public void onAnimationEnd(View animatedView) {
                // Nothing to do
            }

            @Override
            public void onAnimationCancel(View animatedView) {
                // Nothing to do
            }
        };
    }
}
