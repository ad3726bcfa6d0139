/*
 * Adds only map picking to the form fragment. It registers as the presenter's map view, opens the
 * location picker for a map field, and on a successful FROM_MAP result hands the returned
 * latitude, longitude and address to the presenter for the field id found in "transition_bundle".
 */
package com.oblera.formui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.views.FormMapViewInterface;
import com.oblera.leku.LocationPickerActivity;

@Deprecated
public class SearchFormFragment extends BaseFormFragment implements FormMapViewInterface {

    protected static final int FROM_MAP = 6;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (Activity.RESULT_OK == resultCode && requestCode == FROM_MAP) {
            setMapCoordinates(data);
        }
    }

    protected void setMapCoordinates(Intent data) {
        Bundle bundle = data.getBundleExtra("transition_bundle");
        // A missing latitude or longitude becomes 0, and the address may be null if the picker
        // returned none.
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

        presenter.setMapView(this);
    }

    @Override
    public void onOpenMap(String id, double latitude, double longitude) {
        if (getActivity() != null) {
            Intent intent = new Intent(getActivity(), LocationPickerActivity.class);
            intent.putExtra("id", id);
            // The start position is sent only when both coordinates are nonzero, so 0, 0 means the
            // picker has no start location.
            if (latitude != 0 && longitude != 0) {
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
            }
            startActivityForResult(intent, FROM_MAP);
        }
    }
}
