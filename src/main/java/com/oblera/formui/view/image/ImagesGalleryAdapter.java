/*
 * Shows each entry of a copy of the field's image list as an ImageCardView. The add, remove and
 * update calls all re-copy the whole list from the field and call notifyDataSetChanged. The field
 * stays the source of the data and the adapter never edits its list. Item ids come from each
 * container's hashCode, used with the stable ids the gallery view turns on.
 */
package com.oblera.formui.view.image;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formui.databinding.FormbuilderCardImagesBinding;

import java.util.ArrayList;
import java.util.List;

public class ImagesGalleryAdapter extends RecyclerView.Adapter<ImageContainerCardView> {

    /**
     * Starts empty, so getItemCount is 0 when the field or its list is null.
     */
    protected List<ImageContainer> images = new ArrayList<>();
    private final ImagesCardViewListener imagesCardViewListener;
    private final ImageField imageField;

    public ImagesGalleryAdapter(final ImagesCardViewListener imagesCardViewListener, final ImageField imageField) {
        this.imagesCardViewListener = imagesCardViewListener;
        this.imageField = imageField;
        if (imageField != null && imageField.getImages() != null) {
            initImages();
        }
    }

    private void initImages() {
        // A copy, so changes to the field's list are seen only after updateData.
        images = new ArrayList<>(imageField.getImages());
    }

    private void updateData() {
        images = new ArrayList<>(imageField.getImages());
        // A full refresh; with stable ids, RecyclerView matches existing holders to items by
        // getItemId.
        notifyDataSetChanged();
    }

    public ImagesCardViewListener getImagesCardViewListener() {
        return imagesCardViewListener;
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the container's hashCode, so equal hash codes give equal ids.
        return images.get(position).hashCode();
    }

    public void onImageAdded() {
        updateData();
    }

    public void onImageRemoved() {
        updateData();
    }

    public void onImageUpdated() {
        updateData();
    }

    @Override
    public void onBindViewHolder(final ImageContainerCardView holder, final int position) {
        holder.bindImage(imagesCardViewListener, images.get(position));
    }

    @Override
    public ImageContainerCardView onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // Every view type gets the same card layout; attachToRoot is false because RecyclerView
        // adds the view itself.
        return new ImageCardView(FormbuilderCardImagesBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

}
