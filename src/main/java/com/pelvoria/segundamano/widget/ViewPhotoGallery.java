/*
 * A frame that shows a list of image URLs in a swipeable pager, with a row of indicator dots.
 * setImages builds an adapter, moves the pager to the page stored by setImagesPagerSelected, adds
 * a listener that repaints the dots when a page is selected, then rebuilds the dot row through
 * updateDots. The dots array and the adapter are fields shared by updateDots and that listener, so
 * the listener relies on updateDots having built one dot per adapter page. Tapping a real image
 * opens GalleryView with the whole list and the tapped position. An empty or null list shows one
 * placeholder page.
 */
package com.pelvoria.segundamano.widget;

import static android.os.Build.VERSION_CODES.LOLLIPOP;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.adDetail.views.GalleryView;
import com.pelvoria.segundamano.utils.HackyViewPager;
import com.pelvoria.segundamano.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ViewPhotoGallery extends FrameLayout {

    @Bind(R.id.photos_pager)
    HackyViewPager imagesPager;
    @Bind(R.id.photoPagerDots)
    LinearLayout photoPagerDots;

    /**
     * The page the next setImages starts on, and the dot updateDots draws as selected. It is not
     * updated when the user swipes.
     */
    private int selectedItem = 0;
    private ViewPagerAdapter adapter;
    /**
     * One dot per page. It is rebuilt only when there is more than one page, and cleared by
     * clearImages.
     */
    private ImageView[] dots;

    public ViewPhotoGallery(Context context) {
        super(context);
        initView();
    }

    public ViewPhotoGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ViewPhotoGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(LOLLIPOP)
    public ViewPhotoGallery(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    private void updateDots() {
        if (getContext() != null) {
            photoPagerDots.removeAllViews();
            // With one page, including the placeholder page for an empty list, the row is hidden.
            // With three URLs and selectedItem 1, three dots are added and the second is drawn as
            // selected.
            if (adapter.getCount() > 1) {
                photoPagerDots.setVisibility(VISIBLE);
                dots = new ImageView[adapter.getCount()];
                for (int i = 0; i < adapter.getCount(); i++) {
                    LinearLayout.LayoutParams layoutParams = new
                            LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // setMargins takes pixels, so each dot gets 10 px on its left and right.
                    layoutParams.setMargins(10, 0, 10, 0);
                    dots[i] = new ImageView(getContext());
                    dots[i].setImageDrawable(ContextCompat.getDrawable(getContext(), selectedItem == i ? R.drawable.pager_indicator_dot_selected : R.drawable.pager_indicator_dot));
                    photoPagerDots.addView(dots[i], layoutParams);
                }
            } else {
                photoPagerDots.setVisibility(GONE);
            }
        }
    }

    public int getCurrentItem() {
        return imagesPager.getCurrentItem();
    }

    public void setImages(List<String> imageUrls) {
        if (getContext() != null) {
            adapter = new ViewPagerAdapter(getContext().getApplicationContext(), imageUrls);
            imagesPager.setAdapter(adapter);
            // The starting page is set before the listener is added, so its dot is painted by
            // updateDots, not by the listener.
            imagesPager.setCurrentItem(selectedItem);
            // Listeners from earlier calls stay registered. Each one reads the current adapter and
            // dots fields, not the ones from its own call.
            imagesPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Marks only the dot at the selected position; the loop bound is the adapter's
                    // page count.
                    for (int i = 0; i < adapter.getCount(); i++) {
                        if (getContext() != null) {
                            dots[i].setImageDrawable(ContextCompat.getDrawable(getContext().getApplicationContext(), position == i ? R.drawable.pager_indicator_dot_selected : R.drawable.pager_indicator_dot));
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        // Runs after the context check, not inside it, and reads adapter, so adapter must already
        // be set.
        updateDots();
    }

    public void setImagesPagerSelected(int selectedItem) {
        // Only stored here; it takes effect on the next setImages call.
        this.selectedItem = selectedItem;
    }

    public void clearImages() {
        // Detaching the adapter empties the pager. The dot views already in the row stay until
        // updateDots rebuilds it.
        imagesPager.setAdapter(null);
        dots = null;
    }

    public void initView() {
        inflate(getContext(), R.layout.view_photo_gallery, this);
        if (!isInEditMode()) {
            ButterKnife.bind(this);
        }
    }

    private static class ViewPagerAdapter extends PagerAdapter {

        private final List<String> images;
        private ImageLoader imageLoader;

        ViewPagerAdapter(Context context, List<String> images) {
            if (imageLoader == null) {
                // Each adapter gets its own ImageLoader built from the application context.
                imageLoader = new ImageLoader(context.getApplicationContext(), R.color.grey3);
            }
            this.images = images;
        }

        @Override
        public Object instantiateItem(final ViewGroup container, final int position) {
            final ImageView view = new ImageView(container.getContext());
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Only real images get a tap listener, so the placeholder page does nothing when
            // tapped.
            boolean haveImages = images != null && !images.isEmpty();
            if (haveImages) {
                view.setOnClickListener((imageView) -> {
                    if (container.getContext().getApplicationContext() != null) {
                        Intent intent = new Intent(container.getContext().getApplicationContext(), GalleryView.class);

                        // The list is copied into an ArrayList so it can go into the intent as a
                        // Serializable extra, along with the tapped position.
                        ArrayList<String> imagesList = new ArrayList<>(images);
                        intent.putExtra("pictures", imagesList);
                        intent.putExtra("imageSelected", position);
                        // The activity is started with the container's context, while the intent
                        // is built with the application context.
                        container.getContext().startActivity(intent);
                    }
                });
            }
            // The insertion index does not matter to the pager, which finds pages through the
            // object returned here.
            container.addView(view, 0);
            if (hasNoImages()) {
                view.setImageResource(R.drawable.img_nofoto);
            } else {
                imageLoader.loadImage(String.valueOf(images.get(position)), view);
            }
            // The ImageView itself is the page key that isViewFromObject and destroyItem compare
            // against.
            return view;
        }

        @Override
        public void destroyItem(final ViewGroup container, final int position, final Object object) {
            container.removeView((ImageView) object);
        }

        // A single placeholder page is shown when there are no images
        @Override
        public int getCount() {
            return (hasNoImages()) ? 1 : images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        private boolean hasNoImages() {
            return images == null || images.size() == 0;
        }
    }
}
