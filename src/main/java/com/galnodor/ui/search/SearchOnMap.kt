/*
 * Lets the user pick an origin or a destination by panning a map, turns the map center into a
 * street address, and returns both addresses to the caller. onCreate reads the origin, the
 * destination and which field is being edited from the launching intent, and onMapReady centers on
 * the origin when it has a location and listens for the camera coming to rest. Each rest calls
 * updateAddress, which shows a loading state, bumps addressRequest and starts an AddressThread.
 * That thread looks the address up off the main thread and posts it back through the shared
 * main-looper handler, where it is applied only if no newer lookup has started. Continue stays
 * disabled until an address arrives; it then writes the camera center and that address into the
 * edited Address2 and finishes with RESULT_OK.
 */
package com.galnodor.ui.search

import android.app.Activity
import android.content.Intent
import android.location.Address
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.View
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MapStyleOptions
import com.galnodor.R
import com.galnodor.core.LogManager
import com.galnodor.databinding.SearchOnMapBinding
import com.galnodor.models.Address2
import com.galnodor.ui.base.BaseActivity
import com.galnodor.utils.AppUtils

class SearchOnMap : BaseActivity(), OnMapReadyCallback {

    companion object {
        const val TAG = "SearchOnMap"
    }

    private lateinit var binding: SearchOnMapBinding
    private var map: GoogleMap? = null
    private var origin: Address2 = Address2()
    private var destination: Address2 = Address2()
    private var selectedAddress: Address? = null
    /**
     * Bound to the main looper so that results from AddressThread touch views and fields only on
     * the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())
    /**
     * Counts lookups started so far; each AddressThread keeps the value from its creation. For
     * example, two pans start lookups 1 and 2; if lookup 1 finishes last, it sees 2 here and its
     * result is dropped.
     */
    private var addressRequest = 0
    /**
     * "INPUT_DESTINATION" makes Continue edit destination, and any other value makes it edit
     * origin; the actualFieldSelected extra replaces this default.
     */
    private var selectedField: String = "INPUT_DESTINATION"

    private fun onContinueClick(@Suppress("UNUSED_PARAMETER") view: View) {
        Log.d(TAG, "btnContinue.setOnClickListener")
        val currentMap = map
        val currentAddress = selectedAddress
        // Nothing happens until the map is ready and at least one lookup has stored an address.
        if (currentMap != null && currentAddress != null) {
            // The saved location is the current camera center, not coordinates taken from the
            // geocoded address.
            val target = currentMap.cameraPosition.target
            val selectedLocation = LatLng(target.latitude, target.longitude)
            if (selectedField == "INPUT_DESTINATION") {
                // The address's thoroughfare goes into id, subThoroughfare into street and the
                // first address line into name; the origin branch below maps them the same way.
                destination.id = currentAddress.thoroughfare
                destination.street = currentAddress.subThoroughfare
                destination.location = selectedLocation
                destination.name = currentAddress.getAddressLine(0)
            } else {
                origin.id = currentAddress.thoroughfare
                origin.street = currentAddress.subThoroughfare
                origin.location = selectedLocation
                origin.name = currentAddress.getAddressLine(0)
            }
            // Both addresses are returned, so the one not edited goes back as it was received;
            // inside apply, intent resolves to the activity's launching intent, so its
            // originSearch flag is passed back unchanged.
            val intent = Intent().apply {
                putExtra("origin", origin)
                putExtra("destination", destination)
                putExtra("originSearch", intent.getBooleanExtra("originSearch", false))
            }
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Each time panning stops, a new lookup starts; several threads may overlap and only the most
     * recently started one sets the address shown.
     */
    private fun onCameraIdle(googleMap: GoogleMap) {
        if (googleMap.cameraPosition.target != null) {
            updateAddress(googleMap.cameraPosition.target)
        }
    }

    private fun showAddressLoading() {
        binding.textAddress.text = getString(R.string.loading)
        // Disabled so Continue can't be pressed while selectedAddress may still hold the address
        // of the previous camera position.
        binding.btnContinue.setEnabled(false)
        binding.btnContinue.setBackgroundResource(R.drawable.border_continue_disabled)
    }

    private fun updateAddress(local: LatLng) {
        Log.d(TAG, "updateAddress local:$local")
        showAddressLoading()
        // Incremented before the thread is built, because the thread's constructor copies
        // addressRequest as its own request number.
        addressRequest++
        AddressThread(local, this).start()
    }

    // Resolves the address off the main thread and posts the result back to the UI
    private class AddressThread internal constructor(private val lng: LatLng, private val map: SearchOnMap) : HandlerThread("updateAddress") {

        /**
         * Read in the constructor, which runs on the main thread, so it equals the value
         * updateAddress has just set.
         */
        private val request = map.addressRequest

        private fun updateAddressText(searchOnMap: SearchOnMap, address: Address) {
            searchOnMap.enableContinueButton()
            searchOnMap.binding.textAddress.text = address.getAddressLine(0)
        }

        override fun run() {
            // When no address is found nothing is posted, so the label keeps the loading text and
            // Continue stays disabled.
            val found = AppUtils.getAddressFromLatLng(lng, map)
            if (found != null) {
                Log.d(TAG, "updateAddress convert success!")
                // The address is stored and shown on the main thread, and only if no newer lookup
                // has started since.
                map.handler.post {
                    if (request == map.addressRequest) {
                        map.selectedAddress = found
                        updateAddressText(map, found)
                    }
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SearchOnMapBinding.inflate(layoutInflater)
        setContentView(binding.root)

        LogManager.logEvent("search_on_map")
        setupActionBar()

        // onMapReady is called later; until then map stays null and Continue does nothing.
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)

        // Missing extras leave the empty Address2 defaults and destination mode in place.
        if (intent != null) {
            intent.getParcelableExtra<Address2>("origin")?.let {
                origin = it
            }
            intent.getParcelableExtra<Address2>("destination")?.let {
                destination = it
            }
            intent.getStringExtra("actualFieldSelected")?.let {
                selectedField = it
            }
        }
        // Only the exact value "INPUT_ORIGIN" selects the origin title, while Continue edits
        // origin for any value other than "INPUT_DESTINATION".
        setActionBarTitle(if (selectedField == "INPUT_ORIGIN") R.string.search_origin else R.string.search_destination)

        binding.btnContinue.setOnClickListener { onContinueClick(it) }
    }

    override fun onMapReady(googleMap: GoogleMap) {
        Log.d(TAG, "onMapReady")
        map = googleMap
        if (googleMap != null) {
            val originLocation = origin.location
            if (originLocation != null) {
                Log.d(TAG, "onMapReady zoom origin:$originLocation")
                // The camera moves at once at zoom 15.5, and updateAddress is called directly here
                // because the idle listener is attached only afterwards.
                val update = CameraUpdateFactory.newLatLngZoom(originLocation, 15.5f)
                googleMap.moveCamera(update)
                updateAddress(originLocation)
            }
            googleMap.setOnCameraIdleListener { onCameraIdle(googleMap) }
            googleMap.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.google_maps_style))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        Log.d(TAG, "onOptionsItemSelected")
        // Only the Up button has an action, but true is returned for every item.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return true
    }

    /**
     * Called from the runnable that AddressThread posts, once the lookup has produced an address
     * that is still current.
     */
    fun enableContinueButton() {
        binding.btnContinue.setEnabled(true)
        binding.btnContinue.setBackgroundResource(R.drawable.border_continue_search)
    }

}
