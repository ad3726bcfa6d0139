/*
 * Binds ads read by position from an AdsListRepository into RecyclerView rows, using a layout
 * resource id as the view type so onCreateViewHolder can inflate it directly. On bind, the text,
 * photo, badge, attributes and dimming are refreshed only when the holder's stored ad id differs
 * from the item's, while the favorite icon and its click handler are refreshed on every bind.
 * Toggling a favorite runs on a background thread through FavoritesInteractor and posts the icon
 * change back to the row, checked against the holder's current ad id. The filter flags are read
 * once from the repository in the constructor.
 */
package com.pelvoria.segundamano.ads.views;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.SgmApplication;
import com.pelvoria.segundamano.ads.dataSources.AdsListRepository;
import com.pelvoria.segundamano.ads.models.ListAd;
import com.pelvoria.segundamano.favorites.dataSources.FavoritesAPIImpl;
import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor;
import com.pelvoria.segundamano.json.JSONArray;
import com.pelvoria.segundamano.json.JSONObject;
import com.pelvoria.segundamano.utils.ImageLoader;

import java.util.Iterator;

public class ListAdAdapter extends RecyclerView.Adapter<ViewHolder> {

    private ImageLoader imageLoader;
    private AdsListRepository adsRepository;
    /**
     * Selects both the layout returned by getItemViewType and whether onBindViewHolder fills the
     * attributes row.
     */
    private Boolean showAttributes = false;
    /**
     * These flags are computed once in the constructor, so later changes to the repository filters
     * are not reflected in them.
     */
    private boolean isDefaultArea;
    private boolean hasMunicipality;
    private boolean hasArea;
    private boolean hasRegion;
    FavoritesInteractor favoritesInteractor;

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    private OnItemClickListener onItemClickListener;

    public ListAdAdapter(AdsListRepository adsRepository) {
        this.adsRepository = adsRepository;
        favoritesInteractor = new FavoritesInteractor(SgmApplication.database, new FavoritesAPIImpl());
        // True only when the area filter value is exactly "0".
        isDefaultArea = matchesAttribute("area","0" );
        hasMunicipality = hasAttribute("municipality");
        hasArea = hasAttribute("area");
        hasRegion = hasAttribute("region");
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        // Created lazily because it needs a Context, and parent is the first one available here;
        // binding relies on it, which holds because a holder is always created before it is bound.
        if (imageLoader == null) imageLoader = new ImageLoader(parent.getContext());
        return new ViewHolder(v, onItemClickListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int pos) {


        ListAd item = adsRepository.getAd(pos);

        // A missing item leaves the holder showing whatever it displayed before.
        if (item ==null) return;


        // A new holder has a null adId, so it is always filled; a recycled holder already showing
        // this ad skips the text and image reload, and one recycled from a different ad is fully
        // refreshed.
        if (holder.adId == null || !holder.adId.equals(item.getId())) {
            holder.adId = item.getId();
            holder.badge.setVisibility(item.hasBadge() ? View.VISIBLE : View.GONE);
            holder.title.setText(item.getTitle());

            holder.price.setText(item.getPrice());
            if (showAttributes) fillAttributes(holder.attributesLayout, item.getAttributes());
            // The description may contain HTML markup, so it is rendered rather than shown raw; a
            // null description clears the text so a recycled row doesn't keep the old one.
            if(item.getDescription()!=null)holder.description.setText(Html.fromHtml(item.getDescription().trim()));
            else holder.description.setText("");


            holder.professionalIcon.setVisibility(item.isProfessional() ? View.VISIBLE : View.GONE);


            // An empty image name means the ad has no photo and the placeholder is shown; getImage
            // must not return null here.
            if(!item.getImage().equals("")){
                String ruta = Constants.imagesUrl+item.getImage();
                imageLoader.loadImage(ruta,holder.photo);
            }else{
                holder.photo.setImageResource(R.drawable.icon_nofoto);
            }



            // Alpha is set in both branches so a holder reused from an inactive ad loses its
            // dimming.
            applyAdAlpha(holder, item);
        }
        // Runs outside the ad id check so that a favorite state changed elsewhere shows up on the
        // next bind; the lookup is queued on the button's thread rather than done inline.
        holder.favoriteButton.post(() -> {
            updateFavoriteIcon(item, holder);
        });

        // The listener is replaced on every bind so it captures the current item and holder rather
        // than those of a recycled row.
        holder.favoriteButton.setOnClickListener((view) -> {
            onFavoriteClick(item, holder, view);
        });

    }

    private void updateFavoriteIcon(ListAd ad ,ViewHolder holder) {
        if(favoritesInteractor.isFavorite(ad))
        {
            setFavoriteIcon(holder);
        }else
        {
            setNotFavoriteIcon(holder);
        }
    }

    /**
     * Returns at once; the favorite check and the add or remove run on a new thread, and the icon
     * changes only when that call reports success, with the change posted back through view.post.
     */
    final void onFavoriteClick(ListAd ad, ViewHolder holder, View view)
    {
        new Thread(){
            public void run() {
                if(favoritesInteractor.isFavorite(ad))
                {
                    if(favoritesInteractor.removeFavorite(ad))
                    {
                        view.post(() ->{
                            showNotFavorite(holder);
                        });
                    }
                }
                else
                {
                    if(favoritesInteractor.addFavorite(ad)) {
                        view.post(() -> {
                            showFavorite(holder);
                        });

                    }
                }
            }

            // By the time the post runs, the holder may have been rebound to another ad, so the
            // icon changes only if the holder still shows this ad.
            void showFavorite(ViewHolder holder)
            {
                if (ad.getId().equals(holder.adId)) setFavoriteIcon(holder);
            }

            void showNotFavorite(ViewHolder holder)
            {
                if (ad.getId().equals(holder.adId)) setNotFavoriteIcon(holder);
            }

        }.start();
    }

    private void setNotFavoriteIcon(ViewHolder holder) {
        holder.favoriteButton.setImageResource(R.drawable.favorite_hearth);
    }

    private void setFavoriteIcon(ViewHolder holder) {
        holder.favoriteButton.setImageResource(R.drawable.favorite_hearth2);
    }

    @Override
    public int getItemViewType(int position) {
        // The returned value is a layout resource id, which onCreateViewHolder inflates as is.
        return showAttributes ? R.layout.list_ad_attributes_item : R.layout.list_ad_item;
    }

    /**
     * Inactive ads have their title, description, price and attributes drawn at 60% opacity;
     * attributesLayout is null when the inflated layout has no such view.
     */
    private void applyAdAlpha(ViewHolder holder, ListAd item) {

        if (item.isInactive()) {
            holder.description.setAlpha(0.6f);
            holder.title.setAlpha(0.6f);
            if (holder.attributesLayout != null) holder.attributesLayout.setAlpha(0.6f);
            holder.price.setAlpha(0.6f);
        } else {
            holder.description.setAlpha(1f);
            holder.title.setAlpha(1f);
            if (holder.attributesLayout != null) holder.attributesLayout.setAlpha(1f);
            holder.price.setAlpha(1f);
        }
    }

    /**
     * Does nothing when the layout has no attributes container; otherwise it first removes the old
     * children so a recycled row does not pile up views from earlier ads.
     */
    private void fillAttributes(LinearLayout attributesLayout, JSONArray attributes) {

        if(attributesLayout != null)
        {
            attributesLayout.removeAllViews();

            if (attributes == null || attributes.length() <= 0){
                return;
            }

            for(int i=0; i < attributes.length(); i++)
                {
                    JSONObject attribute = (JSONObject) attributes.c(i);

                    Iterator keys = attribute.keys();

                    // Only the first key of each attribute object is read; any further keys in the
                    // same object are ignored.
                    String key = (String)keys.next();

                    String attr = attribute.n(key);

                    // An empty value adds no view; any other value is turned from HTML into plain
                    // text before display.
                    if(!"".equals(attr))
                    {
                        String value = Html.fromHtml(attr).toString();
                        attributesLayout.addView(createAttributeView(value));
                    }
                }
        }
    }

    @NonNull
    private TextView createAttributeView(String text) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                               ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each attribute view gets a right margin of default_padding, which spaces the views apart
        // in the row; the application context is used because no view context is available here.
        int padding = (int) SgmApplication.getContext().getResources().getDimension(R.dimen.default_padding);
        params.setMargins(0, 0, padding, 0);
        TextView attributeText = new TextView(SgmApplication.getContext());
        attributeText.setLayoutParams(params);
        attributeText.setTextAppearance(SgmApplication.getContext(), R.style.attributes_text_style);
        attributeText.setText(text);
        attributeText.setTextColor(SgmApplication.getContext().getResources().getColor(R.color.gray_text));
        return attributeText;
    }

    private boolean hasAttribute(String attribute) {
        // getFilterValue must return a non-null string; an empty value counts as the filter being
        // absent.
        return !adsRepository.getFilterValue(attribute).isEmpty();
    }

    private boolean matchesAttribute(String attribute, String value) {
        return adsRepository.getFilterValue(attribute).equals(value);
    }


    @Override
    public int getItemCount() {
        return adsRepository.getAdCount();
    }

    @Override
    public long getItemId(int position) {
        ListAd ad = adsRepository.getAd(position);
        String rtn = ad.getId();
        // The ad's string id is parsed as a long, so a non-numeric id throws
        // NumberFormatException.
        return Long.valueOf(rtn).longValue();
    }

    public String getAdId(int position) {
        ListAd ad = adsRepository.getAd(position);
        return ad.getId();
    }

}
