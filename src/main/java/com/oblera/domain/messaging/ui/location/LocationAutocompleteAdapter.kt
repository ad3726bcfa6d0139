/*
 * RecyclerView adapter that lists place predictions and fills itself through Filterable. The
 * filter's performFiltering runs on a worker thread and calls the use case with whatever bounds
 * and client the adapter currently holds. publishResults then runs on the UI thread, swaps in the
 * new list and redraws. The places client has to be set through setPlacesClient before any query
 * can return rows. Row taps are reported to the listener with the tapped prediction.
 */
package com.oblera.domain.messaging.ui.location

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.net.PlacesClient
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.utils.isEmpty

class LocationAutocompleteAdapter(
    private var latLngBounds: LatLngBounds?,
    private val listener: OnLocationAutocompleteItemClick,
    private val getLocationAutocompletePredictions: GetLocationAutocompletePredictions
) : RecyclerView.Adapter<LocationAutocompleteAdapter.LocationAutocompleteViewHolder>(),
    Filterable {

    /**
     * Stays null until setPlacesClient is called; until then every filtering pass yields an empty
     * list.
     */
    private var placesClient: PlacesClient? = null

    private var autocompletePredictionList: List<AutocompletePrediction> = emptyList()

    override fun getFilter(): Filter =
        object : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults =
                FilterResults().apply {
                    // A null constraint leaves values null and count 0, so publishResults keeps
                    // the previous rows.
                    constraint?.run {
                        val completePredictions = getLocationAutocompletePredictions.execute(
                            query = constraint.toString(),
                            latLngBounds = latLngBounds,
                            placesClient = placesClient
                        )
                        values = completePredictions
                        count = completePredictions.size
                    }
                }

            override fun publishResults(constraint: CharSequence, results: FilterResults?) {
                // Replaces the list whenever values is non-null, so an empty result from a failed
                // or timed-out call clears the shown rows.
                results?.values?.run {
                    @Suppress("UNCHECKED_CAST")
                    autocompletePredictionList = results.values as List<AutocompletePrediction>
                    // The whole list is replaced, so every row is rebound.
                    notifyDataSetChanged()
                }
            }
        }

    override fun getItemCount() = autocompletePredictionList.size

    override fun onBindViewHolder(holder: LocationAutocompleteViewHolder, position: Int) {
        holder.bind(autocompletePredictionList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        LocationAutocompleteViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.mc_location_autocomplete_item_view, parent, false)
        )

    /**
     * Only affects the next filtering pass; rows already shown are not refetched.
     */
    fun setLatLngBounds(latLngBounds: LatLngBounds) {
        this.latLngBounds = latLngBounds
    }

    fun setPlacesClient(placesClient: PlacesClient) {
        this.placesClient = placesClient
    }

    inner class LocationAutocompleteViewHolder(private val view: View) :
        RecyclerView.ViewHolder(view) {

        private val address = view.findViewById<TextView>(R.id.mc_location_autocomplete_address)
        private val city = view.findViewById<TextView>(R.id.mc_location_autocomplete_city)

        fun bind(autocompletePrediction: AutocompletePrediction) {
            address.text = autocompletePrediction.getPrimaryText(null)
            // Hides the city line when the secondary text is empty, leaving only the address in
            // the row.
            if (autocompletePrediction.getSecondaryText(null).isEmpty()) {
                city.visibility = View.GONE
            } else {
                city.visibility = View.VISIBLE
                city.text = autocompletePrediction.getSecondaryText(null)
            }
            // Set on every bind because holders are reused, so a tap reports the prediction
            // currently bound to this row.
            view.setOnClickListener {
                listener.showLocationAutocompleteItemInMap(autocompletePrediction)
            }
        }

        fun getView() = view
    }

    interface OnLocationAutocompleteItemClick {
        fun showLocationAutocompleteItemInMap(autocompletePrediction: AutocompletePrediction)
    }
}
