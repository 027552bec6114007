/*
 * Drives the address search screen by turning typed queries, stored favorites and picked
 * suggestions into calls on SearchView. Queries go through autocomplete, which checks them and
 * dispatches to Google Places, HERE or Mapbox. Each search ends in view.showResults or
 * view.showMessage. A picked suggestion goes through selectItem, which fills in missing
 * coordinates (Places fetch, Parse cloud functions or device geocoding) before view.showSelection.
 * setConfigs must run before searching, because the bias bounds, bbox, token, country code and
 * location it stores start as zero or empty placeholders.
 */
package com.galnodor.ui.search

import base.BasePresenter

import android.util.Log

import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.Tasks
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.model.Place
import com.google.android.libraries.places.api.model.RectangularBounds
import com.google.android.libraries.places.api.net.FetchPlaceRequest
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest
import com.google.android.libraries.places.api.net.PlacesClient
import com.galnodor.R
import com.galnodor.core.LocationManager2
import com.galnodor.core.LogManager
import com.galnodor.data.PassengerPreferences
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.Address2
import com.galnodor.services.connect.RetrofitClient
import com.galnodor.utils.AppUtils
import com.galnodor.utils.FavoriteRepository
import com.galnodor.utils.ViewUtils
import com.parse.ParseCloud
import com.parse.ParseException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchPresenter(
    private val view: SearchView,
    private val database: AppRoomDatabase,
    private val sessionManager: PassengerPreferences,
    private var sessionToken: AutocompleteSessionToken?,
    private val placesClient: PlacesClient,
) : BasePresenter() {

    companion object {
        private const val TAG = "SearchPresenter"
    }

    private var location: LatLng = LatLng(0.0, 0.0)
    private var mapBoxToken: String = ""
    private var defaultCountryCode: String = ""
    /**
     * Mapbox bounding box as "minLng,minLat,maxLng,maxLat", built in setConfigs. It stays null
     * until setConfigs runs.
     */
    private var bbox: String? = null
    /**
     * Compared case-insensitively in autocomplete to reject a repeated query. Nothing in this
     * class assigns it, so it stays null here and that check never matches.
     */
    private var lastQuery: String? = null
    private var locationBiased = false
    /**
     * Counts accepted searches of the non-autocomplete (SAMPLE_*) types. Nothing in this class
     * resets it, so the cap of 10 applies for the presenter's lifetime.
     */
    private var sampleSearchCount = 0
    /**
     * Counts fallback top-destination fetches in loadFavorites, capped at 5 per presenter.
     */
    private var favoriteLoadCount = 0
    /**
     * Drives requestRide and validateWaypoints, not waypoints.size. It is moved only through
     * next/previousWaypointIndex, so it can disagree with the list.
     */
    private var waypointCount = 0
    private var locationBounds: RectangularBounds =
        RectangularBounds.newInstance(LatLng(0.0, 0.0), LatLng(0.0, 0.0))
    /**
     * Only ever appended to. requestRide hands this list to the view as suggestions.
     */
    private val waypoints = arrayListOf<Address2>()

    fun setSessionToken2(sToken: AutocompleteSessionToken?) {
        this.sessionToken = sToken
    }

    /**
     * Bounds passed to createBoundsInMeters are centred on location. The 15_000 one biases Google
     * predictions and the 200_000 one becomes the Mapbox bbox string.
     */
    fun setConfigs(
        location: LatLng,
        mapBoxToken: String,
        defaultCountryCode: String?,
        biased: Boolean
    ) {
        Log.d(TAG, "setConfigs")
        locationBounds = AppUtils.createBoundsInMeters(location, 15_000)
        val bounds = AppUtils.createBoundsInMeters(location, 200_000)
        bbox = StringBuilder().apply {
            append(bounds.southwest.longitude)
            append(",")
            append(bounds.southwest.latitude)
            append(",")
            append(bounds.northeast.longitude)
            append(",")
            append(bounds.northeast.latitude)
        }.toString()
        this.mapBoxToken = mapBoxToken
        // A null country code is stored as empty and passed as is to createHereApi.
        this.defaultCountryCode = defaultCountryCode ?: ""
        this.location = location
        this.locationBiased = biased
    }

    /**
     * Postfix increment returns the count before the change, e.g. count 0 returns 0 and leaves 1.
     */
    fun nextWaypointIndex(): Int {
        return waypointCount++
    }

    /**
     * Also postfix, e.g. count 2 returns 2 and leaves 1. Nothing here stops it going below zero.
     */
    fun previousWaypointIndex(): Int {
        return waypointCount--
    }

    fun addWaypoint(address: Address2) {
        Log.d(TAG, "waypointsNew")
        waypoints.add(address)
    }

    /**
     * Chooses the empty state or the stored waypoint list by waypointCount alone.
     */
    fun requestRide() {
        Log.d(TAG, "callRequestRide:")
        if (waypointCount == 0) {
            view.showEmpty()
        } else {
            view.showSuggestions(waypoints)
        }
    }

    fun loadFavorites(bPickup: Boolean, userLocation: LatLng?) {
        Log.d(TAG, "loadFavorites isOrigin:$bPickup")
        // With no user location it returns before launching, so the view gets no page at all.
        val latLng = userLocation ?: return
        launch {
            try {
                var cached = false
                var favorites = FavoriteRepository.getNearbyFavorites(
                    database,
                    latLng,
                    bPickup,
                    10
                )
                // Falls back to remote top destinations only when no local favorite matched and
                // fewer than 5 fallbacks have run. After that, empty results are shown as an empty
                // page.
                if (favorites.isEmpty() && favoriteLoadCount < 5) {
                    favorites = FavoriteRepository.fetchTopDestinations(
                        currentPosition = latLng
                    )
                    // The remote list is trimmed to 10, matching the limit passed for local
                    // favorites.
                    if (favorites.size > 10) {
                        favorites = favorites.subList(0, 10)
                    }
                    // cached marks the page as coming from the remote fallback, and is passed as
                    // showPage's third argument.
                    favoriteLoadCount++
                    cached = true
                }
                val suggestions = arrayListOf<Address2>()
                for (favAddress in favorites) {
                    // bPickup picks the origin side of each favorite, otherwise the destination
                    // side. The address text serves as both id and name.
                    val suggestion = if (bPickup) {
                        Address2(
                            id = favAddress.originAddress,
                            name = favAddress.originAddress,
                            location = LatLng(favAddress.originLat, favAddress.originLng)
                        )
                    } else {
                        Address2(
                            id = favAddress.destinationAddress,
                            name = favAddress.destinationAddress,
                            location = LatLng(
                                favAddress.destinationLat,
                                favAddress.destinationLng
                            )
                        )
                    }
                    suggestions.add(suggestion)
                }
                // Keeps the first suggestion per address id. Two favorites to the same destination
                // collapse to one row.
                val distinctSuggestions = suggestions.distinctBy { it.id }
                ViewUtils.runOnMain {
                    view.showPage(
                        ArrayList(distinctSuggestions),
                        sessionManager.getLocalConfig().isFastRaceHidden(),
                        cached
                    )
                }
            } catch (ex: Exception) {
                // Failures only log, so the view keeps whatever it showed before.
                Log.d(TAG, "Exception e:${ex.message}")
                ex.printStackTrace()
            }
        }
    }

    /**
     * Gets coordinates before reporting the selection. Non-favorites, meaning Google AUTOCOMPLETE
     * results, are fetched by place id on the IO dispatcher. Favorites without a location go
     * through the Parse lookups. Favorites that already have a location go straight to
     * showSelection.
     */
    fun selectItem(result: Address2, actualFieldSelected: String) {
        Log.d(TAG, "setItemSelect")
        launch {
            if (!result.isFavorite) {
                try {
                    // getAutoCompletePlaceDetails blocks on Tasks.await, hence the IO context.
                    withContext(Dispatchers.IO) { getAutoCompletePlaceDetails(result) }
                } catch (ex: Exception) {
                    ViewUtils.runOnMain {
                        view.showMessage(R.string.general_address_data_search_error)
                    }
                    ex.printStackTrace()
                    // Returning here keeps showSelection from receiving an address without
                    // coordinates.
                    return@launch
                }
            } else if (result.location == null) {
                try {
                    // Unlike the branch above, this runs on the launch's own dispatcher. Only an
                    // exception escaping both Parse lookups lands in this catch.
                    getPlaceDetails(result)
                } catch (ex: Exception) {
                    ViewUtils.runOnMain {
                        view.showMessage(R.string.general_address_data_search_error)
                    }
                    ex.printStackTrace()
                    return@launch
                }
            }
            ViewUtils.runOnMain {
                view.showSelection(result, actualFieldSelected)
            }
        }
    }

    /**
     * The same string, general_origin, is reported for any blank id checked. Example:
     * waypointCount 2, first id "A", last id "A" passes the blank checks and reports
     * general_errors_duplicate. Only when every check passes is loading turned on.
     */
    fun validateWaypoints(mainWaypoint: Address2, firstWaypoint: Address2, lastWaypoint: Address2) {
        if (mainWaypoint.id.isNullOrBlank())
            return view.setLoading(false, R.string.general_origin)
        if (waypointCount == 1 && firstWaypoint.id.isNullOrBlank())
            return view.setLoading(false, R.string.general_origin)
        if (waypointCount == 2 && lastWaypoint.id.isNullOrBlank())
            return view.setLoading(false, R.string.general_origin)
        // With one waypoint, main is compared to first. With two, first is compared to last and
        // last to main.
        if ((waypointCount == 1 && mainWaypoint.id == firstWaypoint.id) ||
            (waypointCount == 2 && (firstWaypoint.id == lastWaypoint.id || lastWaypoint.id == mainWaypoint.id))
        ) {
            return view.setLoading(false, R.string.general_errors_duplicate)
        }
        view.setLoading(true, null)
    }

    /**
     * The country code is resolved inside the coroutine before any check. All checks, counting and
     * dispatch then run on the main thread.
     */
    fun autocomplete(
        defaultCountryCode: String,
        searchTerm: CharSequence,
        type: String,
        bRequestDirections: Boolean
    ) {
        launch {
            // The device-derived code wins. The argument is used only when LocationManager2
            // returns null.
            val countryCode = LocationManager2.getCountryCode() ?: defaultCountryCode
            ViewUtils.runOnMain {
                // Queries under 4 characters, e.g. "Rua", are refused with a message and never
                // counted or logged.
                if (searchTerm.isEmpty() || searchTerm.length < 4) {
                    view.showMessage(R.string.general_address_data_search_empty)
                    return@runOnMain
                }
                if (searchTerm.toString().equals(
                        lastQuery,
                        ignoreCase = true
                    )
                ) {
                    view.showMessage(R.string.general_address_data_search_empty_same)
                    return@runOnMain
                }
                // Searches that are not autocomplete types are limited to 10
                if (type != "AUTOCOMPLETE_GOOGLE" && type != "AUTOCOMPLETE_HERE_MAPS" &&
                    type != "AUTOCOMPLETE_MAPBOX"
                ) {
                    // The 11th and later SAMPLE_* searches get an empty result list instead of a
                    // message.
                    if (sampleSearchCount >= 10) {
                        view.showResults(arrayListOf())
                        return@runOnMain
                    }
                    sampleSearchCount++
                }
                // The event name depends on bRequestDirections, and only the query length is
                // logged, not the text.
                if (bRequestDirections)
                    LogManager.logEvent(
                        "search",
                        mapOf("chars" to searchTerm.length.toString())
                    )
                else
                    LogManager.logEvent(
                        "search_origin",
                        mapOf("chars" to searchTerm.length.toString())
                    )
                // An unrecognised type falls through silently after being counted and logged.
                // SAMPLE_GOOGLE passes isBasic true, so its results come back flagged as
                // favorites.
                when (type) {
                    "SAMPLE_MAPBOX", "AUTOCOMPLETE_MAPBOX" ->
                        searchByMapBox(searchTerm.toString())
                    "SAMPLE_HERE_MAPS", "AUTOCOMPLETE_HERE_MAPS" ->
                        searchByHereMaps(searchTerm.toString())
                    "SAMPLE_GOOGLE", "AUTOCOMPLETE_GOOGLE" ->
                        searchAutocomplete(
                            countryCode,
                            searchTerm.toString(),
                            type != "AUTOCOMPLETE_GOOGLE"
                        )
                }
            }
        }
    }

    /**
     * Requests only LAT_LNG for the place id stored in complement. A null complement returns
     * without changing location. Await errors are only logged; the outcome is decided by
     * task.isSuccessful, and a failed task throws so selectItem shows the error message.
     */
    @Throws(Exception::class)
    private fun getAutoCompletePlaceDetails(address: Address2) {
        Log.d(TAG, "getAutoCompletePlaceDetails")
        val placeId = address.complement ?: return
        val placeRequest =
            FetchPlaceRequest.builder(
                placeId,
                arrayListOf(Place.Field.LAT_LNG)
            )
                .setSessionToken(sessionToken)
                .build()
        val task = placesClient.fetchPlace(placeRequest)
        try {
            Tasks.await(task)
        } catch (ex: Exception) {
            Log.d(TAG, "setItemSelect: error: " + ex.message)
            ex.printStackTrace()
        }
        if (task.isSuccessful) {
            // A result without latLng leaves location null, and selectItem still reports the
            // selection.
            val location = task.result.place.latLng
            address.location =
                location?.let { LatLng(it.latitude, it.longitude) }
        } else {
            throw Exception("Request Fail!")
        }
    }

    /**
     * Saved addresses (ESTABLISHMENT predictions) go straight to geocodeSimpleSearch. Others first
     * try findPlaceLocation, and any failure there falls back to geocodeSimpleSearch. An exception
     * from that fallback propagates to selectItem.
     */
    @Suppress("UNCHECKED_CAST")
    @Throws(ParseException::class)
    private fun getPlaceDetails(address: Address2) {
        Log.d(TAG, "getPlaceDetails")
        if (address.isSaved) {
            geocodeAddress(address)
        } else {
            try {
                Log.d(TAG, "getPlaceDetails try with:findPlaceLocation")
                val response = ParseCloud.callFunction<HashMap<String, Any>>(
                    "findPlaceLocation",
                    mapOf("address" to address.name)
                )
                // The reply must hold a "location" map. A missing latitude or longitude makes !!
                // throw, which the catch below turns into the geocode fallback.
                if (response.containsKey("location") && response["location"] is HashMap<*, *>) {
                    val location =
                        response["location"] as HashMap<String, Double>
                    val lat = location["latitude"]!!
                    val long = location["longitude"]!!
                    address.location = LatLng(lat, long)
                    LogManager.logEvent("searchElastic")
                } else {
                    throw Exception("address data is invalid!")
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                Log.d(TAG, "findPlaceLocation Exception:" + ex.message)
                Log.d(TAG, "getPlaceDetails try with:geocodeSimpleSearch")
                geocodeAddress(address)
            }
        }
        // This lookup runs in its own coroutine and is not awaited, so city and street may be
        // filled after showSelection has run.
        address.location?.let { latLng ->
            launch {
                LocationManager2.getAddressByLocation(latLng.latitude, latLng.longitude)?.also { addressTemp ->
                    address.city = addressTemp.adminArea
                    address.neighborhood = addressTemp.subAdminArea
                    address.reference = addressTemp.subLocality
                    address.street = addressTemp.subThoroughfare
                }
            }
        }
    }

    @Throws(ParseException::class)
    private fun geocodeAddress(address: Address2) {
        // The reply is taken as a list of [latitude, longitude]. Any other shape throws a cast or
        // index exception to the caller.
        val location = ParseCloud.callFunction<Any>(
            "geocodeSimpleSearch",
            hashMapOf("descricao" to address.name, "placeId" to address.complement)
        ) as ArrayList<*>
        // Number conversion accepts integer or floating replies, e.g. [-23, -46.6] becomes
        // LatLng(-23.0, -46.6).
        address.location = LatLng(
            (location[0] as Number).toDouble(),
            (location[1] as Number).toDouble()
        )
        LogManager.logEvent("searchGeocoder")
    }

    /**
     * Predictions are biased toward locationBounds and limited to the resolved country.
     */
    private fun searchAutocomplete(defaultCountry: String, query: String, isBasic: Boolean) {
        Log.d(TAG, "searchAddressAutoComplete query:$query isBasic:$isBasic")
        launch {
            val request = FindAutocompletePredictionsRequest.builder().apply {
                setLocationBias(locationBounds)
                setCountry(defaultCountry)
                setQuery(query)
                // Only real autocomplete requests carry the session token, linking them to the
                // later fetchPlace billing session. Basic requests send neither it nor a
                // cancellation token.
                if (!isBasic) {
                    setSessionToken(this@SearchPresenter.sessionToken)
                    setCancellationToken(CancellationTokenSource().token)
                }
            }.build()
            val task = placesClient.findAutocompletePredictions(request)
            try {
                withContext(Dispatchers.IO) { Tasks.await(task) }
            } catch (ex: Exception) {
                ex.printStackTrace()
                Log.d(TAG, "searchAddressAutoComplete: error: " + ex.message)
            }
            val suggestions = arrayListOf<Address2>()
            // On any failure the list stays empty, and showResults still runs, so the view clears
            // rather than keeping old rows.
            if (task.isSuccessful) {
                val result = task.result
                if (result != null) {
                    result.autocompletePredictions.forEach { autocompletePrediction ->
                        suggestions.add(
                            Address2(
                                id = autocompletePrediction.getPrimaryText(null).toString(),
                                name = autocompletePrediction.getFullText(null).toString(),
                                complement = autocompletePrediction.placeId,
                                isFavorite = isBasic,
                                isSaved = autocompletePrediction.placeTypes.contains(Place.Type.ESTABLISHMENT)
                            )
                        )
                    }
                }
            }
            ViewUtils.runOnMain {
                Log.d(TAG, "getPredictions: size: ${suggestions.size}")
                view.showResults(suggestions)
            }
        }
    }

    /**
     * Searches near the configured location, sent as "lat,lng". A network or parse exception shows
     * a fixed message instead of results.
     */
    private fun searchByHereMaps(query: String) {
        Log.d(TAG, "searchAddressByHereMaps")
        launch {
            try {
                val countryCode = defaultCountryCode
                val response = RetrofitClient.createHereApi(
                    countryCode
                ).search(
                    query,
                    location.latitude.toString() + "," + location.longitude.toString()
                ).execute()
                val suggestions = arrayListOf<Address2>()
                if (response.isSuccessful && response.body() != null) {
                    response.body()?.items?.forEach {
                        val suggestion = Address2(
                            id = it.title,
                            name = it.address?.label ?: it.title
                        )
                        // A missing coordinate becomes 0.0, and items without a position keep a
                        // null location.
                        it.position?.let { position ->
                            suggestion.location = LatLng(position.lat ?: 0.0, position.lng ?: 0.0)
                        }
                        suggestions.add(suggestion)
                    }
                }
                ViewUtils.runOnMain {
                    view.showResults(suggestions)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                ViewUtils.runOnMain {
                    view.showMessage(2131886815)
                }
            }
        }
    }

    /**
     * Sends the query as a ".json" path segment, with proximity as "lng,lat" and the bbox from
     * setConfigs. The token is whatever setConfigs stored.
     */
    private fun searchByMapBox(query: String) {
        Log.d(TAG, "searchAddressByMapBox")
        launch {
            try {
                val response = RetrofitClient.createMapboxApi(
                    mapBoxToken
                ).geocode(
                    query + ".json",
                    true, "br", "pt", 5,
                    location.longitude.toString() + "," + location.latitude.toString(),
                    bbox
                ).execute()
                val suggestions = arrayListOf<Address2>()
                if (response.isSuccessful && response.body() != null) {
                    response.body()?.features?.forEach {
                        // Mapbox centers are [longitude, latitude], so indexes are swapped when
                        // building LatLng.
                        suggestions.add(
                            Address2(
                                id = it.text,
                                name = it.placeName,
                                location = LatLng(it.center[1], it.center[0])
                            )
                        )
                    }
                }
                ViewUtils.runOnMain {
                    view.showResults(suggestions)
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
                ViewUtils.runOnMain {
                    view.showMessage(2131886815)
                }
            }
        }
    }
}
