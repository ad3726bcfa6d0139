/*
 * Shows a location message as a bubble with a title, direction text and an embedded map centred on
 * a marker. Two presenters split the work. The factory-made messagePresenter handles the generic
 * message and content clicks, and LocationMessagePresenter drives the title, direction and camera
 * through the Ui callbacks here. The map arrives asynchronously, so render and onMapReady can come
 * in either order. That is why both the message and the map are stored and each path checks for
 * the other. This renderer is handed to rendererLifeCycleBinder, and its delegate methods pass
 * lifecycle events on to the MapView.
 */
package com.oblera.domain.messaging.ui.conversation.renderers

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.oblera.domain.messaging.model.message.Message
import com.oblera.domain.messaging.ui.MessagingUI
import com.oblera.domain.messaging.ui.MessagingUIObjectLocator
import com.oblera.domain.messaging.ui.R
import com.oblera.domain.messaging.ui.base.renderers.RendererFactory
import com.oblera.domain.messaging.ui.location.LocationMessageClickListener
import com.oblera.domain.messaging.ui.presenters.LocationMessagePresenter
import com.oblera.domain.messaging.ui.presenters.MessagePresenterFactory
import com.oblera.domain.messaging.ui.utils.BitmapExtractor
import com.oblera.domain.messaging.ui.utils.MessagingImageResourceProvider
import com.oblera.domain.messaging.ui.utils.views.RoundedMapView
import com.oblera.domain.messaging.usecases.GetPreviousMessages
import timber.log.Timber
import unnamed.itemContext

class LocationMessageRenderer(
	rootView: View,
	bundle: Bundle?,
	glideRequestManager: RequestManager,
	messagingImageResourceProvider: MessagingImageResourceProvider,
	private val bitmapExtractor: BitmapExtractor,
	messagePresenterFactory: MessagePresenterFactory,
	rendererLifeCycleBinder: RendererFactory.RendererLifeCycleBinder,
	previousMessages: GetPreviousMessages,
	objectLocator: MessagingUIObjectLocator = MessagingUI.objectLocator
) : AbstractMessageRenderer<Message>(
	rootView,
	R.drawable.mc_conversation_message_bubble_in_with_image,
	R.drawable.mc_conversation_message_bubble_in_with_image,
	R.drawable.mc_conversation_message_bubble_out_with_image,
	R.drawable.mc_conversation_message_bubble_out_with_image,
	glideRequestManager,
	messagingImageResourceProvider
),
	OnMapReadyCallback,
	LocationMessagePresenter.Ui,
	LocationMessageClickListener.IntentOpener {

	private val mapView: RoundedMapView = rootView.findViewById(R.id.mc_message_map_view)
	private val titleTextView: TextView = rootView.findViewById(R.id.mc_location_message_title)
	private val messageContainer: LinearLayout = rootView.findViewById(R.id.mc_location_message_container)
	private val locationMessagePresenter: LocationMessagePresenter

	/**
	 * Null until onMapReady, and stays null if map creation failed in init; moveCameraToPosition
	 * does nothing while it is null.
	 */
	private var googleMap: GoogleMap? = null

	/**
	 * Kept so the previous pin can be removed before a new one is added.
	 */
	private var placeMarker: Marker? = null

	/**
	 * Last message given to render; onMapReady and showMessage read it and do nothing before the
	 * first render.
	 */
	private var message: Message? = null

	init {
		try {
			// onCreate has to precede getMapAsync. If either throws, the error is only logged and
			// onMapReady never arrives.
			mapView.onCreate(bundle)
			mapView.getMapAsync(this)
		} catch (ex: RuntimeException) {
			Timber.e(ex)
		}
		rendererLifeCycleBinder.bindToLifeCycle(this)
		// This renderer is passed as the IntentOpener, so intents from the listener are started
		// through openIntent with the row's context.
		val locationMessageClickListener: LocationMessageClickListener =
			LocationMessageClickListener.create(
				objectLocator.provideLocationMessageValidator(),
				objectLocator.provideLatLngUtil(),
				objectLocator.provideUriProviderWrapper(),
				this
			)
		messagePresenter = messagePresenterFactory.provideMessagePresenter(
			this,
			MESSAGE_WITH_LOCATION_PRESENTER_CREATOR.invoke(locationMessageClickListener),
			previousMessages
		)
		// A separate presenter from messagePresenter that handles only the location parts,
		// reporting back through the Ui methods below.
		locationMessagePresenter = LocationMessagePresenter(
			objectLocator.provideLatLngUtil(),
			this
		)
	}

	private fun bindViewListeners() {
		// Called on each render; setOnClickListener replaces the previous listener, so handlers do
		// not stack up.
		messageContent.setOnClickListener { messagePresenter.onContentClick() }
	}

	//region ::: RoundedMapView delegate
	fun onDestroy() {
		// Each delegate method wraps its MapView call so a RuntimeException is logged with the
		// method name instead of propagating.
		try {
			mapView.onDestroy()
		} catch (ex: RuntimeException) {
			Timber.e(ex, "onDestroy()")
		}
	}

	fun onLowMemory() {
		try {
			mapView.onLowMemory()
		} catch (ex: RuntimeException) {
			Timber.e(ex, "onLowMemory()")
		}
	}

	fun onPause() {
		try {
			mapView.onPause()
		} catch (ex: RuntimeException) {
			Timber.e(ex, "onPause()")
		}
	}

	fun onResume() {
		try {
			mapView.onResume()
		} catch (ex: RuntimeException) {
			Timber.e(ex, "onResume()")
		}
	}

	fun onSaveInstanceState(bundle: Bundle) {
		try {
			mapView.onSaveInstanceState(bundle)
		} catch (ex: RuntimeException) {
			Timber.e(ex, "onSaveInstanceState(...)")
		}
	}

	fun onStop() {
		try {
			mapView.onStop()
		} catch (ex: RuntimeException) {
			Timber.e(ex, "onStop()")
		}
	}
	//endregion

	override fun decorateViewContent(): LinearLayout {
		return messageContainer
	}

	override fun hideErrorView() {
	}

	override fun showErrorView() {
	}

	//region ::: IntentOpener

	override fun openIntent(intent: Intent) {
		itemContext.startActivity(intent)
	}

	//endregion

	//region ::: OnMapReadyCallback

	override fun onMapReady(googleMapProvided: GoogleMap) {
		googleMap = googleMapProvided
		// If the map becomes ready before any render, this is skipped and the presenter is not
		// told about the map here.
		message?.let {
			locationMessagePresenter.onMapReady(it)
		}
		googleMapProvided.uiSettings.setMapToolbarEnabled(true)
	}

	//endregion

	//region ::: LocationMessagePresenter.Ui

	override fun moveCameraToPosition(locationName: String?, latLng: LatLng) {

		googleMap?.let {
			// clear removes all markers and shapes from the map; the stored marker is also removed
			// before the new one is added.
			it.clear()
			placeMarker?.remove()

			val markerOptions = MarkerOptions()
				.position(latLng)
				.title(locationName)

			// If the vector drawable yields no bitmap, the marker keeps the default map pin.
			bitmapExtractor.getBitmapFromVectorDrawable(itemContext, R.drawable.ic_location_marker)?.let { markerBitmap ->
				markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBitmap))
			}

			placeMarker = it.addMarker(markerOptions)

			// Jumps without animation to zoom level 16, centred on the pin.
			it.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 16f))

			// The map view is only made visible once a position has been shown.
			mapView.visibility = View.VISIBLE
		}
	}

	override fun showLocationDirection(locationDirectionName: String?) {
		messageContent.text = locationDirectionName
	}

	override fun showLocationName(locationName: String?) {
		titleTextView.text = locationName
	}

	override fun showMessage(text: String) {
		// Re-renders the location parts from the stored message; nothing happens before the first
		// render.
		this.message?.let {
			locationMessagePresenter.render(it)
		}
	}

	//endregion

	override fun render(message: Message, position: Int) {
		super.render(message, position)
		// The message is stored before either presenter runs, so callbacks that read it during
		// rendering see the current one.
		this.message = message
		bindViewListeners()
		this.message?.let {
			messagePresenter.render(it)
			locationMessagePresenter.render(it)
		}
	}
}
