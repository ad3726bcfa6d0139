/*
 * Shows favorite ads as grid rows and keeps its own list of view models, which update replaces
 * wholesale and removeItem shrinks one entry at a time. Binding fills the text, the image and an
 * inactive marker, and wires the heart button to a confirm dialog that asks the presenter to
 * remove the ad. The presenter later calls back through the view, which calls removeItem. Row taps
 * go to an optional listener with the current position and model. The image loader is made lazily
 * on the first created row, so binding always has one.
 */
package com.pelvoria.segundamano.favorites.views;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.favorites.presenters.FavoritesPresenter;
import com.pelvoria.segundamano.utils.ImageLoader;
import com.pelvoria.segundamano.utils.uris.UriUtils;

import java.util.ArrayList;
import java.util.List;

public class FavoriteAdAdapter extends RecyclerView.Adapter<FavoriteAdAdapter.ViewHolder> {

    private List<VibboFavoriteViewModel> items = new ArrayList<>();
    private FavoritesPresenter presenter;
    private ImageLoader imageLoader;
    private OnItemClickListener onItemClickListener;

    public FavoriteAdAdapter(FavoritesPresenter presenter) {
        super();
        this.presenter = presenter;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Raises no change notification itself.
     */
    public void update(List<VibboFavoriteViewModel> newItems) {
        items.clear();
        items.addAll(newItems);
    }

    /**
     * indexOf uses the view model's equals. A model that is not found (index -1) leaves the list
     * unchanged and sends no notification.
     */
    public void removeItem(VibboFavoriteViewModel ad) {
        int index = items.indexOf(ad);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the current list.
     */
    public String getAdId(int position) {
        return items.get(position).getId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_ad_list, parent, false);
        if (imageLoader == null) {
            imageLoader = new ImageLoader(parent.getContext(), R.color.grey3);
        }

        return new ViewHolder(itemView);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A null entry leaves the recycled row showing whatever it held before.
        final VibboFavoriteViewModel item = items.get(position);
        if (item == null) return;

        // Any exception while binding is printed, and the row is cleared so it shows nothing left
        // over from a previously bound item.
        try {
            // trim throws on a null title, which the catch below handles by blanking the row.
            holder.title.setText(item.getTitle().trim());
            holder.price.setText(item.getPrice());

            // A null or empty URL shows the placeholder instead of a remote load.
            if (item.getImageUrl() != null && !"" . equals(item.getImageUrl())) {
                imageLoader.loadImage(UriUtils.obtainCleanAdImageUrl(item.getImageUrl()), holder.image);
            } else {
                loadPlaceholderImage(holder);
            }
            holder.date.setText(item.getDate());

            // The match ignores case, so "INACTIVE" matches too. The date turns INVISIBLE, keeping
            // its space, while adState shows.
            if ("inactive" . equalsIgnoreCase(item.getState())) {
                holder.date.setVisibility(View.INVISIBLE);
                holder.adState.setVisibility(View.VISIBLE);
            } else {
                holder.date.setVisibility(View.VISIBLE);
                holder.adState.setVisibility(View.GONE);
            }

            if (holder.deleteButton != null) {
                holder.deleteButton.setImageResource(R.drawable.ic_favorite_on);
                // The click captures this item, and a recycled holder gets a fresh listener on
                // each bind. The presenter only runs after the user accepts.
                holder.deleteButton.setOnClickListener(v -> {
                    AlertDialog.Builder builder = new AlertDialog.Builder(holder.deleteButton.getContext());
                    builder.setMessage(R.string.delete_favorite);
                    builder.setPositiveButton(R.string.action_accept,
                            (dialog, which) -> {
                                presenter.removeFavorite(item);
                                dialog.dismiss();
                            });
                    builder.setNegativeButton(R.string.action_cancel,
                            (dialog, which) -> dialog.cancel());
                    AlertDialog dialog = builder.create();
                    dialog.show();
                });
            }

            if (holder.professional != null) {
                holder.professional.setVisibility(View.INVISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
            holder.title.setText(null);
            holder.price.setText(null);
            holder.date.setText(null);
            loadPlaceholderImage(holder);
            holder.adState.setVisibility(View.GONE);
            // Clears the listener so the blanked row cannot remove the item that failed to bind.
            if (holder.deleteButton != null) {
                holder.deleteButton.setOnClickListener(null);
            }
        }
    }

    private void loadPlaceholderImage(final ViewHolder holder) {
        imageLoader.loadImage(holder.image, R.drawable.img_nofoto);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, VibboFavoriteViewModel ad);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        @Bind(R.id.adListImage)
        ImageView image;

        @Bind(R.id.favAdDeletedView)
        View adState;

        @Bind(R.id.ListadoPrecio)
        TextView price;

        @Bind(R.id.ListadoTitulo)
        TextView title;

        @Bind(R.id.ListadoFecha)
        TextView date;

        @Bind(R.id.professional)
        View professional;

        @Bind(R.id.addFavoriteList)
        ImageButton deleteButton;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // The position can be -1 while the row is being removed or laid out. The bounds check
            // keeps that from reaching items.get.
            if (onItemClickListener != null
                    && getAdapterPosition() >= 0
                    && getAdapterPosition() < items.size()) {
                onItemClickListener.onItemClick(view, getAdapterPosition(), items.get(getAdapterPosition()));
            }
        }
    }
}
