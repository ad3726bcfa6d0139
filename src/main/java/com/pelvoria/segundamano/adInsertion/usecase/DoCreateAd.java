/*
 * Extends the generic form submission so that misc and motor ad forms are not submitted with a 0,0
 * location. When the form's "location" map field is unset, execute asks the location repository
 * for a position, writes it into the field and only then submits. executeWithLocation does the
 * same with a location the caller already holds. Other forms go straight to the parent submission.
 * The field is changed in place, so the mapper later reads the filled-in value.
 */
package com.pelvoria.segundamano.adInsertion.usecase;

import com.pelvoria.segundamano.adInsertion.exception.AdInsertionLocationException;
import com.pelvoria.segundamano.adInsertion.models.AdCreated;
import com.pelvoria.segundamano.adInsertion.repository.AdInsertionUserLocationRepository;
import com.pelvoria.segundamano.adInsertion.repository.CreateAdRepository;
import com.oblera.formbuilder.entities.Form;
import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.entities.MapField;
import com.oblera.formbuilder.usecases.DoSubmit;

import hu.akarnokd.rxjava3.bridge.RxJavaBridge;

import io.reactivex.rxjava3.core.Single;

public class DoCreateAd extends DoSubmit<AdCreated> {

    private AdInsertionUserLocationRepository locationRepository;

    public DoCreateAd(CreateAdRepository repository, AdInsertionUserLocationRepository locationRepository) {
        super(repository);
        this.locationRepository = locationRepository;
    }

    private boolean needsLocation(Form form) {
        // Form ids compare case-insensitively. The instanceof test also makes the later casts to
        // MapField sound.
        return (isMiscAd(form) || isMotorAd(form))
                && form.getFieldsMap().containsKey("location")
                && form.getFieldsMap().get("location") instanceof MapField;
    }

    private boolean isMiscAd(Form form) {
        return "vibbo-insert-misc".equalsIgnoreCase(form.getId());
    }

    private boolean isMotorAd(Form form) {
        return "vibbo-insert-motor".equalsIgnoreCase(form.getId());
    }

    @Override
    public Single<AdCreated> execute(Form form) {
        if (needsLocation(form)) {
            MapField mapField = (MapField) form.getFieldsMap().get("location");
            if (mapField != null && !hasValidLocation(mapField.getLocation())) {

                if (locationRepository != null) {
                    // Submission is chained after the lookup, so a location error ends the Single
                    // without sending the form.
                    return RxJavaBridge.toV3Single(locationRepository.getUserLocation()).flatMap(location -> {
                        mapField.setLocation(location);
                        return super.execute(form);
                    });
                } else {
                    // With no repository there is no way to find a location, so the call fails
                    // before anything is sent.
                    return Single.error(new AdInsertionLocationException());
                }
            }
        }
        return super.execute(form);
    }

    public Single<AdCreated> executeWithLocation(Form form, LocationMap map) {
        if (needsLocation(form)) {
            MapField mapField = (MapField) form.getFieldsMap().get("location");
            // A nonzero location already on the form is kept, and the caller's map is ignored.
            if (!hasValidLocation(mapField.getLocation())){
                mapField.setLocation(map);
            }
        }
        return super.execute(form);
    }

    private boolean hasValidLocation(LocationMap location) {
        // Uses the same zero test as the user location repository: only 0,0 counts as missing.
        return location.getLatitude() != 0 || location.getLongitude() != 0;
    }
}
