/*
 * Adds image and map picking to the form fragment. On each initViews it registers itself as the
 * presenter's images view and map view. onPickImages and onOpenMap start the gallery and location
 * pickers with the FROM_GALLERY and FROM_MAP request codes. onActivityResult sends successful
 * results back: picked image paths go to the form's first image field, and chosen coordinates go
 * to the map field named in the returned bundle. The presenter's image events are passed on to the
 * images listener when one is set.
 */
package com.oblera.formui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.presenters.FormImagesListener;
import com.oblera.formbuilder.views.FormImagesViewInterface;
import com.oblera.formbuilder.views.FormMapViewInterface;
import com.oblera.leku.LocationPickerActivity;
import com.oblera.ui.gallerypicker.GalleryPickerActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

@Deprecated
public class InsertionFormFragment extends BaseFormFragment implements FormImagesViewInterface, FormMapViewInterface {

    /**
     * Request codes that tell the two picker results apart in onActivityResult.
     */
    protected static final int FROM_GALLERY = 5;
    protected static final int FROM_MAP = 6;

    protected FormImagesListener imagesListener;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base call runs initViews first, so the presenter is restarted before the picked
        // result is applied.
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == FROM_GALLERY) {
                addImages(data);
            } else if (requestCode == FROM_MAP) {
                setMapCoordinates(data);
            }
        }
    }

    protected void addImages(Intent data) {
        addMultipleImages(data.getParcelableArrayListExtra("IMAGE_URIS"));
    }

    protected void addMultipleImages(List<Uri> uris) {
        // Each image is added on its own, and the image field is looked up again for each one. A
        // failure is printed and the remaining images are still added.
        for (Uri imageUri : uris) {
            try {
                presenter.addImage(getImageField(), imageUri.getPath());
            } catch (IllegalArgumentException | NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the first ImageField in the form's field order. It throws NullPointerException when
     * no form is loaded and IllegalArgumentException when the form has no image field, and
     * addMultipleImages catches both.
     */
    private ImageField getImageField() throws IllegalArgumentException, NullPointerException {
        if (presenter.getForm() == null) {
            throw new NullPointerException();
        }

        for (Field field : presenter.getForm().getFields()) {
            if (field instanceof ImageField) {
                return (ImageField) field;
            }
        }
        throw new IllegalArgumentException();
    }

    protected void setMapCoordinates(Intent data) {
        // A missing latitude or longitude becomes 0. The target field id is read from "id" inside
        // the "transition_bundle" extra, which onOpenMap set as "id" on the request.
        Bundle bundle = data.getBundleExtra("transition_bundle");
        double latitude = data.getDoubleExtra("latitude", 0);
        double longitude = data.getDoubleExtra("longitude", 0);
        String locationAddress = data.getStringExtra("location_address");
        LocationMap location = new LocationMap(latitude, longitude, locationAddress);
        String mapFieldId = bundle.getString("id");
        presenter.setCoordinates(mapFieldId, location);
    }

    @Override
    protected void initViews() {
        super.initViews();

        presenter.setImagesView(this);
        presenter.setMapView(this);
    }

    @Override
    public void onPickImages(int maxImages, Set<ImageContainer> alreadySelectedImages) {

        // The number of images that can still be added. Example: a limit of 5 with 2 already
        // selected gives 3, so the picker opens with limit 3 and the 2 current files. With 5 or
        // more selected, no picker opens.
        int nonLocalCount = maxImages - alreadySelectedImages.size();
        if (nonLocalCount > 0) {

            ArrayList<Uri> imagesSelected = new ArrayList<>();
            for (ImageContainer imageContainer : alreadySelectedImages) {
                // Local paths are turned into file URIs so the picker can mark the images already
                // chosen.
                imagesSelected.add(Uri.parse("file://" + imageContainer.getLocalPath()));
            }

            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), GalleryPickerActivity.class);
                intent.putExtra("IMAGES_LIMIT", maxImages - alreadySelectedImages.size());
                intent.putExtra("IMAGE_URIS", imagesSelected);

                startActivityForResult(intent, FROM_GALLERY);
            }
        }
    }

    @Override
    public void setImagesListener(FormImagesListener imagesListener) {
        this.imagesListener = imagesListener;
    }

    @Override
    public void onImageAdded(ImageField field, String imageId) {
        if (imagesListener != null) {
            imagesListener.onImageAdded();
        }
    }

    @Override
    public void onImageUploaded(ImageField field, String imageId) {
        if (imagesListener != null) {
            imagesListener.onImageUploaded();
        }
    }

    @Override
    public void onImageDeleted(ImageField field, ImageContainer image) {
        if (imagesListener != null) {
            imagesListener.onImageRemoved();
        }
    }

    @Override
    public void onErrorUploadingImage(ImageField field, String imageId) {
        if (imagesListener != null) {
            imagesListener.onErrorUploadingImage();
        }
    }

    @Override
    public void onOpenMap(String id, double latitude, double longitude) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LocationPickerActivity.class);
            intent.putExtra("id", id);
            // Coordinates are passed only when both are nonzero. A point with a zero latitude or
            // longitude therefore opens the picker without a start location.
            if (latitude != 0 && longitude != 0) {
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
            }
            startActivityForResult(intent, FROM_MAP);
        }
    }
}
