/*
 * Runs search-tracking work off the main thread. track wraps performTracking in an RxJava 1
 * Completable, subscribes it on the io scheduler and observes the result on the Android main
 * thread. Any error thrown during tracking goes to the ErrorTracking given to the constructor.
 */
package com.pelvoria.segundamano.searches.tracking;

import com.pelvoria.segundamano.error.ErrorTracking;
import com.pelvoria.segundamano.searches.models.VibboFilteredSearch;
import com.pelvoria.segundamano.utils.Enumerators;
import com.oblera.formbuilder.entities.Field;

import java.util.Arrays;
import java.util.Map;

import rx.Completable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FabricSearchTracker {

    private ErrorTracking errorTracking;

    public FabricSearchTracker(ErrorTracking errorTracking) {
        this.errorTracking = errorTracking;
        Arrays.asList(Enumerators.SearchFields.TagKeys.TAGS);
    }

    /**
     * Returns at once; the search and the field map are read later, on an io thread.
     */
    public void track(final VibboFilteredSearch filteredSearch, final Map<String, Field> fields) {
        // Nothing cancels a tracking call, so its subscription is not kept once started.
        Completable.fromAction(
                () -> performTracking(filteredSearch, fields)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
        }, e -> errorTracking.trackError(e));
    }

    private void performTracking(VibboFilteredSearch filteredSearch, Map<String, Field> fields) {
    }
}
