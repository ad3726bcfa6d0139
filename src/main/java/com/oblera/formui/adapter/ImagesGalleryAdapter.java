/*
 * Lists an ImageField's images as ImageCardView rows with no add-image entry, so adapter positions
 * map one-to-one to the field's image indices. Each public change callback replaces the list with
 * a fresh copy of imageField.getImages() and redraws every row.
 */
package com.oblera.formui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formui.R;
import com.oblera.formui.adapter.viewholders.ImageCardView;
import com.oblera.formui.adapter.viewholders.ImageContainerCardView;
import com.oblera.formui.adapter.viewholders.ImagesCardViewListener;

import java.util.ArrayList;
import java.util.List;

public class ImagesGalleryAdapter extends RecyclerView.Adapter<ImageContainerCardView> {

    private final ImagesCardViewListener imagesCardViewListener;
    private final ImageField imageField;

    private List<ImageContainer> images;

    public ImagesGalleryAdapter(ImagesCardViewListener imagesCardViewListener, ImageField imageField) {
        this.imagesCardViewListener = imagesCardViewListener;
        this.imageField = imageField;

        initImages();
    }

    private void initImages() {
        // Copying into a new ArrayList means that later changes to the field's own list stay
        // hidden until updateData runs.
        images = new ArrayList<>(imageField.getImages());
    }

    @Override
    public long getItemId(int position) {
        return images.get(position).hashCode();
    }


    /**
     * There is a single view type, so viewType is ignored.
     */
    @Override
    public ImageContainerCardView onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageCardView(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.card_images, parent, false));
    }

    @Override
    public void onBindViewHolder(ImageContainerCardView holder, int position) {
        holder.bindImage(imagesCardViewListener, images.get(position), imageField);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    public void onImageAdded() {
        updateData();
    }

    public void onImageUpdated() {
        updateData();
    }

    public void onImageRemoved() {
        updateData();
    }

    /**
     * Repeats the copy that initImages makes rather than calling it; notifyDataSetChanged then
     * rebinds every row against the new snapshot.
     */
    private void updateData() {
        images = new ArrayList<>(imageField.getImages());
        notifyDataSetChanged();
    }
}
