/*
 * Shows a map preview and location block only when the ad has coordinates and at least one of
 * municipality, zone, area or region. Clicking the block opens VibboMapActivity with latitude and
 * longitude as extras. clear resets the container's dynamic data but leaves visibility unchanged.
 */
package com.pelvoria.segundamano.adDetail.sections;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.pelvoria.segundamano.adDetail.views.VibboMapActivity;
import com.pelvoria.segundamano.common.ViewSection;
import com.pelvoria.segundamano.views.detail.MapLocationContainer;
import com.oblera.domain.search.viewmodel.AdViewModel;
import com.oblera.domain.search.viewmodel.LocationParametersViewModel;
import com.oblera.domain.search.viewmodel.LocationViewModel;

public class MapSection implements ViewSection<AdViewModel> {
    private final ImageView mapImage;
    private final MapLocationContainer mapContainer;

    public MapSection(ImageView mapImage, MapLocationContainer mapContainer) {
        this.mapImage = mapImage;
        this.mapContainer = mapContainer;
    }

    /**
     * Uses mapImage's context, so mapImage must be non-null for a click to work even though the
     * listener is set on mapContainer.
     */
    private void openMap(LocationViewModel location) {
        Intent i = new Intent(mapImage.getContext(), VibboMapActivity.class);
        i.putExtra("latitude", location.getLatitude());
        i.putExtra("longitude", location.getLongitude());
        mapImage.getContext().startActivity(i);
    }

    @Override
    public void showData(AdViewModel adViewModel) {
        LocationParametersViewModel locationParametersViewModel = adViewModel.getLocationParameters();
        // Example: coordinates with only a region set show the map, while missing coordinates, or
        // coordinates with none of the four place fields, hide it. getLocationParameters is
        // dereferenced directly, so it must be non-null.
        if (hasLocation(locationParametersViewModel.getLocation()) && (locationParametersViewModel.getMunicipality() != null
          || locationParametersViewModel.getZone() != null || locationParametersViewModel.getArea() != null || locationParametersViewModel.getRegion() != null)) {
            if (mapImage != null) {
                mapImage.setVisibility(View.VISIBLE);
            }
            if (mapContainer != null) {
                mapContainer.setVisibility(View.VISIBLE);
                // The location is read again at click time from the captured parameters object.
                mapContainer.setOnClickListener(v -> openMap(locationParametersViewModel.getLocation()));
                mapContainer.bindLocation(locationParametersViewModel);
            }
        } else {
            // Both views are used here without null checks, so they must be non-null whenever the
            // location test fails.
            mapImage.setVisibility(View.GONE);
            mapContainer.setVisibility(View.GONE);
        }
    }

    private boolean hasLocation(LocationViewModel location) {
        return location != null;
    }

    @Override
    public void clear() {
        if (mapContainer != null) {
            mapContainer.clearDynamicData();
        }
    }

    @Override
    public void hide() {
    }
}
