/*
 * Row view showing an item's title, price text and image inside a conversation. The layout is
 * inflated into the view when it is built, and the child views are looked up in onFinishInflate.
 * Images load through a Glide RequestManager supplied by setRequestManager. The image resource
 * provider supplies the placeholder shown while loading and whenever no load is possible.
 */
package com.oblera.domain.messaging.ui.conversation.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.oblera.domain.messaging.ui.MessagingUI;
import com.oblera.domain.messaging.ui.R;
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider;
import com.oblera.domain.messaging.utils.MessagingExtensionsKt;

public class ConversationItemView extends LinearLayout {
    private  TextView itemTitle;
    private  TextView itemPrice;
    private  ImageView imageView;
    /**
     * Stays null until setRequestManager is called; until then setImage shows only the
     * placeholder.
     */
    private RequestManager requestManager;
    private MessagingImageResourceProvider uiOptions;


    public ConversationItemView(Context context) {
        super(context);
        initializeViews(context);
    }
    public ConversationItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initializeViews(context);
    }

    public ConversationItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeViews(context);
    }

    /**
     * Inflates the views in the layout.
     *
     * @param context the current context for the view.
     */
    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater != null) {
            // Attaches the inflated children to this view so they can be found by id later.
            inflater.inflate(R.layout.mc_custom_item_view, this);
        }
        uiOptions = MessagingUI.INSTANCE.getImageResourceProvider();
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The placeholder provider is taken when the view is built and again when attached, and
        // dropped when detached; setEmpty and setImage leave the image alone without it.
        uiOptions = MessagingUI.INSTANCE.getImageResourceProvider();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        uiOptions = null;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These fields are set only here, so setTitle, setPrice and setEmpty rely on
        // onFinishInflate having run, as it does when the view comes from XML.
        itemTitle = (TextView) findViewById(R.id.mc_item_title);
        itemPrice = (TextView) findViewById(R.id.mc_conversation_partner_name);
        imageView = (ImageView) findViewById( R.id.mc_conversation_item_image);
        // This shows the placeholder until an item's image is set.
        setImage(null);
    }

    public void setEmpty(){
        itemTitle.setText(R.string.mc_conversation_no_ad_title);
        itemPrice.setText("");
        // INVISIBLE rather than GONE keeps the price's space in the layout.
        itemPrice.setVisibility(View.INVISIBLE);
        if(uiOptions != null) {
            imageView.setImageResource(uiOptions.getPlaceHolderAd());
        }
    }

    public void setImage(String imageUrl){
        if(MessagingExtensionsKt.isNotNull(uiOptions)) {
            // A remote load needs both a request manager and a non-empty URL. A null or empty URL
            // falls through to the placeholder branch.
            if (MessagingExtensionsKt.isNotNull(requestManager) && MessagingExtensionsKt.isNotEmpty(imageUrl)) {
                RequestBuilder<Bitmap> requestBuilder = requestManager.asBitmap();
                // The placeholder shows while the bitmap loads, and the fallback shows if Glide
                // gets a null model. The loaded image is center-cropped.
                RequestOptions options = new RequestOptions().centerCrop().placeholder(uiOptions.getPlaceHolderAd()).fallback(uiOptions.getPlaceHolderAd());
                requestBuilder.load(imageUrl)
                        .apply(options).into(imageView);
            } else {
                imageView.setImageResource(uiOptions.getPlaceHolderAd());
            }
        }
    }

    public void setPrice(String price){
        itemPrice.setText(price);
    }

    public void setRequestManager(RequestManager requestManager){
        this.requestManager = requestManager;
    }
    public void setTitle(String title){
        itemTitle.setText(title);
    }
}
