/*
 * Routes a field's request for an extra screen and then that screen's result. Added PickerHandlers
 * are asked first, in the order they were added, both when opening a screen and when a result
 * returns. Otherwise an ImageField opens the gallery picker with its current local images and its
 * limit, and a PickerField opens the filtered list. The request code of a result picks whether the
 * presenter gets a new image selection or a field value.
 */
package com.oblera.formui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.ImageContainer;
import com.oblera.formbuilder.entities.ImageField;
import com.oblera.formbuilder.entities.PickerField;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.base.fragment.OpenActivitiesManager;
import com.oblera.formui.view.extras.filteredlist.FilteredListActivity;
import com.oblera.ui.gallerypicker.GalleryPickerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the screen a field asks for: the gallery picker for an image field, the filtered list for
 * a picker, or whatever an added PickerHandler opens for its fields; and hands each result back to
 * the presenter.
 */
public class DefaultOpenActivitiesManager implements OpenActivitiesManager {

    /**
     * When a handler returns false for a result that carries one of these codes, the built-in
     * branch below reads it.
     */
    public static final int REQUEST_IMAGES = 1001;
    public static final int REQUEST_FILTERED_LIST = 1002;

    /**
     * Opens a screen for the fields it handles and reads its result.
     */
    public interface PickerHandler {
        boolean handles(Field field);

        void onOpenActivity(Fragment fragment, Field field);

        /**
         * Returns true when the result was this handler's.
         */
        boolean onActivityResult(FormPresenter formPresenter, int requestCode, int resultCode, Intent data);
    }

    private final List<PickerHandler> pickerHandlers = new ArrayList<>();

    public void addPickerHandler(PickerHandler pickerHandler) {
        pickerHandlers.add(pickerHandler);
    }

    @Override
    public void onOpenActivity(Fragment fragment, Field field) {
        // The first handler that claims the field opens its screen and ends the search, so
        // handlers added earlier take priority.
        for (PickerHandler handler : pickerHandlers) {
            if (handler.handles(field)) {
                handler.onOpenActivity(fragment, field);
                return;
            }
        }
        if (field instanceof ImageField) {
            ImageField imageField = (ImageField) field;
            ArrayList<Uri> selected = new ArrayList<>();
            for (ImageContainer image : imageField.getImages()) {
                // Images known only by server id have an empty path, so they are left out of the
                // preselection.
                if (!image.getLocalPath().isEmpty()) {
                    selected.add(Uri.parse(image.getLocalPath()));
                }
            }
            Intent intent = new Intent(fragment.getContext(), GalleryPickerActivity.class);
            // The raw maxImages goes to the picker, including 0, which ImageField treats as no
            // limit.
            intent.putExtra(GalleryPickerActivity.IMAGES_LIMIT, imageField.getMaxImages());
            intent.putParcelableArrayListExtra(GalleryPickerActivity.IMAGE_URIS, selected);
            fragment.startActivityForResult(intent, REQUEST_IMAGES);
        } else if (field instanceof PickerField) {
            // Any other field type opens nothing here.
            fragment.startActivityForResult(FilteredListActivity.newInstance(fragment.getContext(), (PickerField) field), REQUEST_FILTERED_LIST);
        }
    }

    @Override
    public void onActivityResult(FormPresenter formPresenter, int requestCode, int resultCode, Intent data) {
        for (PickerHandler handler : pickerHandlers) {
            // Handlers see every result, whatever its code or status, before the checks below.
            if (handler.onActivityResult(formPresenter, requestCode, resultCode, data)) {
                return;
            }
        }
        // Cancelled results and results with no data stop here, and the presenter is not called.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_IMAGES) {
            List<String> paths = new ArrayList<>();
            // Each Uri is turned back into a string. A missing list still reaches the presenter,
            // as an empty selection.
            ArrayList<Uri> uris = data.getParcelableArrayListExtra(GalleryPickerActivity.IMAGE_URIS);
            if (uris != null) {
                for (Uri uri : uris) {
                    paths.add(uri.toString());
                }
            }
            formPresenter.onNewImageSelection(paths);
        } else if (requestCode == REQUEST_FILTERED_LIST) {
            // The list screen returns both the field id and the chosen value, so the presenter can
            // set the field by id alone.
            formPresenter.setValueField(data.getStringExtra(FilteredListActivity.FIELD_ID_KEY),
                    data.getStringExtra(FilteredListActivity.SELECTED_DATA_ITEM_KEY));
        }
    }
}
