/*
 * Runs the main screen's side work for a Ui: start launches a background location request, resume
 * decides whether to show the carousel, and stop cancels pending location work. The location
 * result is not passed to the Ui, and failures go to the exception tracker. The carousel decision
 * depends on constructor values and the CarouselDataSource, which is told once the carousel has
 * been shown.
 */
package com.pelvoria.segundamano;

import android.content.Context;

import com.pelvoria.segundamano.carousel.CarouselDataSource;
import com.pelvoria.segundamano.error.ExceptionTrackingImpl;
import com.pelvoria.segundamano.location.LocationObjectLocator;
import com.renvivan.vibbo.user.auth.VibboAuthSession;

import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class MainPresenter
{
  private final Context context;
  private final int adCount;
  private final CarouselDataSource carouselDataSource;
  private final boolean skipCarousel;
  private final Ui ui;
  private CompositeDisposable disposables = new CompositeDisposable();
  private final ExceptionTrackingImpl exceptionTracking = new ExceptionTrackingImpl();
  
  public MainPresenter(Context context, Ui ui, boolean skipCarousel, CarouselDataSource carouselDataSource, int adCount)
  {
    this.context = context;
    VibboAuthSession.getVibboAuthSession(context.getApplicationContext());
    this.skipCarousel = skipCarousel;
    this.carouselDataSource = carouselDataSource;
    this.adCount = adCount;
    this.ui = ui;
  }
  
  private void showCarouselIfNeeded()
  {
    // adCount must be above 48, so 49 ads show the carousel and 48 do not. markAsShown runs only
    // after showCarousel, so shouldShow is updated only when the carousel actually appeared.
    if ((!skipCarousel) && (carouselDataSource.shouldShow()) && (adCount > 48))
    {
      ui.showCarousel();
      carouselDataSource.markAsShown();
    }
  }
  
  // Requests the location in the background, giving up silently after 5 seconds
  private void checkLocation()
  {
    // An empty or timed-out location maps to false and any location to true, but the subscriber
    // ignores the value; only errors reach trackError.
    Disposable disposable = LocationObjectLocator.getInstance(context).createLocationAgent().getLastOrCurrentLocation().timeout(5L, TimeUnit.SECONDS, Schedulers.io(), Observable.empty()).isEmpty().map(empty -> {
      return !empty;
    }).subscribeOn(Schedulers.io()).subscribe(hasLocation -> {}, exceptionTracking::trackError);
    
    disposables.add(disposable);
  }
  
  public void start()
  {
    checkLocation();
  }
  
  public void stop()
  {
    // clear disposes the added subscriptions but keeps the composite usable, so start can run
    // again after stop.
    disposables.clear();
  }
  
  public void resume()
  {
    showCarouselIfNeeded();
  }
  
  public static abstract interface Ui
  {
    public abstract void showCarousel();
  }
}
