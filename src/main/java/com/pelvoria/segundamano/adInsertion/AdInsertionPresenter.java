/*
 * Extends the form-builder presenter for ad creation with specialised submit handling and location
 * support. A LoginException asks the view to sign in, a location exception shows the location
 * dialog, and other errors use the base handling. On success the saved form status is cleared,
 * then the view is told about the created ad. submitWithLocation creates the ad with an explicit
 * location and also stores it as the user's location.
 */
package com.pelvoria.segundamano.adInsertion;

import com.pelvoria.segundamano.adInsertion.exception.AdInsertionLocationException;
import com.pelvoria.segundamano.adInsertion.models.AdCreated;
import com.pelvoria.segundamano.adInsertion.usecase.DoCreateAd;
import com.pelvoria.segundamano.adInsertion.usecase.DoSetUserLocation;
import com.oblera.formbuilder.entities.LocationMap;
import com.oblera.formbuilder.presenters.FormBuilderPresenter;
import com.oblera.formbuilder.usecases.DoGetFormPage;
import com.oblera.formbuilder.usecases.DoLoad;
import com.oblera.formbuilder.usecases.DoSaveFormStatus;
import com.oblera.formbuilder.usecases.DoSetFieldValue;
import com.oblera.formbuilder.usecases.ImagesUseCases;

import hu.akarnokd.rxjava3.bridge.RxJavaBridge;

import io.reactivex.Single;

import javax.security.auth.login.LoginException;

public class AdInsertionPresenter extends FormBuilderPresenter<AdCreated> {

    /**
     * No-op views are held until the setters are called and again after stop. Calls made before
     * attachment or after stop therefore do nothing.
     */
    private final FormCreateAdViewInterface nullView = new FormCreateAdViewInterface.NullCreateAdView();
    private final FormUserLocationInterface nullLocationView = new FormUserLocationInterface.NullFormUserLocationInterface();
    private final DoCreateAd createAd;
    private final DoSetUserLocation setUserLocation;
    private FormCreateAdViewInterface adView;
    private FormUserLocationInterface locationView;

    public AdInsertionPresenter(DoLoad doLoad, DoCreateAd doSubmitForm, DoSetFieldValue doSetFieldValue, DoGetFormPage doGetFormPage, ImagesUseCases doImagesUseCases, DoSaveFormStatus doSaveFormStatus, DoSetUserLocation setUserLocation) {
        super(doLoad, doSubmitForm, doSetFieldValue, doGetFormPage, doImagesUseCases, doSaveFormStatus);
        this.createAd = doSubmitForm;
        this.setUserLocation = setUserLocation;
        this.adView = nullView;
        this.locationView = nullLocationView;
    }

    private void saveAndNotify(AdCreated adCreated) {

        // Both the success and error branches call onAdCreated, so a failure to clear the saved
        // status does not hold back the result.
        compositeDisposable.add(doSaveFormStatus.clearFormStatus(form)
                .subscribeOn(subscribeOnScheduler)
                .observeOn(scheduler)
                .subscribe(
                        next -> adView.onAdCreated(adCreated),
                        error -> adView.onAdCreated(adCreated)
                )
        );
    }

    @Override
    protected void onSubmitError(Throwable e) {
        if (e instanceof LoginException) {
            adView.openSignIn();
        } else if (e instanceof AdInsertionLocationException) {
            adView.showLocationError();
        } else {
            super.onSubmitError(e);
        }
    }

    @Override
    public void stop() {
        super.stop();
        this.adView = nullView;
        this.locationView = nullLocationView;
    }

    public void submitWithLocation(LocationMap locationMap) {
        // The base view is told a submit has started. Results then pass through the same
        // onSubmitNext and onSubmitError as a normal submit.
        view.onSubmitForm();
        compositeDisposable.add(
                createAd.executeWithLocation(form, locationMap)
                        .subscribeOn(subscribeOnScheduler)
                        .observeOn(scheduler)
                        .subscribe(this::onSubmitNext, this::onSubmitError)
        );
        // The location save is subscribed right after the submit without waiting for it. Its
        // result and errors are handled separately and do not affect the submit.
        saveLocation(locationMap);
    }

    private void saveLocation(LocationMap locationMap) {

        compositeDisposable.add(
                RxJavaBridge.toV3Single(
                        Single.fromObservable(setUserLocation.setUserLocation(locationMap)))
                        .subscribeOn(subscribeOnScheduler)
                        .observeOn(scheduler)
                        .subscribe(result -> {

                        },
                        throwable -> {

                        }));
    }

    @Override
    protected void onSubmitNext(AdCreated adCreated) {
      saveAndNotify(adCreated);
    }

    public void setAdView(FormCreateAdViewInterface adView) {
        this.adView = adView;
    }

    public void setLocationView(FormUserLocationInterface locationView) {
        this.locationView = locationView;
    }

    /**
     * Both location calls go to whichever location view is attached; the no-op view ignores them.
     */
    public void openLocationPicker() {
        locationView.onLocationReset();
    }

    public void showFormPanel() {
        locationView.onLocationRequested();
    }
}
