/*
 * Runs a swipeable series of full-screen pages whose layouts, button labels, bar colour and
 * optional follow-up intent arrive as intent extras. The nested Builder writes those extras, and
 * onCreate reads them back under the same keys. It then creates the click listeners and only after
 * that sets up the pager and buttons, which use them. On each page change, onPageSelected switches
 * the buttons between next/skip and a single finish button on the last page. Finishing starts the
 * follow-up intent first when one was given.
 */
package com.pelvoria.segundamano.carousel;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.utils.HackyViewPager;

import java.security.InvalidParameterException;
import java.util.ArrayList;

import me.relex.circleindicator.CircleIndicator;

public class CarouselActivity extends AppCompatActivity {

    @Bind(R.id.vp_carousel)
    HackyViewPager viewPager;
    @Bind(R.id.buttonNext)
    Button buttonNext;
    @Bind(R.id.buttonSkip)
    Button buttonSkip;
    @Bind(R.id.indicator)
    CircleIndicator indicator;
    @Bind(R.id.buttonsLayout)
    View buttonsLayout;
    private ArrayList<Integer> layouts;
    private int nextText;
    private int lastPageText;
    private int skipText;
    private Intent openIntent;
    private int buttonsColor;
    private View.OnClickListener finishListener;
    private View.OnClickListener nextListener;
    private SelectPageAdapter pagerAdapter;

    /**
     * On the last page, skip is disabled and blanked and next becomes finish; on any other page
     * both are restored. A label of 0 means none was given and selects the default string.
     * Example: with three layouts, position 2 is the last page.
     */
    private void onPageSelected(int position) {
        if (position == pagerAdapter.getCount() - 1) {
            buttonSkip.setEnabled(false);
            buttonSkip.setText("");
            buttonNext.setText(lastPageText == 0 ? R.string.carousel_go_to_vibbo : lastPageText);
            buttonNext.setOnClickListener(finishListener);
        } else {
            buttonSkip.setEnabled(true);
            buttonSkip.setText((skipText == 0) ? R.string.carousel_skip : skipText);
            buttonNext.setText(nextText == 0 ? R.string.carousel_next : nextText);
            buttonNext.setOnClickListener(nextListener);
        }
    }

    /**
     * finishListener is shared by skip and the last-page button, so skipping also starts the
     * follow-up intent when one is set.
     */
    private void setupClickListeners() {
        if (openIntent != null) {
            finishListener = v -> {
                startActivity(openIntent);
                finish();
            };
        } else {
            finishListener = v -> finish();
        }

        nextListener = v -> {
            if (viewPager.getCurrentItem() < pagerAdapter.getCount()) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        };
    }

    /**
     * Keys must match Builder.build: rightText holds the next label and leftText the skip label.
     * Missing int extras read as 0. Missing layouts read as null, which the adapter counts as zero
     * pages.
     */
    private void readIntentExtras() {
        if (getIntent() != null) {
            layouts = getIntent().getIntegerArrayListExtra("layouts");
            nextText = getIntent().getIntExtra("rightText", 0);
            lastPageText = getIntent().getIntExtra("rightLastPageText", 0);
            skipText = getIntent().getIntExtra("leftText", 0);
            openIntent = getIntent().getParcelableExtra("openIntent");
            buttonsColor = getIntent().getIntExtra("buttonsColor", 0);
        }
    }

    /**
     * Page selection is forwarded to the activity's onPageSelected so the buttons follow swipes as
     * well as clicks.
     */
    private void setupViewPager() {
        pagerAdapter = new SelectPageAdapter(getFragmentManager(), layouts);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setPageTransformer(true, new CrossfadePageTransformer());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Not used
            }

            @Override
            public void onPageSelected(int position) {
                CarouselActivity.this.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Not used
            }
        });
        indicator.setViewPager(viewPager);
    }

    private void setupViews() {
        setupViewPager();
        // 0 means no colour was given and keeps the layout's own background.
        if (buttonsColor != 0) {
            buttonsLayout.setBackgroundColor(buttonsColor);
        }
        buttonSkip.setOnClickListener(finishListener);

        // The page change listener does not fire for the page shown at start, so the buttons are
        // set for it here.
        onPageSelected(viewPager.getCurrentItem());
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carousel);
        ButterKnife.bind(this);
        // From Lollipop on, content is laid out behind the status bar while the system bars stay
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        // Extras come before the listeners, which capture openIntent, and listeners before the
        // views, which attach them.
        readIntentExtras();
        setupClickListeners();
        setupViews();
    }


    @Override
    protected void onDestroy() {
        if (viewPager != null) {
            // Removes the forwarding listener, which refers back to this activity.
            viewPager.clearOnPageChangeListeners();
        }
        super.onDestroy();
    }


    /**
     * nextText and skipText have no setters here, so they go out as 0 and the activity shows its
     * default labels.
     */
    public static class Builder {

        ArrayList<Integer> layouts;

        private int nextText;
        private int lastPageText;
        private int skipText;
        private Intent openIntent;
        private int buttonsColor;

        public Builder() {
            this.layouts = new ArrayList<>();
        }

        /**
         * Each entry becomes one page, in the order added; calling this again appends more pages.
         */
        public Builder addLayouts(int[] layouts) {
            for (int layout : layouts) {
                this.layouts.add(layout);
            }
            return this;
        }

        public Builder setLastPageText(int lastPageText) {
            this.lastPageText = lastPageText;
            return this;
        }

        public Builder setOpenIntent(Intent openIntent) {
            this.openIntent = openIntent;
            return this;
        }

        public Builder setButtonsColor(int buttonsColor) {
            this.buttonsColor = buttonsColor;
            return this;
        }


        /**
         * Throws InvalidParameterException unless at least one layout was added. SINGLE_TOP reuses
         * an instance already on top of the task instead of starting another.
         */
        public Intent build(Context context) {
            if (layouts.isEmpty()) {
                throw new InvalidParameterException("No layouts provided, minim one");
            }

            Intent intent = new Intent(context, CarouselActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putIntegerArrayListExtra("layouts", layouts);
            intent.putExtra("rightText", nextText);
            intent.putExtra("rightLastPageText", lastPageText);
            intent.putExtra("leftText", skipText);
            // A null openIntent reads back as null, which makes finishing a plain finish.
            intent.putExtra("openIntent", openIntent);
            intent.putExtra("buttonsColor", buttonsColor);
            return intent;
        }


    }
}
