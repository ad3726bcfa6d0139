/*
 * Fetches place autocomplete predictions from the Places SDK synchronously, biased toward a
 * rectangular map area. execute returns an empty list when either the bounds or the client is
 * missing. Otherwise it builds a request with a fresh session token and blocks for up to 30
 * seconds on the task, returning the predictions. If the call fails, is interrupted or times out,
 * it logs and returns an empty list. Because the call blocks, callers must run it off the main
 * thread, as the adapter's filter does from performFiltering.
 */
package com.oblera.domain.messaging.ui.location

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse
import com.google.android.libraries.places.api.net.PlacesClient
import timber.log.Timber
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException

class GetLocationAutocompletePredictions {

    fun execute(
        query: String,
        latLngBounds: LatLngBounds?,
        placesClient: PlacesClient?
    ): List<AutocompletePrediction> =
        if (latLngBounds != null && placesClient != null) {
            getAutocompletePredictions(query, latLngBounds, placesClient)
        } else {
            emptyList()
        }

    private fun getAutocompletePredictions(
        query: String,
        latLngBounds: LatLngBounds,
        placesClient: PlacesClient
    ): List<AutocompletePrediction> {
        // A new token is created per call, so each query is sent as its own session.
        val token = AutocompleteSessionToken.newInstance()
        val autocompletePredictions = ConcurrentLinkedQueue<AutocompletePrediction>()

        // Copies the south-west and north-east corners into the Places bounds type; as a location
        // bias, results outside the area can still be returned.
        val bounds = RectangularBounds.newInstance(
            LatLng(latLngBounds.southwest.latitude, latLngBounds.southwest.longitude),
            LatLng(latLngBounds.northeast.latitude, latLngBounds.northeast.longitude)
        )

        val request: FindAutocompletePredictionsRequest =
            FindAutocompletePredictionsRequest.builder()
                .setLocationBias(bounds)
                .setSessionToken(token)
                .setQuery(query)
                .build()

        try {
            // Blocks the calling thread until the task completes or the timeout passes; a failed
            // task surfaces as ExecutionException wrapping its cause.
            val response: FindAutocompletePredictionsResponse = Tasks.await(
                placesClient.findAutocompletePredictions(request),
                PREDICTIONS_TIME_OUT_IN_MILLISECONDS,
                TimeUnit.MILLISECONDS
            )
            autocompletePredictions.addAll(response.autocompletePredictions)
        } catch (e: ExecutionException) {
            Timber.e(e, "ExecutionException when calling autocomplete predictions")
        } catch (e: InterruptedException) {
            Timber.e(e, "InterruptedException when calling autocomplete predictions")
        } catch (e: TimeoutException) {
            Timber.e(e, "TimeoutException when calling autocomplete predictions")
        }

        // The queue is filled only on success, so any caught exception yields an empty list rather
        // than an error.
        return autocompletePredictions.toList()
    }

    companion object {
        /**
         * 30 seconds, i.e. 30000 ms.
         */
        private val PREDICTIONS_TIME_OUT_IN_MILLISECONDS = TimeUnit.SECONDS.toMillis(30)
    }
}
