/*
 * Full-screen activity that pages through a list of image URLs, each shown as a zoomable image.
 * The list and the start page come from the launch intent, or from the saved state after
 * recreation. Both are stored again in onSaveInstanceState. An inner PagerAdapter builds one
 * screen-sized TouchImageView per URL through a lazily created image loader. onDestroy detaches
 * the adapter, releases the loader and unbinds the views.
 */
package com.pelvoria.segundamano.adDetail.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.utils.WindowUtil;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GalleryView extends AppCompatActivityBase
{
    /**
     * Assigned by ButterKnife.bind in initViews and set to null again by ButterKnife.unbind in
     * onDestroy.
     */
    @Bind(R.id.image_viewpager) ImageViewTouchViewPager pager;
    
    /**
     * Read by the adapter's getCount and instantiateItem; it is null before initViews runs and
     * after onDestroy.
     */
    private List<String> imageUrls;

    GalleryPagerAdapter pagerAdapter;

    /**
     * Makes the action bar transparent with no title or logo, leaving only an up arrow tinted
     * grey; does nothing when there is no support action bar.
     */
    private void setupActionBar()
    {
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_arrow_back_vibbo);
            upArrow.setColorFilter(ContextCompat.getColor(this, R.color.grey8), PorterDuff.Mode.SRC_ATOP);

            getSupportActionBar().setHomeAsUpIndicator(upArrow);
        }
    }

    @Override
    public void onBackPressed() 
    {
        super.onBackPressed();
        // Runs after the base back handling and replaces the default exit animation with a
        // fade-out and no enter animation.
        overridePendingTransition(0, R.anim.fadeout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        initViews(savedInstanceState);

    }

    @Override
    public void onDestroy()
    {
        // The adapter is detached before its loader is released, so the pager asks for no new
        // pages while the loader is going away.
        if(pager != null)
            pager.setAdapter(null);
        if(pagerAdapter != null)
        {
            pagerAdapter.release();
            pagerAdapter = null;
        }
        imageUrls = null;
        ButterKnife.unbind(this);
        Utilidades.trimMemoryIfRequired(new WeakReference<>(this));
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if(item.getItemId() != android.R.id.home)
        {
            return super.onOptionsItemSelected(item);
        }
        else
        {
            // The home button finishes directly, without the fade-out set in onBackPressed.
            finish();
            return true;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if(pager != null)
            outState.putInt("imageSelected", pager.getCurrentItem());

        // The current list is saved under the same keys the launch intent uses, so initViews reads
        // both sources the same way.
        outState.putStringArrayList("pictures", new ArrayList<>(imageUrls));
        super.onSaveInstanceState(outState);
    }

    /**
     * Opens the gallery with one image, the given URI as its only entry.
     */
    public static void start(Context c, Uri imageUri)
    {
        List<String> imageUrls = new ArrayList<>();
        imageUrls.add(imageUri.toString());
        startWithList(c, imageUrls);
    }

    private static void startWithList(Context c, List<String> imageUrls)
    {
        Intent intent = new Intent(c, GalleryView.class);
        intent.putExtra("pictures", new ArrayList<>(imageUrls));
        // A new launch always starts on the first image.
        intent.putExtra("imageSelected", 0);
        c.startActivity(intent);
    }

    private void initViews(Bundle savedInstanceState)
    {
        setContentView(R.layout.activity_gallery);
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        ButterKnife.bind(this);
        if(pager != null)
        {
            int currentPage;

            WindowUtil.setFullscreen(this);

            // Saved state wins over the intent, so a recreated activity returns to the page it was
            // showing.
            if(savedInstanceState != null)
            {
                currentPage = savedInstanceState.getInt("imageSelected");
                imageUrls = savedInstanceState.getStringArrayList("pictures");
            }
            else
            {
                Bundle extras = getIntent().getExtras();
                currentPage = extras.getInt("imageSelected");
                imageUrls = getIntent().getExtras().getStringArrayList("pictures");
            }

            // A negative saved or passed page is clamped to the first one; for example -1 becomes
            // 0.
            currentPage = currentPage < 0 ? 0 : currentPage;

            // The adapter is reused when one already exists, so the loader it holds is not created
            // twice.
            if(pagerAdapter == null)
                pagerAdapter = new GalleryPagerAdapter();

            pager.setAdapter(pagerAdapter);
            // The offscreen limit equals the image count, so with 5 images every page stays
            // instantiated and none is destroyed while paging.
            pager.setOffscreenPageLimit(pagerAdapter.getCount());
            pager.setPageMargin(15);
            pager.setClipChildren(false);
            pager.setCurrentItem(currentPage);
        }

        setupActionBar();
    }

    private class GalleryPagerAdapter extends PagerAdapter 
    {
        /**
         * Created on the first instantiateItem call, not in the constructor; after release it is
         * null and the next page would create a new one.
         */
        private ImageLoader imageLoader;
        private DisplayMetrics displayMetrics;
        private final Random random;

        public GalleryPagerAdapter()
        {
            // The display size is read once, when the adapter is built, and every page is sized to
            // it.
            Display display = getWindowManager().getDefaultDisplay();
            displayMetrics = new DisplayMetrics();
            display.getMetrics(displayMetrics);

            random = new Random();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            if(imageLoader == null)
                imageLoader = new ImageLoader(GalleryView.this, R.color.grey2);
            
            TouchImageView imageView = new TouchImageView(getApplicationContext());
            // Each page view gets a random id from the shared Random.
            imageView.setId(random.nextInt());
    
            // Every page fills the full display width and height in pixels.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(displayMetrics.widthPixels, displayMetrics.heightPixels);
            imageView.setLayoutParams(params);
            // Zoom is capped at 3x.
            imageView.setMaxZoom(3f);
    
            imageLoader.loadImageWithoutThumbnail(imageUrls.get(position), imageView, false);
            container.addView(imageView);
            // The view itself is the page key, which is why isViewFromObject compares by identity.
            return imageView;
        }

        public void release()
        {
            if(imageLoader != null)
            {
                imageLoader.clear();
            }
            imageLoader = null;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) 
        {
            View view = (View) object;
            container.removeView(view);
        }

        @Override
        public int getCount() 
        {
            // A null list counts as zero pages, so the pager shows nothing, for example after
            // onDestroy has cleared the list.
            return imageUrls != null ? imageUrls.size() : 0;
        }
    
        @Override
        public boolean isViewFromObject(View v, Object o) 
        {
            return v == o;
        }
    }
}
