/*
 * Keeps a copy of the selected URIs. addImages replaces the whole list rather than appending to
 * it. Each row shows the picture through Glide, together with its position.
 */
package com.oblera.ui.gallerypicker.adapters;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.oblera.ui.gallerypicker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The strip of selected pictures, in selection order, each marked with its position.
 */
public class GallerySelectedPicturesAdapter extends RecyclerView.Adapter<GallerySelectedPicturesAdapter.PictureViewHolder> {

    private final List<Uri> images = new ArrayList<>();

    public void addImages(List<Uri> images) {
        this.images.clear();
        this.images.addAll(images);
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the URI's hashCode. RecyclerView uses them only when stable ids are turned
        // on.
        return images.get(position).hashCode();
    }

    @NonNull
    @Override
    public PictureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PictureViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_picker_selected_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PictureViewHolder holder, int position) {
        // The adapter position counts from 0 and the label from 1, so the first picture shows 1.
        holder.position.setText(String.valueOf(position + 1));
        // Always shown, since every entry in this strip is a selected picture.
        holder.position.setVisibility(View.VISIBLE);
        Glide.with(holder.image.getContext()).load(images.get(position)).centerCrop().into(holder.image);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    /**
     * Public because PicturesBrowserFragment's grid reuses this holder with its own layout, which
     * must also contain picture_image and picture_position.
     */
    public static class PictureViewHolder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView position;

        public PictureViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.picture_image);
            position = itemView.findViewById(R.id.picture_position);
        }
    }
}
