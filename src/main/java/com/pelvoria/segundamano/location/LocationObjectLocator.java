/*
 * Builds the location objects the app shares: a location stream that is gated on the fine-location
 * permission, and a LocationAgent. The agent's repository registers an in-memory last-location
 * source first and a provider-backed source second. That second source combines a Geocoder, the
 * last known location and the live location stream. getInstance keeps one instance tied to the
 * application context. That instance keeps one memory source, so agents from successive
 * createLocationAgent calls share it.
 */
package com.pelvoria.segundamano.location;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Geocoder;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.oblera.common.location.LocationAgent;
import com.oblera.common.location.repositories.LocationRepository;
import com.oblera.common.location.repositories.sources.LastLocationMemoryDataSource;
import com.oblera.common.location.repositories.sources.ProvidedLocationDataSource;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider;

/**
 * Similar to an object locator but gives references to shared instances that deal with location
 * features
 */
public class LocationObjectLocator {

  /**
   * Set by the first getInstance call; the contexts passed to later calls are ignored.
   */
  private static LocationObjectLocator instance;
  private final Context context;
  private LastLocationMemoryDataSource memoryDataSource;

  /**
   * Calling this directly bypasses getInstance and gives a separate locator with its own memory
   * source.
   */
  public LocationObjectLocator(Context context) {

    this.context = context;
  }

  public static LocationObjectLocator getInstance(Context context) {
    if (instance == null) {
      instance = new LocationObjectLocator(context.getApplicationContext());
    }
    return instance;
  }

  private Context getAppContext() {
    return context;
  }


  private Geocoder createGeocoder() {
    return new Geocoder(getAppContext());
  }

  private ProvidedLocationDataSource createProvidedDataSource() {

    return new ProvidedLocationDataSource(createGeocoder(),
        getLastKnownLocationObservable(), getLocationObservable());
  }

  /**
   * Unlike getLocationObservable, this method makes no permission check of its own.
   */
  @SuppressLint("MissingPermission")
  private Observable<Location> getLastKnownLocationObservable() {
    return new ReactiveLocationProvider(getAppContext())
        .getLastKnownLocation();
  }

  private LastLocationMemoryDataSource getMemoryDataSource() {
    // Created once per locator, so every repository from createLocationRepository reads and writes
    // the same memory source.
    if (memoryDataSource == null) {
      memoryDataSource = new LastLocationMemoryDataSource();
    }
    return memoryDataSource;
  }

  private LocationRepository createLocationRepository() {
    return LocationRepository.builder()
        .addLocationDataSource(getMemoryDataSource())
        .addLocationDataSource(createProvidedDataSource()).build();
  }

  public Observable<Location> getLocationObservable() {
    @SuppressLint("MissingPermission") Observable<Location> observable;
    // The permission is checked on each call, so a grant made later takes effect on the next call.
    boolean granted = ContextCompat.checkSelfPermission(context,
        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    if (granted) {
      ReactiveLocationProvider reactiveLocationProvider = new ReactiveLocationProvider(getAppContext());
      // The last known location is used first, and live updates are subscribed to only if it
      // completes empty. The one-second timeout also applies between updates. So if no fix arrives
      // within a second, or updates pause longer than that, the stream switches to the "No
      // location found" error.
      observable = reactiveLocationProvider
          .getLastKnownLocation()
          .switchIfEmpty(reactiveLocationProvider
              .getUpdatedLocation(LocationRequest.create()))
          .timeout(1, TimeUnit.SECONDS, Schedulers.io(),
              Observable.error(new Exception("No location found")));
    } else {
      observable = Observable
          .error(new SecurityException("Permission android.permission.ACCESS_FINE_LOCATION not granted"));
    }
    return observable;
  }

  public LocationAgent createLocationAgent() {
    return new LocationAgent(createLocationRepository());
  }
}
