/*
 * Shows a single ad location on a Google map; on API 21 and later the window is also laid out
 * under translucent system bars. onCreate reads the coordinates from the saved state or the
 * launching intent, then loadMap gets the map asynchronously and configures it. A circle is drawn
 * at the location first. A camera listener swaps it for a plain marker when zooming out past level
 * 12 and back again when zooming in, using the zoomLevel field as the previous zoom.
 * onSaveInstanceState writes the coordinates back under the keys they were read from, so a
 * recreated activity shows the same spot.
 */
package com.pelvoria.segundamano.adDetail.views;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.pelvoria.segundamano.Constants;
import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.utils.Utilidades;
import com.pelvoria.segundamano.views.common.AppCompatActivityBase;
import com.at.ATTag;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.ref.WeakReference;

public class VibboMapActivity extends AppCompatActivityBase {

    /**
     * Keys shared by the launching intent extras and the saved instance state.
     */
    private static final String externalizeLat = "latitude";
    private static final String externalizeLot = "longitude";
    private Double latitude;
    private Double longitude;
    /**
     * Zoom from the previous camera change. It starts at 16 to match the zoom configureMap sets,
     * so the first change is compared as if the circle were showing.
     */
    private float zoomLevel = 16.0F;
    private MapFragment mapFragment;

    /**
     * Load location from saved instance state or from intent
     */
    private void loadLocation(Bundle savedInstanceState) {
        // Saved state takes priority so a recreated activity keeps its coordinates;
        // Bundle.getDouble yields 0.0 for a missing key.
        if (savedInstanceState != null) {
            longitude = savedInstanceState.getDouble(externalizeLot);
            latitude = savedInstanceState.getDouble(externalizeLat);
        } else {
            longitude = getIntent().getExtras().getDouble(externalizeLot);
            latitude = getIntent().getExtras().getDouble(externalizeLat);
        }
    }

    private void listenCameraChanges(final GoogleMap map, final LatLng location) {
        map.setOnCameraChangeListener(cameraPosition -> {
            // Only crossing zoom 12 redraws. Example: 16 to 11 clears the circle and adds a
            // marker, 11 to 13 brings the circle back, and 13 to 14 changes nothing. map.clear
            // removes every overlay, so only the new one remains.
            if (zoomLevel < 12.0F && cameraPosition.zoom >= 12.0F) {
                map.clear();
                drawCircle(map, location);
            } else if (zoomLevel >= 12.0F && cameraPosition.zoom < 12.0F) {
                map.clear();
                MarkerOptions options = new MarkerOptions();
                options.position(location);
                options.draggable(false);
                map.addMarker(options);
            }

            // Recorded after every change, crossing or not, so the next comparison uses the latest
            // zoom.
            zoomLevel = cameraPosition.zoom;
        });
    }

    private void configureMap(GoogleMap map, LatLng location) {
        drawCircle(map, location);
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 16.0F));
        map.animateCamera(CameraUpdateFactory.zoomTo(16.0F), 2000, null);
        map.getUiSettings().setZoomControlsEnabled(false);
        map.getUiSettings().setMapToolbarEnabled(false);
        final TypedValue tv = new TypedValue();
        // The window is laid out under translucent system bars (see onCreate), so padding by the
        // action bar height keeps the map's own controls below the toolbar. In landscape the same
        // amount is also kept clear on the right.
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true)) {
            int actionBarHeight = getResources().getDimensionPixelSize(tv.resourceId);
            Configuration configuration = getApplicationContext().getResources().getConfiguration();
            if(configuration.orientation == Configuration.ORIENTATION_LANDSCAPE){
                map.setPadding(0, actionBarHeight, actionBarHeight, 0);
            }else{
                map.setPadding(0, actionBarHeight, 0, 0);
            }
        }
        int permission = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION);

        // Enabling the my-location layer without fine location permission makes the Maps SDK throw
        // a SecurityException, so the layer stays off unless the permission is granted.
        if (permission == PackageManager.PERMISSION_GRANTED) {
            map.setMyLocationEnabled(true);
        }
    }

    private void loadMap() {
        if (mapFragment.isHidden()) {
            final FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
            fragmentTransaction.show(mapFragment);
            fragmentTransaction.commit();
        }

        // The callback runs once the map is ready. latitude and longitude must already be loaded,
        // which onCreate does before it calls loadMap.
        mapFragment.getMapAsync(map -> {
            final LatLng location = new LatLng(latitude, longitude);
            configureMap(map, location);
            listenCameraChanges(map, location);
        });
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_googlemap);
        loadLocation(savedInstanceState);
        mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.map);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        loadMap();

        // Translucent status and navigation bars from API level 21
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        ATTag.init(this, Constants.logsTag, Constants.siteId, "").setSecure(true);
    }

    @Override
    public void onDestroy() {
        //lower down the used memory
        Utilidades.trimMemoryIfRequired(new WeakReference<>(this));
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow only finishes the activity, returning to whatever launched the map.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putDouble(externalizeLat, latitude);
        outState.putDouble(externalizeLot, longitude);
        super.onSaveInstanceState(outState);
    }

    private void drawCircle(GoogleMap map, LatLng location) {
        final CircleOptions circleOptions = new CircleOptions();
        circleOptions.center(location);
        circleOptions.strokeColor(getResources().getColor(R.color.detail_map_overlay));
        circleOptions.fillColor(getResources().getColor(R.color.turquoise_light));
        // Circle radius is in meters.
        circleOptions.radius(250.0d);
        map.addCircle(circleOptions);
    }
}
