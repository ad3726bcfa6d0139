/*
 * Shows an image field as a grid of thumbnails under a title whose label switches between an empty
 * and a filled scene. bindField stores the field and its actions, registers this view as the
 * images listener, loads the adapter and picks the title scene. After that the presenter's
 * FormImagesListener callbacks re-read imageField.images and push a fresh list into the adapter.
 * User actions from grid items and the add button go the other way, forwarded to FieldActions
 * together with the bound field. Until bindField has run, both fields are null and every callback
 * does nothing.
 */
package com.oblera.formui.view.image.grid

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Scene
import androidx.transition.Transition
import androidx.transition.TransitionInflater
import androidx.transition.TransitionManager
import com.oblera.formbuilder.entities.Field
import com.oblera.formbuilder.entities.ImageContainer
import com.oblera.formbuilder.entities.ImageField
import com.oblera.formbuilder.presenters.FieldActions
import com.oblera.formbuilder.presenters.FormImagesListener
import com.oblera.formui.R
import com.oblera.formui.base.view.BaseFieldHook
import com.oblera.formui.base.view.FieldView
import com.oblera.formui.view.image.ImagesCardViewListener
import com.oblera.formui.view.image.grid.helper.ImageGridItemTouchHelperCallback

class ImageFieldGridGalleryView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), FieldView, FormImagesListener, ImagesCardViewListener {

    private val imagesList: RecyclerView
    private val emptyScene: Scene
    private val filledScene: Scene
    private val titleTransition: Transition
    private val emptyTransition: Transition
    private val adapter: ImageGridAdapter

    /**
     * Set by bindField and used to forward user actions; while it is null the add, move, refresh,
     * remove and select handlers do nothing.
     */
    private var fieldActions: FieldActions? = null

    /**
     * Source of truth for the images shown; every adapter refresh and title choice reads it again
     * rather than keeping its own state.
     */
    private var imageField: ImageField? = null

    init {
        // With attachToRoot true the inflated children join this layout and the returned view is
        // this layout itself, so view.context is the same context.
        val view = LayoutInflater.from(context).inflate(R.layout.formbuilder_field_image_gallery_grid, this, true)

        findViewById<TextView>(R.id.add).setOnClickListener { onAddImages() }

        imagesList = findViewById(R.id.images)

        // Both scenes target the same title FrameLayout, so entering one replaces the label
        // content of the other.
        emptyScene = Scene.getSceneForLayout(findViewById<FrameLayout>(R.id.title), R.layout.formbuilder_image_gallery_grid_label_empty, view.context)
        filledScene = Scene.getSceneForLayout(findViewById<FrameLayout>(R.id.title), R.layout.formbuilder_image_gallery_grid_label_filled, view.context)
        // The !! makes construction fail at once if either transition resource inflates to null.
        titleTransition = TransitionInflater.from(view.context).inflateTransition(R.transition.formbuilder_image_grid_title)!!
        emptyTransition = TransitionInflater.from(view.context).inflateTransition(R.transition.formbuilder_image_grid_full_to_empty)!!

        // The column count comes from an integer resource, so it can differ by configuration
        // qualifier.
        val layoutManager = androidx.recyclerview.widget.GridLayoutManager(
            view.context,
            resources.getInteger(R.integer.formbuilder_field_image_grid_num_columns)
        )

        imagesList.layoutManager = layoutManager
        imagesList.itemAnimator = DefaultItemAnimator()

        adapter = ImageGridAdapter(this)
        // Ids come from getItemId in the adapter, which uses each container's hashCode.
        adapter.setHasStableIds(true)
        imagesList.adapter = adapter

        // The drag callback drives the adapter's onItemMove, which reports each move back through
        // onImageMove below.
        val callback = ImageGridItemTouchHelperCallback(adapter)
        val touchHelper = ItemTouchHelper(callback) // The dragging helper class.
        touchHelper.attachToRecyclerView(imagesList)
    }

    private fun initFieldView(actions: FieldActions, field: ImageField) {
        actions.setFormImagesListener(this)
        // toList gives the adapter a separate list, so swaps made while dragging change only the
        // adapter's copy until the presenter reorders the field.
        adapter.updateData(field.images.toList())
    }

    /**
     * With no bound field the grid counts as empty, so the empty title is chosen.
     */
    private fun isEmptyOfImages() = imageField?.images?.isEmpty() ?: true

    /**
     * Going to the empty label uses the full-to-empty transition, while any non-empty count uses
     * the title transition.
     */
    private fun showTitleScene() {
        if (isEmptyOfImages()) {
            TransitionManager.go(emptyScene, emptyTransition)
        } else {
            TransitionManager.go(filledScene, titleTransition)
        }
    }

    override fun bindField(field: Field, actions: FieldActions) {
        fieldActions = actions
        imageField = field as ImageField
        initFieldView(actions, field)
        // imageField must be set before this call, since isEmptyOfImages reads it.
        showTitleScene()
        BaseFieldHook.onBind(field, this)
    }

    override fun onAddImages() {
        imageField?.let {
            fieldActions?.onOpenActivity(it)
        }
    }

    override fun onErrorUploadingImage() {
        imageField?.let {
            adapter.onImageUpdated(it.images.toList())
        }
    }

    override fun onImageAdded() {
        showTitleScene()
        imageField?.let {
            adapter.onImageAdded(it.images.toList())
        }
    }

    /**
     * Called by the adapter after a drag step with the item's new index, so the presenter can
     * reorder the field's own list.
     */
    override fun onImageMove(imageContainer: ImageContainer, position: Int) {
        imageField?.let {
            fieldActions?.onImageMove(it, imageContainer, position)
        }
    }

    override fun onImagePositionChanged(container: ImageContainer, position: Int) {
        imageField?.let {
            adapter.onImageUpdated(it.images.toList())
        }
    }

    /**
     * A removal may leave the list empty, so the title is recomputed after the adapter is
     * refreshed.
     */
    override fun onImageRemoved() {
        imageField?.let {
            adapter.onImageRemoved(it.images.toList())
        }
        showTitleScene()
    }

    override fun onImageUploaded() {
        imageField?.let {
            adapter.onImageUpdated(it.images.toList())
        }
    }

    override fun onRefreshImage(imageContainer: ImageContainer) {
        imageField?.let {
            fieldActions?.onRefreshImage(it, imageContainer)
        }
    }

    override fun onRemoveImage(imageContainer: ImageContainer) {
        imageField?.let {
            fieldActions?.onRemoveImageClick(it, imageContainer)
        }
    }

    override fun onSelectImage(imageContainer: ImageContainer) {
        imageField?.let {
            fieldActions?.onImageClick(it, imageContainer)
        }
    }
}
