/*
 * Builds DistanceLabelFormatter from the app's own string resources and checks the label for
 * distances given in metres. Distances round up to fixed steps: 120 becomes 500 m, 1200 becomes 2
 * Km and 12500 becomes 15 Km. Anything past the top step reads "Más de 500 Km". A found locality
 * is appended after a dot, or "cerca de ti" replaces it when the location is the user's own.
 */
package com.pelvoria.segundamano.utils.units;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.pelvoria.segundamano.R;
import com.pelvoria.segundamano.ads.views.SearchLocationViewModel;
import com.pelvoria.segundamano.location.LocationViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The list's distance label, with the strings SearchObjectLocator gives the formatter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DistanceLabelTest {

    @Test
    public void roundsUpByStepsAndNamesThePlaceOrTheUser() {
        Context c = RuntimeEnvironment.getApplication();
        // The inner formatter holds the plain and "bigger than" templates. The outer three add a
        // city, a city with a postal code, or the near-you phrase.
        DistanceLabelFormatter label = new DistanceLabelFormatter(
                new DistanceFormatter(c.getString(R.string.distance_label_formatted),
                        c.getString(R.string.distance_label_bigger_than_formatted)),
                c.getString(R.string.distance_label_formatted_with_city),
                c.getString(R.string.distance_label_formatted_with_city_and_postal_code),
                c.getString(R.string.distance_label_formatted_with_near));
        // One location has only a locality and the other only a postal code, so each place branch
        // is reached alone.
        LocationViewModel city = new LocationViewModel.Builder().setLocality("Valencia").build();
        LocationViewModel postal = new LocationViewModel.Builder().setPostalCode("46001").build();

        // With no search location there is no place part, only the rounded distance.
        assertEquals("500 m", label.format(120, (SearchLocationViewModel) null));
        assertEquals("2 Km", label.format(1200, null));
        assertEquals("Más de 500 Km", label.format(900000, null));
        assertEquals("15 Km · Valencia", label.format(12500, new SearchLocationViewModel(city, false)));
        // The true flag swaps the locality for the near-you wording.
        assertEquals("15 Km · cerca de ti", label.format(12500, new SearchLocationViewModel(city, true)));
        // Only a postal code found: no city to name, so the plain distance.
        assertEquals("15 Km", label.format(12500, new SearchLocationViewModel(postal, false)));
    }
}
