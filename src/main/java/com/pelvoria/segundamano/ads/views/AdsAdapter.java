/*
 * Shows a growing list of ad view models in a RecyclerView. Pages are appended through addItems,
 * and each bind fills a row's text, image, seller badge and favorite icon. The favorite button
 * reads and writes favorite storage on a background thread and posts icon changes back to the
 * button. Click and distance callbacks go through listener getters that fall back to do-nothing
 * Null implementations, so callers never check for null. The classicLayout flag picks the row
 * layout, and that layout id doubles as the view type.
 */
package com.pelvoria.segundamano.ads.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.favorites.ViewModelListAdMapper;
import com.pelvoria.segundamano.favorites.interactors.FavoritesInteractor;
import com.pelvoria.segundamano.favorites.model.FavoriteAd;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.oblera.domain.search.viewmodel.AdListItemViewModel;

import java.util.ArrayList;
import java.util.List;

public class AdsAdapter extends RecyclerView.Adapter<AdsAdapter.AdsViewHolder> {
    final FavoritesInteractor favoritesInteractor;
    /**
     * Only addItems and clear change this list; every position-based lookup below reads it
     * directly.
     */
    final List<AdListItemViewModel> items = new ArrayList<>();
    final ViewModelListAdMapper viewModelMapper;
    private final ShowItemInterface showItem;
    private OnDistanceListener distanceListener;
    private OnItemClickListener itemClickListener;
    private ImageLoader imageLoader;
    /**
     * Replaced on every addItems call, so each click reports the offset of the latest page, even
     * for rows that came from earlier pages.
     */
    private int pageOffset;
    private Boolean classicLayout = false;

    public AdsAdapter(ShowItemInterface showItem, ViewModelListAdMapper viewModelMapper,
            FavoritesInteractor favoritesInteractor) {
        this.showItem = showItem;
        this.viewModelMapper = viewModelMapper;
        this.favoritesInteractor = favoritesInteractor;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // Positions outside the list return -1. An id that is not numeric makes Long.parseLong
        // throw NumberFormatException.
        if (position >= 0 && position < items.size()) {
            return Long.parseLong(items.get(position).getId());
        }

        return -1;
    }

    @Override public int getItemViewType(int position) {
        int layoutId;
        // The layout resource id is returned as the view type, so onCreateViewHolder can inflate
        // viewType directly. A null classicLayout would throw here when it is unboxed.
        if (classicLayout) {
            layoutId = R.layout.row_ad_list_classic;
        } else {
            layoutId = R.layout.row_ad_list;
        }

        return layoutId;
    }

    public ShowItemInterface getShowItem() {
        // Returning a Null implementation lets onBindViewHolder call showItem without checking for
        // null.
        return showItem != null ? showItem : new ShowItemInterface.Null();
    }

    @Override
    public AdsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView;
        Context context = parent.getContext();
        itemView = LayoutInflater.from(context).inflate(viewType, parent, false);

        // Created lazily from the application context. Binding and loadPlaceholderImage depend on
        // it, which holds because a holder is always created before it is bound.
        if (imageLoader == null) {
            imageLoader = new ImageLoader(parent.getContext().getApplicationContext());
        }

        return new AdsViewHolder(itemView);
    }

    private void loadPlaceholderImage(AdsViewHolder holder) {
        imageLoader.loadImage(holder.image, R.drawable.img_nofoto);
    }

    public void addItems(List<AdListItemViewModel> newItems, int newPageOffset) {
        // The size is read before addAll so the notification covers only the appended range: with
        // 20 items and 10 new ones, it reports 10 inserted starting at 20.
        int offset = getItemCount();
        this.items.addAll(newItems);
        this.pageOffset = newPageOffset;
        int count = newItems.size();
        notifyItemRangeInserted(offset, count);
    }

    public OnDistanceListener getDistanceListener() {
        return distanceListener != null ? distanceListener : new OnDistanceListener.Null();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setOnDistanceListener(OnDistanceListener distanceListener) {
        this.distanceListener = distanceListener;
    }

    public OnItemClickListener getOnItemClickListener() {
        return itemClickListener != null ? itemClickListener : new OnItemClickListener.Null();
    }

    public void setClassicLayout(Boolean classicLayout) {
        this.classicLayout = classicLayout;
    }

    public AdListItemViewModel getItem(int position) throws IndexOutOfBoundsException {
        return items.get(position);
    }

    private boolean isFavorite(int position) {
        String id = items.get(position).getId();
        return favoritesInteractor.isFavorite(id);
    }

    @Override public void onBindViewHolder(final AdsViewHolder holder, final int position) {
        // This guards against a position that is stale after clear() emptied the list.
        if (!items.isEmpty() && position < items.size()) {
            final AdListItemViewModel item = items.get(position);
            final AdListItemViewModel finalItem = item;

            getShowItem().showItem(position);

            holder.title.setText(item.getTitle());
            holder.price.setText(item.getPrice());
            holder.date.setText(item.getPublishedDate());

            String imageUrl = item.getImage();
            // A null or empty URL falls back to the placeholder drawable.
            if (imageUrl != null && !imageUrl.equals("")) {
                imageLoader.loadImage(imageUrl, holder.image);
            } else {
                loadPlaceholderImage(holder);
            }

            boolean showProfessional = item.isStoreSeller();
            holder.professional.setVisibility(showProfessional ? View.VISIBLE : View.GONE);

            bindExtraData(holder, item);

            // The favorite lookup is deferred to the button's message queue. The size is checked
            // again because the list may have been cleared before the posted task runs.
            holder.favoritesButton.post(() -> {
                if (position < items.size()) {
                    setFavoriteState(isFavorite(position), holder);
                }
            });

            // Favorite storage is touched off the main thread; the icon is updated back on the view
            holder.favoritesButton.setOnClickListener(view -> {
                // The position is read at click time rather than at bind time. It can be -1 or
                // past the end after the list changes, and then clickedItem is null and the thread
                // does nothing.
                int adapterPosition = holder.getAdapterPosition();
                final AdListItemViewModel clickedItem =
                        adapterPosition >= 0 && adapterPosition < items.size()
                                ? items.get(adapterPosition) : null;
                new Thread() {
                    @Override public void run() {
                        if (clickedItem != null) {
                            FavoriteAd ad = viewModelMapper.toFavoriteAd(clickedItem);

                            boolean storedAsFavorite = favoritesInteractor.isFavorite(ad);
                            if (storedAsFavorite) {
                                // Removal is keyed by the ad's image URL. The icon switches off
                                // only when storage reports success, so a failed remove leaves it
                                // unchanged.
                                boolean removeFavorite = favoritesInteractor.removeFavorite(
                                        ad.getImageUrl());
                                if (removeFavorite) {
                                    view.post(() -> setFavoriteOff(holder));
                                }
                            } else {
                                // The listener is called on this background thread, before the add
                                // is attempted and whether or not the add succeeds.
                                getOnItemClickListener().onItemFavorited(clickedItem);
                                boolean addFavorite = favoritesInteractor.addFavorite(ad);
                                if (addFavorite) {
                                    view.post(() -> setFavoriteOn(holder));
                                }
                            }
                        }
                    }
                }.start();
            });

            // The item is the one captured at bind time, while the position is read when the card
            // is clicked.
            holder.card.setOnClickListener(view -> {
                getOnItemClickListener().onItemClick(view, finalItem, holder.getAdapterPosition(),
                        pageOffset);
            });

            // Distance is reported each time row 0 is bound, which can happen more than once as
            // rows are recycled.
            if (!items.isEmpty() && position == 0) {
                getDistanceListener().showDistance(item.getDistance(), item.getDistanceLabel());
            }
        }
    }

    private void setFavoriteState(boolean isFavorite, AdsViewHolder holder) {
        if (isFavorite) {
            setFavoriteOn(holder);
        } else {
            setFavoriteOff(holder);
        }
    }

    private void setFavoriteOn(AdsViewHolder holder) {
        holder.favoritesButton.setImageResource(R.drawable.ic_favorite_on);
    }

    private void setFavoriteOff(AdsViewHolder holder) {
        holder.favoritesButton.setImageResource(R.drawable.ic_favorite_off);
    }

    private void bindExtraData(AdsViewHolder holder, AdListItemViewModel item) {
        // extraData is null when the inflated layout has no adListExtra view.
        if (holder.extraData != null) {
            holder.extraData.setText(item.getExtraInfo());
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, AdListItemViewModel item, int position, int pageOffset);

        void onItemFavorited(AdListItemViewModel item);

        class Null implements OnItemClickListener {

            @Override
            public void onItemClick(View view, AdListItemViewModel item, int position, int pageOffset) {

            }

            @Override public void onItemFavorited(AdListItemViewModel item) {

            }
        }
    }

    public interface OnDistanceListener {
        void showDistance(double distance, String text);

        class Null implements OnDistanceListener {
            @Override public void showDistance(double distance, String text) {

            }
        }
    }

    class AdsViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.widget0) View card;
        @Bind(R.id.adListImage) ImageView image;
        @Bind(R.id.ListadoTitulo) TextView title;
        @Bind(R.id.ListadoPrecio) TextView price;
        @Bind(R.id.ListadoFecha) TextView date;
        @Bind(R.id.professional) View professional;
        @Bind(R.id.addFavoriteList) ImageButton favoritesButton;
        @Bind(R.id.adListExtra) TextView extraData;

        AdsViewHolder(View itemView) {
            super(itemView);

            // Fills the @Bind fields from itemView. A missing required view fails here, during
            // view holder creation.
            ButterKnife.bind(this, itemView);
        }
    }
}
