/*
 * Shows a location form field as a label, an address line and a small non-clickable map preview;
 * tapping the row asks the presenter to open a map for this field with the current coordinates.
 * Each bind copies the field's coordinates into latitude and longitude and sets two flags that
 * choose the camera target and zoom. A field with coordinates gets a marker at zoom 16, one
 * without falls back to a fixed point at zoom 4 and no marker. The map is prepared once in the
 * constructor and repositioned on every bind.
 */
package com.oblera.formui.adapter.viewholders;

import android.os.Bundle;
import android.support.annotation.VisibleForTesting;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.MapField;
import com.oblera.formbuilder.presenters.FormPresenter;
import com.oblera.formui.R;

public class MapFieldView extends FieldView {
    private static final int DEFAULT_ZOOM = 16;
    private static final int WIDER_ZOOM = 4;

    private final TextView label;
    private final TextView addressText;
    private final MapView mapView;

    MapField mapField;
    FormPresenter presenter;
    /**
     * Set together with hasWiderZoom by initCoordinates; true means the field has no usable
     * coordinates and the fixed fallback point is shown.
     */
    private boolean hasDefaultLocation = true;
    private boolean hasWiderZoom = false;
    private static LatLng DEFAULT_LOCATION = new LatLng(40.4694282, -3.640513); //In Spain

    /**
     * Copied from the field by initCoordinates, or 0 when it has no location; these are the values
     * the row click hands to the presenter.
     */
    double latitude;
    double longitude;

    public MapFieldView(View itemView) {
        super(itemView);
        label = (TextView) itemView.findViewById(R.id.label_text);
        addressText = (TextView) itemView.findViewById(R.id.address_text);
        mapView = (MapView) itemView.findViewById(R.id.map_location_view);
        // The map is prepared before any field is bound; positioning later only happens when the
        // map handle is not null.
        setupMap();
        errors = (TextView) itemView.findViewById(R.id.errors_text);
        ((LinearLayout) itemView.findViewById(R.id.field_row)).setOnClickListener(provideOnClickListener());
    }

    @Override
    public void bindField(Field field, FormPresenter presenter) {
        this.mapField = (MapField) field;
        this.presenter = presenter;
        initFieldView();

    }

    private void initFieldView() {
        label.setText(mapField.getLabel());
        // An empty stored address shows the field's hint instead.
        if (!mapField.getLocation().getAddress().isEmpty()) {
            addressText.setText(mapField.getLocation().getAddress());
        } else {
            addressText.setText(mapField.getHint());
        }
        // Must run before positioning, since the camera target, the zoom and the marker choice all
        // read the flags it sets.
        initCoordinates();
        setMapViewPosition(mapView.getMap());
        showExceptions(mapField.getErrorMessages());
    }

    /**
     * Example: a field at (41.38, 2.17) copies those values and clears both flags; a field at (0,
     * 0) stores zeros and sets both flags, giving the fallback point at zoom 4.
     */
    @VisibleForTesting
    final void initCoordinates() {
        if (isValidLocation()) {
            latitude = mapField.getLocation().getLatitude();
            longitude = mapField.getLocation().getLongitude();
            hasDefaultLocation = false;
            hasWiderZoom = false;
        } else {
            latitude = 0;
            longitude = 0;
            hasDefaultLocation = true;
            hasWiderZoom = true;
        }
    }

    private View.OnClickListener provideOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recomputed at tap time so the presenter gets the field's current location, or 0,
                // 0 when it has none.
                initCoordinates();
                presenter.openMap(mapField.getId(), latitude, longitude);
            }
        };
    }

    private void setupMap() {
        MapsInitializer.a(mapView.getContext());
        mapView.a(new Bundle());
        mapView.setClickable(false);
        GoogleMap map = mapView.getMap();
        // When no map is available the view is left unconfigured.
        if (map != null) {
            map.a(GoogleMap.MAP_TYPE_NORMAL);
            map.c().b(false);
            map.c().c(true);
            map.c().e(false);
            map.c().d(false);
        }
    }

    private void setMapViewPosition(GoogleMap map) {
        if (map != null) {
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .a(getDefaultLocation())
                    .a(getDefaultZoom())
                    .a();

            map.b();
            // A marker is added only for a real location; the fallback point gets none.
            if (!hasDefaultLocation) {
                map.a(new MarkerOptions().a(getDefaultLocation()).a(false));
            }

            try {
                map.a(CameraUpdateFactory.a(cameraPosition));
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    private LatLng getDefaultLocation() {
        // Returns the fixed fallback point only when the flag is set, otherwise the stored
        // coordinates.
        return hasDefaultLocation ? DEFAULT_LOCATION : new LatLng(this.latitude, this.longitude);
    }

    private int getDefaultZoom() {
        return hasWiderZoom ? WIDER_ZOOM : DEFAULT_ZOOM;
    }

    /**
     * A location counts as set when either coordinate is non-zero, so (0, 12.5) is valid and only
     * exactly (0, 0) is treated as missing.
     */
    public boolean isValidLocation() {
        return mapField.getLocation().getLatitude() != 0 ||
                mapField.getLocation().getLongitude() != 0;
    }
}
