/*
 * Shows a Google Maps view for a map form field, places a marker at the field's stored coordinates
 * and reports the marker's new position to the form after the user drags it. onCreate reads the
 * field key from the arguments, onCreateView looks up the field through the host activity, and
 * each onResume redraws the map via showLocation. Coordinates that cannot be parsed fall back to
 * the defaults at a wide zoom. If map setup throws, the fragment hides itself, and a later
 * successful redraw shows it again.
 */
package com.pelvoria.segundamano.views.form.fragments;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.form.SMFieldMap;
import com.pelvoria.segundamano.views.form.interfaces.SMFormInterface;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class SMMapFragment extends MapFragment implements GoogleMap.OnMarkerDragListener {

  private GoogleMap googleMap;

  /**
   * Set to this in onCreateView; showLocation uses it for the map and for show and hide
   * transactions.
   */
  private SMMapFragment mapFragment;
  private SMFormInterface formInterface;
  private SMFieldMap field;

  private String fieldKey;
  public Context context;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Arguments must exist and hold "fieldKey", which onCreateView uses to find the field.
    fieldKey = getArguments().getString("fieldKey");
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {

    // The host activity must implement SMFormInterface, and the field found under fieldKey must be
    // a SMFieldMap, or the casts throw.
    formInterface = (SMFormInterface) getActivity();
    field = (SMFieldMap) formInterface.getField(fieldKey);

    context = getActivity();

    View rootView = super.onCreateView(inflater, container, savedInstanceState);

    // A transparent FrameLayout is added on top of the map view, filling it; the root view must be
    // a ViewGroup.
    FrameLayout fl = new FrameLayout(getActivity());
    fl.setBackgroundColor(getResources().getColor(android.R.color.transparent));
    ((ViewGroup) rootView).addView(fl, new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.MATCH_PARENT));

    mapFragment = this;

    setHasOptionsMenu(true);

    return rootView;
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    if (menu != null && menu.findItem(R.id.action_forward) != null) {
      menu.findItem(R.id.action_forward).setVisible(false);
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    showLocation();
  }

  /*
   * Centers the map on the loaded coordinates and places a marker there
   */
  public void showLocation() {
    Double latitude;
    Double longitude;

    try {
      // If either value fails to parse, both are reset. For example, latitude "40.4" with
      // longitude "" uses both defaults.
      latitude = Double.parseDouble(field.getLatitude());
      longitude = Double.parseDouble(field.getLongitude());
    } catch (NumberFormatException nfe) {
      latitude = Constants.Geolocation.DEFAULT_LATITUDE;
      longitude = Constants.Geolocation.DEFAULT_LONGITUDE;
      nfe.printStackTrace();
    }

    LatLng latLng = new LatLng(latitude, longitude);
    try {
      MapsInitializer.initialize(context);
      googleMap = mapFragment.getMap();
      // When no map is returned, nothing is drawn and no hint toast appears.
      if (googleMap != null) {
                /* Create a new marker */
        googleMap.clear();
        BitmapDescriptor bitmapDescriptor = BitmapDescriptorFactory.defaultMarker(270.0f);//HUE
        googleMap.addMarker(
            new MarkerOptions().position(latLng).icon(bitmapDescriptor).a(true));

        // Zoom 17 is used for stored coordinates and zoom 5 when both values equal the defaults.
        // This includes stored coordinates that happen to match them.
        float zoomFactor = 17;
        if (latitude.equals(Constants.Geolocation.DEFAULT_LATITUDE)
            && longitude.equals(Constants.Geolocation.DEFAULT_LONGITUDE)) {
          zoomFactor = 5;
        }
                /* Center the camera on the marker position */
        googleMap.a(CameraUpdateFactory.newLatLngZoom(latLng, zoomFactor));
        googleMap.setOnMarkerDragListener(this);
        Toast.makeText(context, getString(R.string.movable_marker_hint), Toast.LENGTH_SHORT)
            .show();

        // Re-shows the fragment if an earlier failure hid it.
        if (mapFragment.isHidden()) {
          FragmentTransaction ft = getFragmentManager().beginTransaction();
          ft.show(mapFragment);
          ft.commit();
        }
      }
    } catch ( Exception ignore) {
      // Any failure while initialising or drawing hides the map fragment.
      FragmentTransaction ft = getFragmentManager().beginTransaction();
      ft.hide(mapFragment);
      ft.commit();
    }
  }

  @Override
  public void onMarkerDragStart(Marker marker) {
        /* Do nothing */

  }

  @Override
  public void onMarkerDrag(Marker marker) {
        /* Do nothing */

  }

  @Override
  public void onMarkerDragEnd(Marker marker) {
    // Sends the dropped position to the form, keyed by the field's value; a null position is
    // ignored.
    LatLng position = marker.getPosition();
    if (position != null) {
      formInterface
          .setCoordinates(field.getValue(), position.a, position.b);
    }
  }
}
