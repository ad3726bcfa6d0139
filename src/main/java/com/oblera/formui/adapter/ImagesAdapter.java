/*
 * Backs the image grid for an ImageField. Position 0 is always an add-image card and the field's
 * images follow, so a field holding 3 images gives 4 items, and adapter position 2 shows the
 * field's image at index 1. The list is a snapshot taken at construction and rebuilt by
 * updateData, and each change callback redraws every row.
 */
package com.oblera.formui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formui.R;
import com.oblera.formui.adapter.viewholders.AddImageCardView;
import com.oblera.formui.adapter.viewholders.ImageCardView;
import com.oblera.formui.adapter.viewholders.ImageContainerCardView;
import com.oblera.formui.adapter.viewholders.ImagesCardViewListener;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends RecyclerView.Adapter<ImageContainerCardView> {

    private static final int ADD_IMAGE = 0;
    private static final int IMAGE = 1;

    private final ImagesCardViewListener controllerView;
    private final ImageField imageField;
    /**
     * Holds the sentinel first, then the images; it is replaced wholesale rather than edited in
     * place.
     */
    private List<ImageContainer> images;

    public ImagesAdapter(ImagesCardViewListener imagesViewListener, ImageField imageField) {
        this.controllerView = imagesViewListener;
        this.imageField = imageField;

        initImages();
    }

    private void initImages() {
        images = new ArrayList<>();
        //First element of recyclerView is a addImage View
        ImageContainer addImage = new ImageContainer("addImage");
        // The sentinel container carries no image data. Only its position matters, because
        // getItemViewType keys on index 0 and not on the container.
        images.add(addImage);
        images.addAll(imageField.getImages());
    }

    @Override
    public long getItemId(int position) {
        // The id is the container's hashCode widened to long, and that includes the sentinel at
        // position 0.
        return images.get(position).hashCode();
    }


    @Override
    public int getItemViewType(int position) {
        return position > 0 ? IMAGE : ADD_IMAGE;
    }

    @Override
    public ImageContainerCardView onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case ADD_IMAGE:
                return new AddImageCardView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_add_images, parent, false));

            case IMAGE:
            // Unknown view types also fall back to ImageCardView.
            default:
                return new ImageCardView(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.card_images, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(ImageContainerCardView holder, int position) {
        holder.bindImage(controllerView, images.get(position), imageField);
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
     * Rebuilding the whole list and calling notifyDataSetChanged rebinds every row, which also
     * refreshes the count on the add card. The three public callbacks therefore share this one
     * path.
     */
    private void updateData() {
        initImages();
        notifyDataSetChanged();
    }
}
