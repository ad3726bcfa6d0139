/*
 * Feeds a list of image containers to a grid, building each cell as an ImageGridItem and binding
 * it with the shared listener. Every add, remove or update notice replaces the whole list through
 * updateData and redraws all items. Dragging goes through onItemMove, which shifts the item in
 * place and tells the listener where it landed.
 */
package com.oblera.formui.view.image.grid

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.oblera.formbuilder.entities.ImageContainer
import com.oblera.formui.databinding.FormbuilderFieldImageGridItemBinding
import com.oblera.formui.view.image.ImageContainerCardView
import com.oblera.formui.view.image.ImagesCardViewListener
import com.oblera.formui.view.image.grid.helper.ItemTouchHelperAdapter
import java.util.Collections

/**
 * An implementation of [RecyclerView.Adapter] that display a grid of images.
 */
class ImageGridAdapter(private val imagesCardViewListener: ImagesCardViewListener) : RecyclerView.Adapter<ImageContainerCardView>(), ItemTouchHelperAdapter {

    var images: List<ImageContainer> = arrayListOf()

    override fun getItemCount() = images.size

    /**
     * The id is the container's hashCode, so it follows the item when its position changes.
     */
    override fun getItemId(position: Int): Long {
        return images[position].hashCode().toLong()
    }

    /**
     * Notify that a new image has been added to the dataset
     */
    fun onImageAdded(images: List<ImageContainer>) {
        updateData(images)
    }

    /**
     * Notify that an image has been removed to the dataset
     */
    fun onImageRemoved(images: List<ImageContainer>) {
        updateData(images)
    }

    /**
     * Notify that an image has been updated to the dataset
     */
    fun onImageUpdated(images: List<ImageContainer>) {
        updateData(images)
    }

    /**
     * Adjacent swaps shift the dragged item step by step: moving 1 to 3 swaps (1,2) then (2,3), so
     * the item ends at 3 and the two it passed each move up one; moving 3 to 1 swaps (3,2) then
     * (2,1).
     */
    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        if (fromPosition < toPosition) {
            for (i in fromPosition until toPosition) {
                Collections.swap(images, i, i + 1)
            }
        } else {
            for (i in fromPosition downTo toPosition + 1) {
                Collections.swap(images, i, i - 1)
            }
        }
        notifyItemMoved(fromPosition, toPosition)
        // After the swaps the dragged container sits at toPosition.
        imagesCardViewListener.onImageMove(images[toPosition], toPosition)
    }

    fun updateData(images: List<ImageContainer>) {
        this.images = images
        // No diffing is done, so any change rebinds every visible item.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(baseViewHolder: ImageContainerCardView, position: Int) {
        baseViewHolder.bindImage(imagesCardViewListener, images[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageContainerCardView {
        val layoutInflater = LayoutInflater.from(parent.context)
        val binding = FormbuilderFieldImageGridItemBinding.inflate(layoutInflater, parent, false)
        return ImageGridItem(binding)
    }
}
