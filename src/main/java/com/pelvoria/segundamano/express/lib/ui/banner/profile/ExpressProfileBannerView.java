/*
 * A frame layout that shows one profile banner as a background image, a foreground image and a
 * title, and opens the banner's link in the in-app web view on tap. It starts hidden. loadBanner
 * hands itself and the given string to the injected presenter, which calls back showBanner. The
 * banner's dispatch then either fills and shows the content or keeps the view hidden. detach
 * cancels the pending load.
 */
package com.pelvoria.segundamano.express.lib.ui.banner.profile;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.express.lib.di.ExpressInjector;
import com.pelvoria.segundamano.express.lib.domain.model.Banner;
import com.pelvoria.segundamano.express.lib.misc.Preconditions;
import com.pelvoria.segundamano.express.lib.ui.webview.ExpressWebViewActivity;
import com.bumptech.glide.Glide;

public class ExpressProfileBannerView extends FrameLayout implements ExpressProfileBannerPresenter.View {

    private final ImageView backgroundImage;
    private final ImageView image;
    private final TextView text;

    ExpressProfileBannerPresenter presenter;

    public ExpressProfileBannerView(Context context) {
        this(context, null);
    }

    public ExpressProfileBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This must run before loadBanner, because it fills the presenter field that loadBanner
        // uses; placing it first in the constructor ensures that.
        ExpressInjector.getComponent().inject(this);

        LayoutInflater.from(getContext()).inflate(R.layout.express_banner_view, this, true);
        // checkNotNull fails at construction if the inflated layout lacks any of the three ids.
        backgroundImage = (ImageView) Preconditions.checkNotNull(findViewById(R.id.express_banner_view_background_image));
        image = (ImageView) Preconditions.checkNotNull(findViewById(R.id.express_banner_view_image));
        text = (TextView) Preconditions.checkNotNull(findViewById(R.id.express_banner_view_text));

        // The view stays hidden until a banner with content arrives, so an empty or failed load
        // shows nothing.
        hide();
    }

    private void hide() {
        setVisibility(GONE);
    }

    private void show() {
        setVisibility(VISIBLE);
    }

    private void showContent(final Banner.Content content) {
        show();

        Glide.with(getContext()).load(content.imageUrl)
                .centerCrop()
                .into(backgroundImage);
        Glide.with(getContext()).load(content.subtitle)
                .fitCenter()
                .into(image);
        text.setText(content.title);

        // Each call replaces the previous listener, so a tap opens the link of the content shown
        // most recently.
        setOnClickListener(view -> {
            Intent intent = ExpressWebViewActivity.createIntent(getContext(), content.link);
            getContext().startActivity(intent);
        });
    }

    public void loadBanner(String itemId) {
        Preconditions.checkNotNull(itemId);
        // The presenter receives this string as its email argument for the profile banner lookup.
        presenter.attach(this, itemId);
    }

    public void detach() {
        presenter.detach();
    }

    @Override
    public void showBanner(Banner banner) {
        // dispatch runs exactly one branch: the content case fills and shows the view, and the
        // none case hides it again.
        banner.dispatch(this::showContent, none -> hide());
    }

}
