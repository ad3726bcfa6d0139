/*
 * Map screen that puts one marker at a latitude and longitude taken from the intent extras, or
 * from saved state after recreation. A "circle" POI type shifts the point, switches to the circle
 * icon and turns zoom controls and gestures off; any other type uses the poi icon with zoom on.
 * The Up button finishes the activity, and onDestroy hands a weak reference to a memory-trim
 * helper before the normal teardown.
 */
package com.pelvoria.segundamano.adDetail.views;

import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.bconf.BConf;
import com.pelvoria.segundamano.utils.Constantes;
import com.pelvoria.segundamano.utils.Utilidades;
import com.at.ATTag;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.ref.WeakReference;

public class GoogleMapView extends ActionBarActivity {
    private MapFragment mMapFragment;
    private Context _context;
    Double latitude, longitude;
    String typePoi;
    private boolean showPoi;
    /**
     * Static and replaced on each onCreate, so it holds the tag from the most recent map screen.
     */
    public static ATTag attag = null;

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // For the circle case these are already the shifted values, which is why getPosition
        // applies no shift when reading saved state.
        outState.putDouble("latitude", latitude);
        outState.putDouble("longitude", longitude);
        outState.putString("typePoi", typePoi);
        outState.putBoolean("showPoi", showPoi);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        BConf.init(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_googlemap);
        _context = this;
        // Must run before InicializarMapa, which builds the LatLng from latitude and longitude.
        getPosition(savedInstanceState);
        // The fragment comes from the layout, so setContentView must come first.
        mMapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);


        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        InicializarMapa();

        attag = ATTag.init(this, Constants.logsTag, Constants.siteId,Constantes.SUBSITE);
        attag.setSecure(true);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private void getPosition(Bundle savedInstanceState) {
        // Saved state wins over the intent, since it already holds the final position and showPoi.
        if (savedInstanceState != null) {
            longitude = savedInstanceState.getDouble("longitude");
            latitude = savedInstanceState.getDouble("latitude");
            typePoi = savedInstanceState.getString("typePoi");
            showPoi = savedInstanceState.getBoolean("showPoi");
        } else {
            // The intent must carry latitude, longitude and typePoi; a missing double comes back
            // as 0.0.
            longitude = getIntent().getExtras().getDouble("longitude");
            latitude = getIntent().getExtras().getDouble("latitude");
            typePoi = getIntent().getExtras().getString("typePoi");
            showPoi = true;
            // For "circle", both coordinates drop by 0.003, e.g. latitude 40.416 becomes 40.413,
            // and showPoi turns false.
            if (typePoi.equals("circle")) {
                longitude = longitude - 0.003;
                latitude = latitude - 0.003;
                showPoi = false;
            }
        }
    }

    private void InicializarMapa() {
        // create a LatLng object to store our location
        LatLng position = new LatLng(latitude, longitude);

        // initialize MapsInitializer
        MapsInitializer.initialize(_context);

        // show the map fragment if it is hidden
        if (mMapFragment.isHidden()) {
            // Shown through a committed transaction only when the fragment is hidden.
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            ft.show(mMapFragment);
            ft.commit();
        }

        // Initializing GoogleMap object
        GoogleMap mapView = mMapFragment.getMap();

        // create marker and add a marker to the map
        try {
            // getMap may return null, in which case marker, camera and zoom setup are skipped; any
            // exception from the icon or map calls is printed and the method carries on.
            BitmapDescriptor icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_poi);
            if (!showPoi) {
                icon = BitmapDescriptorFactory.fromResource(R.drawable.ic_placecircle);
            }
            if (mapView != null) {
                // The camera jumps straight to zoom 15 at the marker, then a 2000 ms animation
                // zooms to that same level.
                mapView.addMarker(new MarkerOptions().position(position).icon(icon));
                // Moving Camera to a Location
                mapView.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15));

                // Animate the zoom level
                mapView.animateCamera(CameraUpdateFactory.zoomTo(15), 2000, null);

                // Zoom controls and gestures both follow showPoi, so the circle view stays at zoom
                // 15.
                mapView.getUiSettings().setZoomControlsEnabled(showPoi);
                mapView.getUiSettings().setZoomGesturesEnabled(showPoi);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Hide the map view's child with id 1
        if (mMapFragment != null && mMapFragment.getView() != null && mMapFragment.getView().findViewById(1) != null)
            mMapFragment.getView().findViewById(1).setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        Utilidades.trimMemoryIfRequired(new WeakReference<Context>(this));
        super.onDestroy();


    }
}
