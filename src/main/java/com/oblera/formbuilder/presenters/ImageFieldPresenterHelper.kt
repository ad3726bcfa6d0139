/*
 * Drives the image field of a form: it syncs selected image paths by removing and adding images,
 * and it moves, removes and uploads single images. Each action first reports to FormTracker and
 * updates imagesView, then runs an imagesUseCases single on subscribeScheduler and observes it on
 * observeScheduler. Success or error goes to a handler that tracks the outcome and notifies the
 * view again. An added image with no urlPath leads straight into an upload. All subscriptions
 * share one CompositeDisposable that onStop clears, and imagesView must be assigned before any
 * action runs.
 */
package com.oblera.formbuilder.presenters

import com.oblera.formbuilder.entities.Form
import com.oblera.formbuilder.entities.ImageContainer
import com.oblera.formbuilder.entities.ImageField
import com.oblera.formbuilder.tracker.FormBuilderEvent
import com.oblera.formbuilder.tracker.FormTracker
import com.oblera.formbuilder.usecases.ImagesUseCases
import com.oblera.formbuilder.views.FormImagesViewInterface
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.subscribeBy

class ImageFieldPresenterHelper(
    private val imagesUseCases: ImagesUseCases?,
    private val subscribeScheduler: Scheduler,
    private val observeScheduler: Scheduler
) {
    /**
     * Collects every subscription started here so onStop can cancel the pending ones; clear()
     * keeps the container usable for later actions.
     */
    private val disposables = CompositeDisposable()
    /**
     * Every action and setFormImagesListener read this, so it must be assigned first; reading an
     * unassigned lateinit property throws.
     */
    lateinit var imagesView: FormImagesViewInterface

    private fun addImage(form: Form, field: ImageField, localImagePath: String)  {
        FormTracker.send(FormBuilderEvent.OnImageAdd(form, field, localImagePath))
        // The view hears of the image before the use case finishes; onAddImageError later reports
        // the same path so the view can match it.
        imagesView.onAddImage(field, localImagePath)
        // This call and the other use-case calls use !!, which throws NullPointerException when
        // imagesUseCases is null; only onNewImageSelection checks it first.
        imagesUseCases!!.addImage(form, field, localImagePath)
            .subscribeOn(subscribeScheduler)
            .observeOn(observeScheduler)
            .subscribeBy(
                onError = { onAddImageError(form, field, localImagePath, it) },
                onSuccess = { onAddImageSuccess(form, field, it) }
            )
            .addTo(disposables)
    }

    /**
     * Raises a descriptive IllegalStateException before any tracking or view update happens.
     */
    private fun assertThatImagesUseCaseIsPresent() {
        if (imagesUseCases == null) throw IllegalStateException("imagesUseCases is null onNewImageSelection")
    }

    private fun getImageField(form: Form): ImageField {
        // Returns the first ImageField in allFields, so a form with several image fields only ever
        // syncs the first one.
        val field = form.allFields.find { it is ImageField }
        // The `!is` check smart-casts field, which lets it be returned as ImageField.
        if (field == null || field !is ImageField) {
            throw IllegalStateException("No ImageField found")
        }
        return field
    }

    // Images with a local path that are no longer among the selected paths
    private fun getImagesToRemove(list: List<String>, field: ImageField): List<ImageContainer> =
        field.images
            .filter { it.localPath.isNotBlank() }
            .filterNot { list.contains(it.localPath) }

    private fun moveImage(form: Form, field: ImageField, container: ImageContainer, newPosition: Int) {
        FormTracker.send(FormBuilderEvent.OnImageMove(form, field, container))
        imagesView.onChangeImagePosition(field, container, newPosition)
        imagesUseCases!!.move(form, field, container, newPosition)
            .subscribeOn(subscribeScheduler)
            .observeOn(observeScheduler)
            .subscribeBy(
                onError = { onMoveError(form, field, container, it, newPosition) },
                onSuccess = { onMoveImageSuccess(form, field, it, newPosition) }
            )
            .addTo(disposables)
    }

    private fun onAddImageError(form: Form, field: ImageField, localImagePath: String, e: Throwable)  {
        FormTracker.send(FormBuilderEvent.OnImageAddError(form, field, localImagePath, e))
        imagesView.onErrorAddingImage(e, field, localImagePath)
    }

    private fun onAddImageSuccess(form: Form, field: ImageField, container: ImageContainer) {
        FormTracker.send(FormBuilderEvent.OnImageAdded(form, field, container))
        imagesView.onImageAdded(field, container)
        // Null and empty urlPath both start an upload; a container that already has a URL counts
        // as stored and is left alone.
        if (container.urlPath.isNullOrEmpty()) uploadImage(form, field, container)
    }

    private fun onMoveError(form: Form, field: ImageField, container: ImageContainer, e: Throwable, newPosition: Int) {
        FormTracker.send(FormBuilderEvent.OnImageMoveError(form, field, container,e))
        imagesView.onErrorChangingImagePosition(e, field, container, newPosition)
    }

    private fun onMoveImageSuccess(form: Form, field: ImageField, container: ImageContainer, newPosition: Int) {
        FormTracker.send(FormBuilderEvent.OnImageMoved(form,field,container))
        imagesView.onImagePositionChanged(field, container, newPosition)
    }

    private fun onRemoveImageError(form: Form, field: ImageField, container: ImageContainer, e: Throwable) {
        FormTracker.send(FormBuilderEvent.OnImageRemoveError(form, field, container, e))
        imagesView.onErrorDeletingImage(e, field, container)
    }

    private fun onRemoveImageSuccess(form: Form, field: ImageField, container: ImageContainer) {
        FormTracker.send(FormBuilderEvent.OnImageRemoved(form, field, container))
        imagesView.onImageDeleted(field, container)
    }

    private fun removeImage(form: Form, container: ImageContainer, field: ImageField) {
        // The status is set before the view is notified, so the view sees the container as
        // removing.
        container.setRemovingStatus()
        imagesView.onDeleteImage(field, container)
        imagesUseCases!!.remove(form, field, container)
            .subscribeOn(subscribeScheduler)
            .observeOn(observeScheduler)
            .subscribeBy(
                onError = { onRemoveImageError(form, field, container, it) },
                onSuccess = { onRemoveImageSuccess(form, field, it) }
            )
            .addTo(disposables)
    }

    private fun uploadImage(form: Form, field: ImageField, container: ImageContainer) {
        FormTracker.send(FormBuilderEvent.OnImageUpload(form, field, container))
        // Both newly added images and onRefreshImage retries pass through here, so a retry also
        // resets the status to uploading.
        container.setUploadingStatus()
        imagesView.onUploadImage(field, container)
        imagesUseCases!!.uploadImage(form, field, container)
            .subscribeOn(subscribeScheduler)
            .observeOn(observeScheduler)
            .subscribe(
                { imageContainerResult ->
                    FormTracker.send(FormBuilderEvent.OnImageUploaded(form, field, imageContainerResult))
                    imagesView.onImageUploaded(field, imageContainerResult)
                },
                { e ->
                    FormTracker.send(FormBuilderEvent.OnImageUploadError(form, field, container, e))
                    imagesView.onErrorUploadingImage(e, field, container)
                }
            ).addTo(disposables)
    }

    fun onImageClick(form: Form, imageField: ImageField, imageContainer: ImageContainer) {
        // A click is handled as a move to position 0, the front of the list.
        moveImage(form, imageField, imageContainer, 0)
    }

    fun onImageMove(form: Form, imageField: ImageField, imageContainer: ImageContainer, toPosition: Int) {
        moveImage(form, imageField, imageContainer, toPosition)
    }

    /**
     * Example: existing local paths [a, b] with selection [b, c] remove a, add c and leave b
     * untouched. Images with a blank localPath are never removed here.
     */
    fun onNewImageSelection(form: Form, imagePaths: List<String>) {
        assertThatImagesUseCaseIsPresent()
        val imageField = getImageField(form)

        getImagesToRemove(imagePaths, imageField)
            .forEach { removeImage(form, it, imageField) }

        imagePaths
            .filterNot { imageField.images.map { it.localPath }.contains(it) }
            .forEach { addImage(form, imageField, it) }
    }

    fun onRefreshImage(form: Form, imageField: ImageField, imageContainer: ImageContainer) {
        uploadImage(form, imageField, imageContainer)
    }

    fun onRemoveImageClick(form: Form, imageField: ImageField, container: ImageContainer) {
        removeImage(form, container, imageField)
    }

    fun onStop() {
        // Cancels pending use-case subscriptions so their callbacks no longer reach the view;
        // later actions can still subscribe.
        disposables.clear()
    }

    fun setFormImagesListener(formImagesListener: FormImagesListener) {
        // Passes the listener straight to the view, so imagesView must already be assigned.
        imagesView.setImagesListener(formImagesListener)
    }

}
