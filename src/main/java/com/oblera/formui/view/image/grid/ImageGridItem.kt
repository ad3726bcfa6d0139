/*
 * Binds one grid cell: it loads the picture with Glide, wires the remove and refresh buttons to
 * the listener, and shows a position badge plus loading and reload indicators from the container's
 * state. The badge reads adapterPosition at bind time: the first cell gets the main-image label
 * and background, and others show their 1-based number. A tap on remove is dropped while the
 * container is already being removed.
 */
package com.oblera.formui.view.image.grid

import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.oblera.formbuilder.entities.ImageContainer
import com.oblera.formui.R
import com.oblera.formui.databinding.FormbuilderFieldImageGridItemBinding
import com.oblera.formui.view.image.ImageContainerCardView
import com.oblera.formui.view.image.ImagesCardViewListener

/**
 * An implementation of [ImageContainerCardView] that shows one image of the grid.
 * The image can be removed or reloaded, and its position in the dataset is displayed.
 */
class ImageGridItem(private val binding: FormbuilderFieldImageGridItemBinding) : ImageContainerCardView(binding.root) {

    private val mainImageText: String
        get() = itemView.resources.getString(R.string.formbuilder_field_images_main)

    /**
     * For example, position 0 gives the main-image text and background, while position 2 shows "3"
     * on the plain position background.
     */
    private val positionBackground: Int
        get() = if (isMainImage) MAIN_IMAGE_BACKGROUND else POSITION_BACKGROUND

    private val positionText: String
        get() = if (isMainImage) mainImageText else (adapterPosition + 1).toString()

    private val isMainImage: Boolean
        get() = adapterPosition == FIRST_POSITION

    private fun onReloadImage(listener: ImagesCardViewListener, container: ImageContainer) {
        listener.onRefreshImage(container)
    }

    private fun onLoadImage(imageContainer: ImageContainer) {
        // A local path wins over the URL; when both are empty no request is made.
        when {
            hasLocalImage(imageContainer) -> onLoadImage(imageContainer.localPath)
            hasRemoteImage(imageContainer) -> onLoadImage(imageContainer.urlPath)
        }
    }

    private fun hasLocalImage(imageContainer: ImageContainer): Boolean {
        return imageContainer.localPath.isNotEmpty()
    }

    private fun hasRemoteImage(imageContainer: ImageContainer): Boolean {
        return imageContainer.urlPath.isNotEmpty()
    }

    private fun onLoadImage(path: String) {
        // The dimension is truncated to whole pixels, and the image is decoded at that square size
        // and center-cropped to fill it.
        val size = itemView.resources.getDimension(R.dimen.gallery_picker_item_size).toInt()
        val options = RequestOptions().override(size, size).centerCrop()
        Glide.with(itemView.context)
            .load(path)
            .thumbnail(THUMBNAIL_SIZE)
            .apply(options)
            .into(binding.image)
    }

    private fun onRemove(listener: ImagesCardViewListener, imageContainer: ImageContainer) {
        // Skipping containers already being removed keeps repeated taps from sending more remove
        // requests.
        if (!imageContainer.isRemoving) {
            listener.onRemoveImage(imageContainer)
        }
    }

    private fun initVisibility(container: ImageContainer) {
        // The reload button and the position badge are exact opposites, both driven by
        // isNotUploaded, while the spinner depends only on isUploading.
        binding.loading.visibility = if (container.isUploading) View.VISIBLE else View.GONE
        binding.reload.visibility = if (container.isNotUploaded) View.VISIBLE else View.GONE
        binding.position.visibility = if (container.isNotUploaded) View.GONE else View.VISIBLE
    }

    override fun bindImage(controllerView: ImagesCardViewListener, image: ImageContainer) {
        onLoadImage(image)
        // Both remove buttons share one handler, and each lambda captures the container of this
        // bind, so a recycled cell acts on its new image.
        binding.remove.setOnClickListener { onRemove(controllerView, image) }
        binding.removeRefresh.setOnClickListener { onRemove(controllerView, image) }
        binding.refresh.setOnClickListener { onReloadImage(controllerView, image) }
        binding.position.text = positionText
        binding.position.background = ResourcesCompat.getDrawable(itemView.resources, positionBackground, null)
        initVisibility(image)
    }

    companion object {
        /**
         * Glide multiplier: a quick thumbnail at one percent of the target size loads before the
         * full image.
         */
        const val THUMBNAIL_SIZE = 0.01f
        const val FIRST_POSITION = 0

        /**
         * The resource used to identify the main image.
         */
        var MAIN_IMAGE_BACKGROUND = R.drawable.formbuilder_image_item_background_main_image
        /**
         * The resource used as background to display the image position.
         */
        var POSITION_BACKGROUND = R.drawable.formbuilder_image_item_background_position
    }
}
