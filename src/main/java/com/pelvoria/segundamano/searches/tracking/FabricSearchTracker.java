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
import rx.subscriptions.CompositeSubscription;
import rx.subscriptions.SerialSubscription;

/**
 * Each call to track wraps performTracking in a Completable; any exception it throws is handed to
 * errorTracking.trackError instead of reaching the caller.
 */
public class FabricSearchTracker {

    private ErrorTracking errorTracking;
    private final CompositeSubscription subscriptions;

    public FabricSearchTracker(ErrorTracking errorTracking) {
        this.errorTracking = errorTracking;
        subscriptions = new CompositeSubscription();
        Arrays.asList(Enumerators.SearchFields.TagKeys.TAGS);
    }

    public void track(final VibboFilteredSearch filteredSearch, final Map<String, Field> fields) {
        final SerialSubscription subscription = new SerialSubscription();
        // All subscriptions from this tracker are held by one composite, which is their single
        // owner until they finish.
        subscriptions.add(subscription);
        subscription.set(Completable.fromAction(
                () -> performTracking(filteredSearch, fields)
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(() -> {
            subscriptions.remove(subscription);
        }, e -> {
            subscriptions.remove(subscription);
            errorTracking.trackError(e);
        }));
    }

    private void performTracking(VibboFilteredSearch filteredSearch, Map<String, Field> fields) {
    }
}
