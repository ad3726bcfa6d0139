/*
 * Binds an image form field to a plain horizontal list of image cards, without the add-area
 * animations of the gallery variant. Card actions (add, refresh, remove) go to the presenter with
 * this holder's field, and the presenter's image events, registered on bind, are handed straight
 * to the adapter.
 */
package com.oblera.formui.adapter.viewholders;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.presenters.FormImagesListener;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.R;
import com.oblera.formui.adapter.ImagesAdapter;

public class ImageFieldView extends FieldView implements FormImagesListener, ImagesCardViewListener {

    private RecyclerView imagesList;
    private ImageField imageField;
    private FormPresenter presenter;
    private ImagesAdapter adapter;

    public ImageFieldView(View itemView) {
        super(itemView);
        errors = (TextView) itemView.findViewById(R.id.errors_text);
        imagesList = (RecyclerView) itemView.findViewById(R.id.images_list);
        imagesList.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        imagesList.setItemAnimator(new DefaultItemAnimator());
    }

    public void bindField(Field field, FormPresenter presenter) {
        this.presenter = presenter;
        this.imageField = (ImageField) field;
        // Registration routes the presenter's image events to this holder so they reach the
        // adapter built below.
        this.presenter.setFormImagesListener(this);
        initFieldView();
    }

    private void initFieldView() {
        showExceptions(imageField.getErrorMessages());
        // The adapter is rebuilt on each bind; stable ids let the item animator match cards across
        // add and remove updates.
        adapter = new ImagesAdapter(this, imageField);
        adapter.setHasStableIds(true);
        imagesList.setAdapter(adapter);
    }

    @Override
    public void onAddImages() {
        presenter.chooseImages(imageField);
    }

    @Override
    public void onRefreshImage(ImageContainer imageContainer) {
        // Refresh hands over the container's local path rather than the container itself.
        presenter.refreshImage(imageField, imageContainer.getLocalPath());
    }

    @Override
    public void onRemoveImage(ImageContainer imageContainer) {
        presenter.removeImage(imageField, imageContainer);
    }

    @Override
    public void onImageAdded() {
        adapter.onImageAdded();
    }

    @Override
    public void onImageUploaded() {
        adapter.onImageUpdated();
    }

    @Override
    public void onImageRemoved() {
        adapter.onImageRemoved();
    }

    @Override
    public void onErrorUploadingImage() {
        // A failed upload refreshes the cards exactly as a successful upload does.
        adapter.onImageUpdated();
    }
}
