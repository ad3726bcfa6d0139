/*
 * Connects a map field to an external location-picker activity. onOpenActivity remembers the
 * field's id and starts the picker, passing the current point when one is set. onActivityResult
 * later builds a LocationMap from the returned extras and sets it on the field through the
 * presenter. The two calls share fieldId, so only one pending request is tracked, and a result
 * always goes to the field opened most recently.
 */
package com.oblera.formui.map.handler;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.entities.MapField;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.fragment.DefaultOpenActivitiesManager;

/**
 * Opens the location picker for a map field and sets the point it returns (extras "latitude",
 * "longitude" and "location_address") on the field. The picker is named by class, as the app declares it.
 */
public class MapFieldPickerHandler implements DefaultOpenActivitiesManager.PickerHandler {

    /**
     * Results with any other request code are left to other handlers: onActivityResult returns
     * false for them.
     */
    public static final int REQUEST_LOCATION = 1003;
    private static final String LOCATION_PICKER = "com.schibstedspain.leku.LocationPickerActivity";
    /**
     * Written by onOpenActivity and read by onActivityResult. It is never cleared, so a later
     * result with this request code also writes to the last field opened.
     */
    private String fieldId;

    @Override
    public boolean handles(Field field) {
        return field instanceof MapField;
    }

    @Override
    public void onOpenActivity(Fragment fragment, Field field) {
        fieldId = field.getId();
        LocationMap location = ((MapField) field).getLocation();
        Intent intent = new Intent().setClassName(fragment.requireContext(), LOCATION_PICKER);
        // A point of exactly (0, 0) counts as unset and sends no extras. A point such as (0, 12.5)
        // still passes, because only one coordinate needs to be nonzero.
        if (location != null && (location.getLatitude() != 0d || location.getLongitude() != 0d)) {
            intent.putExtra("latitude", location.getLatitude());
            intent.putExtra("longitude", location.getLongitude());
        }
        fragment.startActivityForResult(intent, REQUEST_LOCATION);
    }

    @Override
    public boolean onActivityResult(FormPresenter formPresenter, int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_LOCATION) {
            return false;
        }
        // A cancelled picker, a null intent or a result with no prior open still consumes the
        // request (true is returned) but changes nothing. Missing coordinates default to 0 and a
        // missing address to "".
        if (resultCode == Activity.RESULT_OK && data != null && fieldId != null) {
            String address = data.getStringExtra("location_address");
            formPresenter.setFieldValue(fieldId, new LocationMap(data.getDoubleExtra("latitude", 0),
                    data.getDoubleExtra("longitude", 0), address == null ? "" : address));
        }
        return true;
    }
}
