/*
 * Lets the user pick a location on a map and returns it to the calling activity as a result. The
 * map camera drives everything: when it stops moving, its target is reverse-geocoded through the
 * presenter, which calls back into showLocationInfo to fill the marker bubble and search field. In
 * portrait, a bottom sheet holds a places autocomplete list; choosing a prediction fetches the
 * place and moves the camera, which starts the same geocoding path. The send button hands the
 * current name, address and camera target to the presenter, which answers with sendLocation or
 * sendLocationError.
 */
package com.oblera.domain.messaging.ui.location

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Geocoder
import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompletePrediction
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.oblera.domain.messaging.model.LocationAddress
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.view.KeyboardAwareRelativeLayout
import com.oblera.domain.messaging.ui.presenters.LocationPresenter
import com.oblera.domain.messaging.ui.utils.convertDpToPixels
import com.oblera.domain.messaging.ui.utils.hideKeyboard
import com.oblera.domain.messaging.ui.utils.isPortrait
import com.oblera.domain.messaging.ui.utils.showKeyboard
import com.oblera.domain.messaging.utils.isNotNull
import java.util.Arrays
import timber.log.Timber

class LocationActivity : AppCompatActivity(), LocationPresenter.Ui, OnMapReadyCallback,
  LocationAutocompleteAdapter.OnLocationAutocompleteItemClick {

  /**
   * Formatted address of the current pick; passed to createLocation together with name and cleared
   * with it when geocoding fails.
   */
  private var address: String? = null
  /**
   * Created only in portrait, so every access is guarded by isPortrait; an unguarded access in
   * landscape would throw because it was never initialised.
   */
  private lateinit var autocompleteAdapter: LocationAutocompleteAdapter
  /**
   * Null in landscape, which is why keyboard, back and collapse handling all go through safe
   * calls.
   */
  private var bottomSheetBehavior: BottomSheetBehavior<FrameLayout>? = null
  /**
   * Camera target recorded at the last idle event; feeds geocoding and the autocomplete bounds.
   */
  private var currentLatLngPosition: LatLng? = null
  private lateinit var geocoder: Geocoder
  private var googleMap: GoogleMap? = null
  private var lastKnownLocation: Location? = null
  private lateinit var mFusedLocationProviderClient: FusedLocationProviderClient
  private var mapView: View? = null
  private var name: String? = null
  /**
   * Display name of a place chosen from autocomplete, kept only until the next showLocationInfo
   * uses it in place of the geocoded short address.
   */
  private var placeName: String? = null
  private lateinit var placesClient: PlacesClient
  private val rootView by lazy { findViewById<KeyboardAwareRelativeLayout>(R.id.mc_root_view_location) }
  private val autocompleteLayoutContent by lazy { findViewById<LinearLayout>(R.id.mc_autocomplete_layout_content) }
  private val autocompleteEditText by lazy { findViewById<EditText>(R.id.mc_autocomplete_edit_text) }
  private val autocompleteRecyclerView by lazy { findViewById<RecyclerView>(R.id.mc_autocomplete_recycler_view) }
  private val markerBubbleTitle by lazy { findViewById<TextView>(R.id.mc_location_marker_title) }
  private val linearLayoutBubble by lazy { findViewById<LinearLayout>(R.id.mc_linear_layout_bubble) }
  private val mapCustomMarker by lazy { findViewById<ImageView>(R.id.mc_location_marker) }
  private val placesApiKey = MessagingUI.objectLocator.providePlacesApiKey()
  private val locationPresenter = MessagingUI.objectLocator.provideLocationPresenter(this)
  private val getLocationAutocompletePredictions = MessagingUI.objectLocator.provideGetLocationAutocompletePredictions()

  /**
   * UI setup runs before initServices because initServices hands the places client to the adapter
   * that initUiComponents creates.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.mc_location_activity)
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    initUiComponents()
    initKeyBoardListener()
    initServices()
  }

  /**
   * Does nothing until the map is ready or while fine location permission is missing; on success
   * it adds 100dp of top padding and centres the camera at zoom 15 on the last fix.
   */
  private fun getDeviceLocation() {
    googleMap?.let { map ->
      try {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) return
        mFusedLocationProviderClient.lastLocation.addOnCompleteListener(this, OnCompleteListener { task ->
          if (task.isSuccessful && isNotNull(task.result)) {
            lastKnownLocation = task.result
            convertDpToPixels(this, 100)?.let { map.setPadding(0, it.toInt(), 0, 0) }
            lastKnownLocation?.let { map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 15f)) }
          } else {
            map.isMyLocationEnabled = false
            lastKnownLocation = null
          }
        })
      } catch (e: SecurityException) {
        map.isMyLocationEnabled = false
        lastKnownLocation = null
        Timber.e(e, "getDeviceLocation()")
      }
    }
  }

  /**
   * Exactly (0.0, 0.0) is skipped; any other target, such as (0.0, 12.5), is sent to the presenter
   * for reverse geocoding.
   */
  private fun getGeocoderAddress() {
    currentLatLngPosition?.let {
      if (it.latitude != 0.0 || it.longitude != 0.0) {
        locationPresenter.formatAndShowAddress(geocoder, it.latitude, it.longitude)
      }
    }
  }

  private fun initKeyBoardListener() {
    // Showing the keyboard expands the sheet and hiding it collapses the sheet; the sheet callback
    // in the portrait setup closes the keyboard on collapse.
    rootView.setListener { isKeyboardVisible ->
      bottomSheetBehavior?.let {
        if (!isKeyboardVisible) it.state = BottomSheetBehavior.STATE_COLLAPSED
        else it.state = BottomSheetBehavior.STATE_EXPANDED
      }
    }
  }

  private fun initServices() {
    synchronized(this) {
      geocoder = Geocoder(this)
      // placesClient is assigned only when a key is provided, and the adapter receives it only in
      // portrait, where the adapter exists.
      placesApiKey?.let {
        Places.initializeWithNewPlacesApiEnabled(applicationContext, it)
        placesClient = Places.createClient(this)
        if (isPortrait(this)) autocompleteAdapter.setPlacesClient(placesClient)
      }
      mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(this)
    }
  }

  private fun initUiComponents() {
    val close = findViewById<ImageView>(R.id.mc_location_close)
    val sendLocation = findViewById<Button>(R.id.mc_send_location_button)
    initUiComponentsForPortrait()
    close.setOnClickListener { finish() }
    // The camera target at the moment of the tap is sent, not currentLatLngPosition, so the pick
    // matches what sits under the marker.
    sendLocation.setOnClickListener { googleMap?.let { locationPresenter.createLocation(address, name, it.cameraPosition.target) } }
    val mapFragment = supportFragmentManager.findFragmentById(R.id.mc_location_map_fragment) as SupportMapFragment
    mapView = mapFragment.view
    mapFragment.getMapAsync(this)
  }

  @SuppressLint("ClickableViewAccessibility")
  private fun initUiComponentsForPortrait() {
    if (isPortrait(this)) {
      bottomSheetBehavior = BottomSheetBehavior.from(findViewById<FrameLayout>(R.id.mc_container_bottom_sheet))
      autocompleteEditText.setCompoundDrawablesWithIntrinsicBounds(null, null, AppCompatResources.getDrawable(this, R.drawable.ic_close_grey_24dp), null)
      autocompleteEditText.setOnTouchListener(object : View.OnTouchListener {
        override fun onTouch(view: View, event: MotionEvent): Boolean {
          // Index 2 of compoundDrawables is the right-hand drawable; a release inside a strip at
          // the right edge as wide as that icon clears the text and reopens the keyboard, and
          // returning true consumes the touch.
          if (event.action == MotionEvent.ACTION_UP && isNotNull(autocompleteEditText.compoundDrawables[2])) {
            if (event.rawX >= autocompleteEditText.right - autocompleteEditText.compoundDrawables[2].bounds.width()) {
              autocompleteEditText.setText("")
              autocompleteEditText.isFocusableInTouchMode = true
              autocompleteEditText.requestFocus()
              showKeyboard(this@LocationActivity, autocompleteRecyclerView)
              return true
            }
          }
          return false
        }
      })
      var useMyCurrentLocationButton = findViewById<LinearLayout>(R.id.mc_use_my_current_location)
      // Removes itself on the first layout pass, so the peek height is set once to the measured
      // height of the search content.
      autocompleteLayoutContent.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {
          autocompleteLayoutContent.viewTreeObserver.removeOnGlobalLayoutListener(this)
          bottomSheetBehavior?.setPeekHeight(autocompleteLayoutContent.measuredHeight)
        }
      })
      bottomSheetBehavior?.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
        override fun onStateChanged(bottomSheet: View, newState: Int) {
          if (newState == BottomSheetBehavior.STATE_COLLAPSED) hideKeyboard(this@LocationActivity)
        }

        override fun onSlide(bottomSheet: View, slideOffset: Float) {}
      })
      autocompleteAdapter = LocationAutocompleteAdapter(null, this, getLocationAutocompletePredictions)
      autocompleteEditText.addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(editable: Editable) {
          // The clear icon is shown only while the field has text, and the search icon stays on
          // the left.
          val eraseIcon = if (autocompleteEditText.text.toString().isEmpty()) 0 else R.drawable.ic_close_grey_24dp
          autocompleteEditText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.mc_search_autocomplete_icon_selector, 0, eraseIcon, 0)
        }

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
          // Each change re-runs the adapter's filter with the full current text, not just the
          // inserted part.
          autocompleteAdapter.filter.filter(s.toString())
        }

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
      })
      useMyCurrentLocationButton.setOnClickListener(object : View.OnClickListener {
        override fun onClick(view: View) {
          if (ContextCompat.checkSelfPermission(this@LocationActivity, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Request code 303 is the one onRequestPermissionsResult checks before refreshing the
            // location UI.
            ActivityCompat.requestPermissions(this@LocationActivity, arrayOf(android.Manifest.permission.ACCESS_FINE_LOCATION), 303)
            updateLocationUI()
            getDeviceLocation()
          }
          // Moves to the last known fix only if one was obtained; otherwise the camera and sheet
          // stay as they are.
          googleMap?.let { map ->
            lastKnownLocation?.let {
              map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(it.latitude, it.longitude), 15f))
              bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
            }
          }
        }
      })
    }
  }

  /**
   * Builds a square of plus and minus delta degrees around the point, for example (10, 20) with
   * delta 1.0 gives southwest (9, 19) and northeast (11, 21).
   */
  private fun latLngBoundsForCurrentLocation(latLng: LatLng, delta: Double): LatLngBounds {
    val northeast = LatLng(latLng.latitude + delta, latLng.longitude + delta)
    val southwest = LatLng(latLng.latitude - delta, latLng.longitude - delta)
    return LatLngBounds.builder().also {
      it.include(northeast)
      it.include(southwest)
    }.build()
  }

  /**
   * Runs when the camera settles: the bubble starts transparent and fades in 200 ms after the
   * marker begins dropping back to its resting place.
   */
  private fun markerAndBubbleAnimationDown() {
    linearLayoutBubble.visibility = View.VISIBLE
    linearLayoutBubble.alpha = 0f
    linearLayoutBubble.animate().translationY(0f).setDuration(200).setStartDelay(200).alpha(1f)
    mapCustomMarker.animate().translationY(0f).setDuration(200)
  }

  private fun markerAndBubbleAnimationUp() {
    // Start delay is set to 0 because each view reuses one animator, whose delay would otherwise
    // stay at the 200 ms set by the down animation.
    linearLayoutBubble.animate().translationY(-100f).setDuration(200).setStartDelay(0).alpha(0f)
    mapCustomMarker.animate().translationY(-100f).setDuration(200)
  }

  private fun setLocationButtonPosition() {
    mapView?.let {
      // Takes the view with the parsed id from the parent of the first parsed-id view inside the
      // map fragment's view and pins it to the bottom right with 30 px margins; nothing changes if
      // the first view is absent.
      if (isNotNull(it.findViewById<View>(Integer.parseInt("1")))) {
        val locationButton = (it.findViewById<View>(Integer.parseInt("1")).parent as View).findViewById<View>(Integer.parseInt("2"))
        val rlp = locationButton.layoutParams as RelativeLayout.LayoutParams
        // An anchor of 0 removes the top rule and RelativeLayout.TRUE sets the bottom rule,
        // moving the button to the bottom.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0)
        rlp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE)
        rlp.setMargins(0, 0, 30, 30)
      }
    }
  }

  private fun showLocationInfoInBubble() {
    googleMap?.let {
      currentLatLngPosition = it.cameraPosition.target
      getGeocoderAddress()
    }
  }

  /**
   * Biases autocomplete results toward a box of one degree each way around the last camera target;
   * portrait only.
   */
  private fun updateAutocompleteLatLngBounds() {
    currentLatLngPosition?.let { if (isPortrait(this)) autocompleteAdapter.setLatLngBounds(latLngBoundsForCurrentLocation(it, 1.0)) }
  }

  /**
   * Storing placeName here lets the geocoding started by the camera move show the place's own name
   * instead of the geocoded short address.
   */
  private fun updateLocationPosition(place: Place) {
    placeName = place.displayName
    address = place.formattedAddress
    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
    googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(place.location, 15f))
    autocompleteEditText.setText(placeName)
  }

  /**
   * In portrait the map's own my-location button is hidden, leaving the button in the bottom
   * sheet; without permission the stored fix is also dropped.
   */
  private fun updateLocationUI() {
    googleMap?.let {
      if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
        it.isMyLocationEnabled = true
        it.uiSettings.isMyLocationButtonEnabled = !isPortrait(this)
      } else {
        it.isMyLocationEnabled = false
        lastKnownLocation = null
      }
    }
  }


  /**
   * An expanded sheet is collapsed first; a collapsed sheet, or landscape with no sheet, falls
   * through to the default back handling.
   */
  override fun onBackPressed() {
    bottomSheetBehavior?.let {
      if (it.state == BottomSheetBehavior.STATE_EXPANDED) {
        it.state = BottomSheetBehavior.STATE_COLLAPSED
      } else {
        super.onBackPressed()
      }
    } ?: run { super.onBackPressed() }
  }

  /**
   * Only a granted first result for request 303 enables the location layer and fetches the device
   * position.
   */
  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    if (requestCode == 303 && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
      updateLocationUI()
      getDeviceLocation()
    }
  }

  /**
   * Listeners are set here because they need the map: a camera move lifts the marker, and idle
   * drops it, geocodes the new target and updates the autocomplete bounds.
   */
  override fun onMapReady(map: GoogleMap) {
    googleMap = map
    setLocationButtonPosition()
    if (isPortrait(this)) autocompleteRecyclerView.adapter = autocompleteAdapter
    googleMap?.setOnCameraMoveStartedListener {
      markerAndBubbleAnimationUp()
    }
    googleMap?.setOnCameraIdleListener {
      markerAndBubbleAnimationDown()
      showLocationInfoInBubble()
      updateAutocompleteLatLngBounds()
    }
    updateLocationUI()
    getDeviceLocation()
  }

  /**
   * Called by the presenter after createLocation; the location is returned under "LOCATION_DATA"
   * with RESULT_OK and the activity closes.
   */
  override fun sendLocation(location: com.oblera.domain.messaging.ui.location.model.Location) {
    val returnIntent = Intent()
    Bundle().also { it.putParcelable("LOCATION_DATA", location) }.let { returnIntent.putExtras(it) }
    setResult(Activity.RESULT_OK, returnIntent)
    finish()
  }

  override fun sendLocationError() {
    Snackbar.make(rootView, R.string.mc_location_send_location_error, Snackbar.LENGTH_LONG).show()
  }

  /**
   * Requests only address, display name and coordinates; the sheet collapses at once, before the
   * fetch completes, and failures are only logged.
   */
  override fun showLocationAutocompleteItemInMap(autocompletePrediction: AutocompletePrediction) {
    val placeFields = Arrays.asList(Place.Field.FORMATTED_ADDRESS, Place.Field.DISPLAY_NAME, Place.Field.LOCATION)
    val request = FetchPlaceRequest.builder(autocompletePrediction.placeId, placeFields).build()
    placesClient.fetchPlace(request).apply {
      addOnSuccessListener(OnSuccessListener { response -> updateLocationPosition(response.place) })
      addOnFailureListener(OnFailureListener { exception -> if (exception is ApiException) Timber.e(exception, "Place not found") })
    }
    bottomSheetBehavior?.state = BottomSheetBehavior.STATE_COLLAPSED
  }

  /**
   * A pending placeName wins over the geocoded short address once and is then cleared, so later
   * camera moves show geocoded names again.
   */
  override fun showLocationInfo(locationAddress: LocationAddress) {
    name = locationAddress.shortAddress
    address = locationAddress.formattedAddress
    placeName?.let {
      name = it
      placeName = null
    }
    markerBubbleTitle.setText(name)
    if (isPortrait(this)) autocompleteEditText.setText(name)
  }

  /**
   * The bubble falls back to the raw coordinates, and name and address become null, so a send
   * after this passes nulls to the presenter.
   */
  override fun showLocationInfoError(throwable: Throwable) {
    Timber.e(throwable, "showLocationInfoError() ")
    currentLatLngPosition?.let { markerBubbleTitle.text = getString(R.string.mc_location_coordinates, it.latitude, it.longitude) }
    name = null
    address = null
  }
}
