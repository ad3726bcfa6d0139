/*
 * Extends the form builder presenter with two search-specific steps: restoring saved range values
 * and filling an empty location field. Before the base class loads stored values, each value
 * belonging to a RangeField is rewritten from colon-separated to comma-separated, with open ends
 * marked min or max. fetchCurrentLocation cancels any lookup still running before starting a new
 * one. It writes the result into the location field on the Android main thread.
 */
package com.pelvoria.segundamano.searches.presenters;

import com.oblera.common.location.LocationAgent;
import com.oblera.common.location.LocationDTO;
import com.oblera.formbuilder.entities.Field;
import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.entities.MapField;
import com.oblera.formbuilder.entities.RangeField;
import com.oblera.formbuilder.presenters.FormBuilderPresenter;
import com.oblera.formbuilder.usecases.DoLoad;
import com.oblera.formbuilder.usecases.DoSetFieldValue;

import java.util.Map;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * In charge of components and composite interactions
 */
public class SearchFormPresenter extends FormBuilderPresenter {

    /**
     * Holds the last lookup started by fetchCurrentLocation, so a later call can cancel it if it
     * is still running.
     */
    private Subscription locationSubscription;

    public SearchFormPresenter(
            DoLoad doLoad,
            DoSetFieldValue setFieldValue) {
        super(doLoad, setFieldValue);
    }


    @Override
    protected void loadStatusForm(Map<String, String> fieldValues) {
        for (String key : fieldValues.keySet()) {
            Field field = form.getField(key);
            if (field != null && field instanceof RangeField) {
                // Examples: "10:50" becomes "10,50", ":100" becomes "min,100" and "50:" becomes
                // "50,max".
                String value = fieldValues.get(key).replace(":", ",");
                if (value.startsWith(",")) {
                    value = "min" + value;
                }
                if (value.endsWith(",")) {
                    value = value + "max";
                }
                // Replaces the value in the caller's map itself, so the rewritten values are what
                // the base class loads.
                fieldValues.put(key, value);
            }
        }
        super.loadStatusForm(fieldValues);

    }

    public void fetchCurrentLocation(final LocationAgent locationAgent, LocationDTO defaultLocation) {
        Field field = getForm().getField("location");
        if (!field.isDisabled() && field instanceof MapField) {
            MapField mapField = (MapField) field;
            // A lookup starts only when no location is stored or when either coordinate is exactly
            // 0, which counts as unset.
            if (mapField.getLocation() == null
                    || mapField.getLocation().getLatitude() == 0d
                    || mapField.getLocation().getLongitude() == 0d) {
                if (locationSubscription != null && !locationSubscription.isUnsubscribed()) {
                    locationSubscription.unsubscribe();
                }

                // Falls back to the default location
                locationSubscription = locationAgent.getLastLocation()
                        .subscribeOn(Schedulers.computation())
                        .observeOn(AndroidSchedulers.mainThread())
                        .b(defaultLocation)
                        .f(Observable.just(defaultLocation))
                        .subscribe(
                                this::applyLocation,
                                throwable -> throwable.printStackTrace());
            }
        }
    }

     /*package*/ final void applyLocation(LocationDTO locationDTO) {
        // Copies latitude, longitude and address into the form's "location" field through
        // setCoordinates.
        this.setCoordinates("location", new LocationMap(locationDTO.getLatitude(), locationDTO.getLongitude(), locationDTO.getAddress()));
    }
}
