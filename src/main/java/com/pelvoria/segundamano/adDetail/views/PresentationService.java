/*
 * Drives a Cast remote display that mirrors an ad's title, price and image. The service keeps the
 * latest ad in ad and holds at most one DetailPresentation. onCreatePresentation builds and shows
 * that presentation, and updateAd and updateImage push changes into it while it exists.
 * onDismissPresentation tears it down and forgets the ad. A presentation created after updateAd
 * picks up the stored ad in its own onCreate, so updateAd may come before or after the display is
 * ready.
 */
package com.pelvoria.segundamano.adDetail.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.google.android.gms.cast.CastPresentation;
import com.google.android.gms.cast.CastRemoteDisplayLocalService;
import com.oblera.domain.search.viewmodel.AdViewModel;

public class PresentationService extends CastRemoteDisplayLocalService {
    private DetailPresentation presentation;
    /**
     * This field is package-visible so DetailPresentation can read it in onCreate. It is null
     * until updateAd is called and again after onDismissPresentation.
     */
    AdViewModel ad;

    @Override
    public void onCreatePresentation(Display display) {
        showPresentation(display);
    }

    @Override
    public void onDismissPresentation() {
        dismissPresentation();
        ad = null;
    }

    @SuppressLint("NewApi")
    private void dismissPresentation() {
        if (presentation != null) {
            presentation.dismiss();
            presentation = null;
        }
    }

    @SuppressLint("NewApi")
    private void showPresentation(Display display) {
        // Dismissing first keeps only one presentation alive when the display is created again.
        dismissPresentation();
        presentation = new DetailPresentation(this, this, display);

        try {
            presentation.show();
        } catch (WindowManager.InvalidDisplayException e) {
            // After an invalid display, presentation is left null, so later updateAd and
            // updateImage calls only store the ad or do nothing.
            dismissPresentation();
        }
    }

    @SuppressLint("NewApi")
    public void updateAd(AdViewModel ad) {
        this.ad = ad;
        if (presentation != null) {
            presentation.showAd(ad);
        }
    }

    @SuppressLint("NewApi")
    public void updateImage(String imgUrl) {
        if (presentation != null) {
            presentation.showImage(imgUrl);
        }
    }

    public static class DetailPresentation extends CastPresentation {
        final PresentationService service;
        ImageLoader imageLoader;

        @Bind({2131820854})
        public TextView title;
        @Bind({2131820853})
        public TextView price;
        @Bind({2131820727})
        public ImageView image;


        /**
         * The service is passed in separately from the context so onCreate can read the ad stored
         * before the presentation existed.
         */
        public DetailPresentation(PresentationService service, Context context, Display display) {
            super(context, display);
            this.service = service;
        }

        @Override
        @SuppressLint("NewApi")
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.presentation_detail);
            ButterKnife.bind(this);
            imageLoader = new ImageLoader(getContext(), 2131755178);
            if (service.ad != null) {
                showAd(service.ad);
            }
        }

        /**
         * This needs the views that onCreate binds. If the image name is empty or there is no
         * loader, the placeholder is shown. Otherwise an image name such as "a.jpg" is loaded from
         * Constants.largeImagesUrl followed by "a.jpg".
         */
        public void showAd(AdViewModel ad) {
            title.setText(ad.getTitle());
            price.setText(ad.getPrice());
            if (imageLoader!=null && !TextUtils.isEmpty(ad.getImage())) {
                String url = Constants.largeImagesUrl + ad.getImage();
                imageLoader.loadImage(url, image);
            } else
            {
                image.setImageResource(R.drawable.ic_placeholder_detail);
            }
        }

        @Override
        public void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            ButterKnife.unbind(this);
        }

        public void showImage(String imgUrl) {
            // The URL is used as given, without the largeImagesUrl prefix. An empty URL leaves the
            // current image in place instead of showing the placeholder.
            if (imageLoader!=null && !TextUtils.isEmpty(imgUrl)) {
                imageLoader.loadImage(imgUrl, image);
            }
        }
    }
}
