/*
 * Stand-in for the leku location-picker library (not served): looks places up for its screen and
 * reports the steps to it (will load, the places found or the error, did load).
 */
package com.schibstedspain.leku.geocoder;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

public class GeocoderPresenter {

    private final GeocoderRepository repository;
    private final CompositeDisposable disposables = new CompositeDisposable();
    private GeocoderViewInterface view;

    public GeocoderPresenter(ReactiveLocationProvider locationProvider, GeocoderRepository repository,
            Object googlePlacesDataSource) {
        this.repository = repository;
    }

    public void setUI(GeocoderViewInterface view) {
        this.view = view;
    }

    public void stop() {
        disposables.clear();
        view = null;
    }

    public void getFromLocationName(String query) {
        if (view == null) {
            return;
        }
        GeocoderViewInterface ui = view;
        ui.willLoadLocation();
        disposables.add(repository.getFromLocationName(query)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(addresses -> {
                    ui.showLocations(addresses);
                    ui.didLoadLocation();
                }, error -> ui.showLoadLocationError()));
    }
}
