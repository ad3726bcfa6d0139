/*
 * Fills in a user's location in the background when the profile has none. schedule registers the
 * job to run on any network. onStartJob loads the user and keeps only one with no location or with
 * (0.0, 0.0). It then reads device locations, reverse geocodes each one, copies the address into
 * the user and uploads it. The subscription is kept so onStopJob can dispose it, and the job ends
 * through jobFinished on completion or error.
 */
package com.pelvoria.segundamano.services

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.job.JobInfo
import android.app.job.JobParameters
import android.app.job.JobScheduler
import android.app.job.JobService
import android.content.ComponentName
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.os.Build

import com.pelvoria.segundamano.Constants
import com.pelvoria.segundamano.error.ErrorTracking
import com.pelvoria.segundamano.error.ExceptionTrackingImpl
import com.google.android.gms.location.LocationRequest
import com.oblera.domain.privateuser.PrivateUser
import com.renvivan.vibbo.user.auth.AuthObjectLocator
import com.renvivan.vibbo.user.auth.UserInteractor

import hu.akarnokd.rxjava.interop.RxJavaInterop

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import pl.charmas.android.reactivelocation2.ReactiveLocationProvider

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
class LocateUserJobService : JobService() {

    private val errorTracking: ErrorTracking = ExceptionTrackingImpl()

    private var locationSubscription: io.reactivex.disposables.Disposable? = null

    companion object {
        @JvmStatic
        fun schedule(context: Context) {
            val scheduler = context.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler

            // This is a fixed job ID, and scheduling again with the same ID replaces a pending job
            // of this service.
            val jobInfo = JobInfo.Builder(1588, ComponentName(context, LocateUserJobService::class.java))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                .build()

            scheduler.schedule(jobInfo)
        }
    }

    private fun getUserInteractor() : UserInteractor {
        return AuthObjectLocator(this, Constants.apiGatewayUrl).getUserInteractor(Constants.apiUrl + Constants.pathPrefix, Constants.userApiUrl)
    }

    /**
     * Returning true keeps the job running until jobFinished. Every subscribe callback passes
     * reschedule false; a user who already has a location completes the chain without a value.
     */
    override fun onStartJob(params: JobParameters?): Boolean {
        val userInteractor : UserInteractor = getUserInteractor()
        val userObservable : Observable<PrivateUser> = RxJavaInterop.toV2Observable(userInteractor.myUserInfo)

        // This observable is built once but subscribed inside flatMap for each user that passes
        // the filter. It can emit twice, the last known fix and then the first update, so up to
        // two addresses and two uploads can follow.
        val currentLocation: Observable<Location> = getCurrentLocation()

        // retry(3) resubscribes the whole chain, which refetches the user and the locations, up to
        // three more times. A user at (0.0, 0.0) counts as unlocated, while one at (0.0, 3.1) is
        // filtered out.
        locationSubscription = userObservable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                // Only users without a known location are located
                .filter { u -> u.location == null || ( u.location!!.latitude == 0.0 && u.location!!.longitude == 0.0 ) }
                .flatMap(
                        { currentLocation.flatMap { l -> getAddress(l) } },
                        { u, a -> updateUserWithAddress(u, a) }
                 )
                .flatMap { u -> RxJavaInterop.toV2Observable(userInteractor.updateUserInfo(u).toObservable<Any>()) }
                .retry(3)
                .subscribe(
                        { },
                        {
                            // This is reached only after the fourth failed attempt.
                            errorTracking.trackError(it)
                            jobFinished(params!!, false)
                        },
                        { jobFinished(params!!, false) }
                )

        return true
    }

    private fun updateUserWithAddress(user: PrivateUser, address: Address): PrivateUser {
        // Only location and municipality are replaced, and the coordinates come from the geocoded
        // Address rather than the raw device Location.
        val u = PrivateUser.Builder().from(user)
        u.setLocation(com.oblera.domain.publicuser.Location(address.latitude, address.longitude))
        u.setMunicipality(address.locality)
        return u.build()
    }

    /**
     * At most one result is requested on an io thread. An empty list completes without a value, so
     * that location produces no upload.
     */
    private fun getAddress(location: Location): Observable<Address> {
        return Observable
                .fromCallable { Geocoder(this).getFromLocation(location.latitude, location.longitude, 1) }
                .subscribeOn(Schedulers.io())
                .flatMap<Address> { Observable.fromIterable(it) }
                .firstElement().toObservable()
    }

    // Last known location followed by the first fresh location update
    @SuppressLint("MissingPermission")
    private fun getCurrentLocation(): Observable<Location> {
        val provider = ReactiveLocationProvider(this)
        val lastKnown = provider.lastKnownLocation
        // firstElement stops listening after the first fix from a default LocationRequest.
        val updatedLocation = provider.getUpdatedLocation(LocationRequest.create()).firstElement().toObservable()
        return lastKnown.concatWith(updatedLocation)
    }

    override fun onStopJob(params: JobParameters?): Boolean {
        // Returning true asks the system to reschedule the stopped job.
        locationSubscription?.dispose()
        return true
    }
}
