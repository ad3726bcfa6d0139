/*
 * Keeps its own copy of the folders, replaced as a whole by setBuckets. Each row is bound from one
 * Bucket, with its cover loaded by Glide and cropped to the cell. A click reports the folder's
 * name, not its position.
 */
package com.oblera.ui.gallerypicker.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.oblera.ui.gallerypicker.R;
import com.oblera.ui.gallerypicker.models.Bucket;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picture folders: cover picture, name and number of pictures. A click reports the folder
 * name to the listener.
 */
public class GalleryBucketsAdapter extends RecyclerView.Adapter<GalleryBucketsAdapter.BucketViewHolder> {

    public interface OnGalleryEventsListener {
        void onBucketSelected(String name);
    }

    private final OnGalleryEventsListener listener;
    private final List<Bucket> buckets = new ArrayList<>();

    public GalleryBucketsAdapter(OnGalleryEventsListener listener) {
        this.listener = listener;
    }

    public void setBuckets(List<Bucket> buckets) {
        // Copies into the adapter's own list, so the caller's list can change without affecting
        // the grid. notifyDataSetChanged redraws every row because no diff is computed.
        this.buckets.clear();
        this.buckets.addAll(buckets);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BucketViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BucketViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_picker_bucket_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BucketViewHolder holder, int position) {
        Bucket bucket = buckets.get(position);
        holder.name.setText(bucket.getName());
        // String.valueOf is needed, since setText with a bare int would be read as a string
        // resource id.
        holder.size.setText(String.valueOf(bucket.getNumImages()));
        Glide.with(holder.image.getContext()).load(bucket.getImage()).centerCrop().into(holder.image);
        // The lambda captures the bucket bound right now, and each rebind of a recycled row
        // replaces it.
        holder.itemView.setOnClickListener(v -> listener.onBucketSelected(bucket.getName()));
    }

    @Override
    public int getItemCount() {
        return buckets.size();
    }

    /**
     * The views are looked up once per inflated row and reused on every rebind.
     */
    static class BucketViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        final TextView size;

        BucketViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.bucket_image);
            name = itemView.findViewById(R.id.bucket_name);
            size = itemView.findViewById(R.id.bucket_size);
        }
    }
}
