/*
 * Drives the main map screen. It picks the next screen from stored ride and flag state, and it
 * gates the search and ride entry points behind a logged-in user and a valid Parse session. It
 * also loads nearby drivers, promotions, the current city and the address under a point. Driver
 * searches go through shouldUpdateDrivers, which keeps lastLocation and lastLocationTime and
 * raises forceCitySearch; searchCity consumes that flag to refresh cityId. cityId is read by
 * runIfLoggedIn and searchPromotions, and promotionsLoading, set by the driver search, makes later
 * promotion searches return early. Work runs in coroutines launched on the presenter, and view
 * calls made from them are passed to ViewUtils.runOnMain.
 */
package com.galnodor.ui.main

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.util.Log
import base.BasePresenter
import base.BasePresenter.ParseErrorCode
import com.google.android.gms.maps.model.LatLng
import com.galnodor.R
import com.galnodor.core.LocationManager2
import com.galnodor.core.ParseClient
import com.galnodor.data.PassengerPreferences
import com.galnodor.data.RideStatus
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.models.Address2
import com.galnodor.models.City
import com.galnodor.models.PaymentMethods
import com.galnodor.models.PromotionCache
import com.galnodor.models.Service2
import com.galnodor.services.connect.RetrofitClient
import com.galnodor.utils.AppUtils
import com.galnodor.utils.ViewUtils
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseGeoPoint
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.io.IOException
import java.util.Locale
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.random.Random

/**
 * context is used only to build the Geocoder in hasAdministrativeArea; sessionManager holds the
 * ride state, local config, coupons, payment method and city id read and written here.
 */
class MainPresenter(
    private val context: Context,
    private val view: MainView,
    private val sessionManager: PassengerPreferences
) : BasePresenter() {
 
 companion object {
        const val TAG = "MainPresenter"
        /**
         * Key under which each driver map in the getDriversRealTime result holds its ParseGeoPoint
         * position.
         */
        private const val LOCATION_KEY: String = "localizacao"
        /**
         * refreshClientState skips showRefresh only when the profile's objectId equals this value;
         * a null profile still triggers it.
         */
        private const val CLIENT_DEFAULT_ID = "CLIENTDEFAULT"
    }

    /**
     * One map pin handed to showTabs, built either from a real driver in the cloud result or as a
     * fake pin near the user; mapIcon and vehicleType stay null when no matching service supplies
     * them.
     */
    data class DriverMarker(val location: LatLng, val mapIcon: String?, val vehicleType: Service2.VehicleType?)

    /**
     * Point where drivers were last fetched; null until the first shouldUpdateDrivers call, which
     * treats null as a forced update and a forced city search.
     */
    private var lastLocation: Location? = null
    /**
     * Wall-clock millis of that fetch, passed to ViewUtils.isTimeElapsed together with 45.
     */
    private var lastLocationTime: Long = 0L
    /**
     * Set once a search actually starts; while false, every shouldUpdateDrivers call that has a
     * previous location asks for an update.
     */
    private var firstRequestDrivers: Boolean = false
    /**
     * Set true when the driver result has no list or an empty list, and false when the list has
     * drivers; while true, searchPromotions returns at once. A null result leaves it unchanged.
     */
    private var promotionsLoading: Boolean = false
    /**
     * null means not looked up yet, and empty means the lookup found no city. runIfLoggedIn hides
     * progress instead of acting when it is blank, and searchPromotions stops when it is null or
     * blank.
     */
    private var cityId: String? = null
    /**
     * Raised by shouldUpdateDrivers on the first location or a jump over 25 km, and by
     * resolveAddress when a location was found; searchCity clears it.
     */
    private var forceCitySearch: Boolean = false
    /**
     * Replaced with a new instance on every hasAdministrativeArea call.
     */
    private var geocoder: Geocoder? = null
    /**
     * Filled from the profile's getAprovado in configureView. When it is false and the local
     * config requires approval, runIfLoggedIn shows the not-approved message instead of the
     * action; a null value does not match false, so it does not block.
     */
    private var hasFreeRide: Boolean? = false
    /**
     * Allows one recursive retry of searchDriversOnline, after a ParseException or an empty driver
     * list; this class only ever sets it to false.
     */
    private var allowRetry: Boolean = true

    /**
     * Decides whether a driver search is due and records the point and time when it is. Example: 6
     * km from the last fetch gives distanceKm 6 > 5, so it returns true and the base point moves.
     * At 3 km it returns true only if no search has started yet or the time check passes;
     * otherwise the base stays put, so several small moves add up until one check exceeds 5 km.
     */
    private fun shouldUpdateDrivers(currentLocation: LatLng): Boolean {
        Log.d(TAG, "checkLastLocationShowedDrivers:")
        var shouldUpdate = false

        // The Location is built with an empty provider name only so distanceTo can be called.
        val newLocation = Location("").apply {
            latitude = currentLocation.latitude
            longitude = currentLocation.longitude
        }

        if (lastLocation != null) {
            // distanceTo gives metres as a Float; dividing by 1000 gives kilometres, so 25300 m
            // becomes 25.3.
            val distanceMeters = lastLocation!!.distanceTo(newLocation)
            val distanceKm = distanceMeters / 1000

            val timeThreshold = ViewUtils.isTimeElapsed(45, lastLocationTime)

            Log.d(TAG, "Distance:$distanceKm firstRequestDrivers:$firstRequestDrivers time:$timeThreshold")

            // A jump over 25 km makes the next searchCity ignore its cached id, and it always
            // triggers an update too, since it is also over 5 km.
            if (distanceKm > 25) {
                forceCitySearch = true
            }

            // Point and time are replaced only when an update is granted, so a refused call keeps
            // measuring from the last fetch.
            if (distanceKm > 5 || !firstRequestDrivers || timeThreshold) {
                shouldUpdate = true
                lastLocationTime = System.currentTimeMillis()
                lastLocation = newLocation
            }
        } else {
            // First call: always update, record the point and time, and force a city lookup.
            Log.d(TAG, "lastLocationDriverShowed:null")
            shouldUpdate = true
            lastLocation = newLocation
            forceCitySearch = true
            lastLocationTime = System.currentTimeMillis()
        }

        return shouldUpdate
    }

    /**
     * Reads the stored last cashback in a coroutine and passes it to showBalance as a Double;
     * nothing is shown when none is stored.
     */
    fun checkCashbackLastRide() {
        Log.d(TAG, "checkCashbackLastRide")

        this@MainPresenter.launch {
            val lastCashback = sessionManager.lastCashback

            if (lastCashback != null) {
                ViewUtils.runOnMain {
                    view.showBalance(lastCashback.toDouble())
                }
            }
        }
    }

    /**
     * Checks its conditions from top to bottom: stored setting flag plus a stored ride value equal
     * to statusIdC, then consumeStoredFlag, then the pending-payment, done and default paths.
     */
    fun routeToNextScreen() {
        when {
            sessionManager.isSettingFlag &&
                sessionManager.storedRideValue.equals(RideStatus.statusIdC, ignoreCase = true) ->
                view.showOffline()

            // consumeStoredFlag is called only when the first branch did not match.
            sessionManager.consumeStoredFlag() ->
                view.showHome()

            else -> {
                // With isCurrentRidePayment false, isUsePixInRide true and a non-empty last ride
                // id, the view gets showUrl with that id. The method then returns before the
                // stored setting and id are cleared, so they are still there on the next call.
                if (!sessionManager.isCurrentRidePayment && sessionManager.isUsePixInRide) {
                    val lastId = sessionManager.lastRideId
                    if (!lastId.isNullOrEmpty()) {
                        view.showUrl(lastId)
                        return
                    }
                }

                // limpa os dados armazenados antes de seguir
                sessionManager.removeStoredSetting()

                sessionManager.clearStoredId()

                // When isDoneFlag is unset, configureView loads the profile and shows the main
                // status.
                if (sessionManager.isDoneFlag) {
                    view.showDone()
                } else {
                    configureView()
                }
            }
        }
    }

    /**
     * Keeps the stored payment method within what the city allows. A city with its own list limits
     * the choice to those ids, while a null cityId or a city without a list allows all active
     * methods. checkPaymentIsAvailable then picks the stored value using the company id. Any
     * exception is printed, and the stored method stays as it was.
     */
    private suspend fun updatePaymentMethods(cityId: String?, companyId: String?) {
        try {
            val cityPayments = cityId?.let { City.getPaymentMethodsForCity(it) }
            val allowedPayments = if (cityPayments != null) {
                PaymentMethods.getPaymentMethodsByIds(cityPayments)
            } else {
                PaymentMethods.getAllActivePayments()
            }

            val paymentMethod = sessionManager.paymentMethodActive

            sessionManager.paymentMethodActive =
                PaymentMethods.checkPaymentIsAvailable(paymentMethod, allowedPayments, companyId)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Runs the same session check as runIfLoggedIn, but without the blank-city and approval gates,
     * then opens the search through showNotice. The key is placesSearchType + "_" +
     * placesProvider, sent with the configured API key. For example, type "X" and provider "Y"
     * give "X_Y".
     */
    fun openOriginSearch() {
        Log.d(TAG, "openOriginSearch:")

        val currentUser = ParseUser.getCurrentUser()
        if (currentUser != null) {
            checkSession { code ->
                when (code) {
                    ParseErrorCode.SUCCESS -> {
                        val config = sessionManager.localConfig

                        // Both fields must be non-null; with only one set, the fixed
                        // AUTOCOMPLETE_GOOGLE or SAMPLE_GOOGLE key is sent with no API key, picked
                        // by isAutocompleteEnabled.
                        if (config.placesProvider != null && config.placesSearchType != null) {
                            view.showNotice(config.placesSearchType + "_" + config.placesProvider, config.placesApiKey)
                        } else {
                            view.showNotice(
                                if (config.isAutocompleteEnabled) "AUTOCOMPLETE_GOOGLE" else "SAMPLE_GOOGLE",
                                null
                            )
                        }
                    }

                    else -> handleParseError(code)
                }
            }
        } else {
            view.showRetry()
        }
    }

    /**
     * Uses the same key rule as openOriginSearch but delivers it through showDialog, and it goes
     * through runIfLoggedIn, so a blank cityId or an unapproved user stops it.
     */
    fun openDestinySearch() {
        Log.d(TAG, "openDestinySearch:")

        runIfLoggedIn {
            val config = sessionManager.localConfig

            if (config.placesProvider != null && config.placesSearchType != null) {
                view.showDialog(config.placesSearchType + "_" + config.placesProvider, config.placesApiKey)
            } else {
                view.showDialog(
                    if (config.isAutocompleteEnabled) "AUTOCOMPLETE_GOOGLE" else "SAMPLE_GOOGLE",
                    null
                )
            }
        }
    }

    /**
     * Sends an empty destination, with an empty id and null name, street and location, to
     * showProfile once runIfLoggedIn allows it.
     */
    fun openFastRace() {
        Log.d(TAG, "openFastRace:")

        val destination = Address2().apply {
            id = ""
            name = null
            street = null
            location = null
        }

        runIfLoggedIn {
            view.showProfile(destination)
        }
    }

    /**
     * Uses the favourite's address text as both id and name, with its stored coordinates as the
     * location.
     */
    fun openFavoriteDestiny(item: FavoriteAddress) {
        Log.d(TAG, "openFavoriteDestiny:")

        val destination = Address2().apply {
            id = item.destinationAddress
            name = item.destinationAddress
            location = LatLng(item.destinationLat, item.destinationLng)
        }

        runIfLoggedIn {
            view.showProfile(destination)
        }
    }

    fun openQrCodeRide() {
        Log.d(TAG, "openQrCodeRide:")

        runIfLoggedIn {
            view.showEmptyState()
        }
    }

    /**
     * Executa a ação fornecida somente se o usuário estiver logado e a sessão for válida.
     * Caso contrário, notifica a View.
     */
    private fun runIfLoggedIn(action: () -> Unit) {
        // Without a current Parse user, showRetry is called and no session check is made.
        if (ParseUser.getCurrentUser() != null) {
            checkSession { code ->
                when (code) {
                    ParseErrorCode.SUCCESS -> {
                        // A blank cityId, meaning a lookup that found no city, stops the action
                        // before the approval check; a null cityId, meaning no lookup yet, does
                        // not stop it.
                        if (cityId != null && cityId!!.isBlank()) {
                            view.hideProgress()
                        } else if (sessionManager.localConfig.isApprovalRequired && hasFreeRide == false) {
                            // Runs only when approval is required and hasFreeRide is exactly
                            // false.
                            view.showRange(
                                R.string.access_denied_user_not_approved,
                                R.string.access_denied_user_not_approved_message
                            )
                        } else {
                            action()
                        }
                    }

                    else -> handleParseError(code)
                }
            }
        } else {
            view.showRetry()
        }
    }

    /**
     * Pesquisa motoristas online e atualiza os marcadores no mapa, se necessário.
     */
    fun searchDriversOnline(actualLocation: LatLng) {
        Log.d(TAG, "searchDriversOnline:")

        // shouldUpdateDrivers runs first and records the point even when a latitude or longitude
        // of exactly 0.0 then rejects the search.
        if (shouldUpdateDrivers(actualLocation) && actualLocation.latitude != 0.0 && actualLocation.longitude != 0.0) {
            // Marks that a search has started, so shouldUpdateDrivers stops granting updates only
            // because none has happened yet.
            firstRequestDrivers = true
            Log.d(TAG, "Search... actualLocation:$actualLocation")

            launch {
                val driverMarkers = ArrayList<DriverMarker>()

                try {
                    // A city lookup runs before the driver call whenever shouldUpdateDrivers or
                    // resolveAddress raised the flag.
                    if (forceCitySearch) {
                        searchCity(actualLocation.latitude, actualLocation.longitude)
                    }

                    // Cloud function parameters: the caller's coordinates, the scheduling flag
                    // from local config and a fixed centralID.
                    val params = mapOf(
                        "latitude" to actualLocation.latitude,
                        "longitude" to actualLocation.longitude,
                        "schedule_race" to sessionManager.localConfig.isSchedulingEnabled,
                        "centralID" to "YxYfNco9MF"
                    )

                    // ParseCloud.callFunction runs synchronously inside the coroutine; a
                    // ParseException goes to the catch below and skips all marker building.
                    val result = ParseCloud.callFunction<HashMap<String, Any>?>(
                        "getDriversRealTime",
                        params
                    )

                    // When fake drivers are enabled, fakeDriversCount pins are made near the user.
                    // Each takes the icon of a random service and a vehicle type chosen from that
                    // service's type id: 1 gives bicycle, 7 gives motorcycle and any other id
                    // gives car.
                    if (sessionManager.localConfig.isFakeDriversEnabled) {
                        val servicesList = Service2.fetchServices()

                        repeat(sessionManager.localConfig.fakeDriversCount) {
                            var imagePin: String? = null
                            var typeService: Int
                            var vehicleType: Service2.VehicleType?

                            if (servicesList.isNotEmpty()) {
                                val randomService = servicesList.random()
                                imagePin = randomService.mapIcon
                                typeService = AppUtils.getServiceTypeId(randomService)
                            } else {
                                // With no services, the type id 4 falls to the car branch and the
                                // icon stays null.
                                typeService = 4
                            }

                            // 1: bicicleta, 7: moto, demais: carro
                            when (typeService) {
                                1 -> {
                                    vehicleType =
                                        Service2.findVehicleType(Service2.VehicleType.Bicycle.key)
                                }

                                7 -> {
                                    vehicleType =
                                        Service2.findVehicleType(Service2.VehicleType.Motorcycle.key)
                                }

                                else -> vehicleType =
                                    Service2.findVehicleType(Service2.VehicleType.Car.key)
                            }

                            // Every fake pin starts from the user's own position.
                            val randomLatLng = LatLng(actualLocation.latitude, actualLocation.longitude)
                            val adjustedLatLng = jitterLocation(randomLatLng)

                            // jitterLocation returns its input unchanged when the shifted point
                            // has no administrative area, so that pin is left out.
                            if (adjustedLatLng != randomLatLng) {
                                driverMarkers.add(
                                    DriverMarker(jitterLocation(randomLatLng), imagePin, vehicleType)
                                )
                            }
                        }
                    }

                    // A null result leaves promotionsLoading, expectedTime and the map untouched,
                    // so fake pins built above are not shown either.
                    if (result != null) {
                        // time is kept as text and becomes null in sessionManager.expectedTime
                        // when the key is missing.
                        val expectedTime = if (result.containsKey("time")) {
                            result["time"].toString()
                        } else null

                        // Parsed from its string form, so only a case-insensitive "true" counts.
                        val hasDriversFree = if (result.containsKey("hasDriversFree")) {
                            result["hasDriversFree"].toString().toBoolean()
                        } else false

                        // list holds one map per driver, and services holds the service entries
                        // used to pick each driver's icon and vehicle type.
                        @Suppress("UNCHECKED_CAST")
                        val drivers = result["list"] as List<HashMap<String, Any>>?

                        @Suppress("UNCHECKED_CAST")
                        val services = result["services"] as List<HashMap<String, Any>>?

                        if (drivers != null) {
                            // A non-empty list clears promotionsLoading; an empty list sets it and
                            // allows one retry.
                            if (drivers.isNotEmpty() && (drivers.isNotEmpty() || hasDriversFree)) {
                                // isDriversHidden drops real pins only; fake pins and expectedTime
                                // still go through.
                                if (!sessionManager.localConfig.isDriversHidden) {
                                    for (driverHash in drivers) {
                                        // Drivers without a location entry are skipped.
                                        if (driverHash[LOCATION_KEY] != null) {
                                            val geoPoint =
                                                driverHash[LOCATION_KEY] as ParseGeoPoint

                                            var imagePin: String? = null
                                            var typeService: String? = null

                                            // A service is looked up only when services is
                                            // non-empty and idService is present and not empty.
                                            // The first service whose id equals idService supplies
                                            // the icon and vehicle type, each only when it is
                                            // present and not blank.
                                            if ((services != null) && services.isNotEmpty() && driverHash["idService"] != null && driverHash["idService"] != "") {

                                                val serviceHash =
                                                    services.firstOrNull { it["id"] == driverHash["idService"] }

                                                if (serviceHash != null) {
                                                    // map icon
                                                    val hasMapIcon =
                                                        serviceHash.containsKey("mapIcon") && serviceHash["mapIcon"] != null
                                                    val mapIconValue =
                                                        serviceHash["mapIcon"]?.toString()
                                                    if (hasMapIcon && !mapIconValue.isNullOrBlank()) {
                                                        imagePin = mapIconValue
                                                    }

                                                    // vehicle type
                                                    val hasVehicleType =
                                                        serviceHash.containsKey("vehicleType") && serviceHash["vehicleType"] != null
                                                    val vtValue =
                                                        serviceHash["vehicleType"]?.toString()
                                                    if (hasVehicleType && !vtValue.isNullOrBlank()) {
                                                        typeService = vtValue
                                                    }
                                                }
                                            }

                                            val newLatLng =
                                                LatLng(geoPoint.latitude, geoPoint.longitude)
                                            // typeService is still null when no service matched,
                                            // and that null is passed to findVehicleType as is.
                                            val vehicleType =
                                                Service2.findVehicleType(typeService)
                                            driverMarkers.add(
                                                DriverMarker(
                                                    newLatLng,
                                                    imagePin,
                                                    vehicleType
                                                )
                                            )
                                        }
                                    }
                                }
                                promotionsLoading = false
                            } else {
                                // The retry goes through shouldUpdateDrivers again with the point
                                // just recorded, so it searches only if that check grants an
                                // update.
                                if (allowRetry) {
                                    allowRetry = false
                                    searchDriversOnline(actualLocation)
                                }
                                promotionsLoading = true
                            }
                        } else {
                            promotionsLoading = true
                        }

                        // Stored whether drivers were hidden, missing or found.
                        sessionManager.expectedTime = expectedTime

                        // Real and fake pins reach the view together in one showTabs call.
                        ViewUtils.runOnMain {
                            view.showTabs(driverMarkers)
                        }
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()

                    // A ParseException from the city lookup or the cloud call gets one retry,
                    // under the same shouldUpdateDrivers check.
                    if (allowRetry) {
                        allowRetry = false
                        searchDriversOnline(actualLocation)
                    }
                }
            }
        }
    }

    /**
     * Shows the first promotion for the user's position and city. It stops when nobody is logged
     * in or promotionsLoading is set. It then resolves cityId and stops when it is null or blank,
     * and it stops again when no profile is loaded. Next it fetches promotions, rechecks the
     * payment method and shows promotions[0]. Any exception is logged and ends the search without
     * showing anything.
     */
    fun searchPromotions(latitude: Double, longitude: Double) {
        Log.d(TAG, "searchPromotions:")

        this@MainPresenter.launch {
            try {
                val currentUser = ParseUser.getCurrentUser()
                if (currentUser == null || promotionsLoading) {
                    return@launch
                }

                searchCity(latitude, longitude)
                // Local copy of the field, confirmed non-null and non-blank before it is used for
                // the fetch.
                val cityId = this@MainPresenter.cityId ?: return@launch
                if (cityId.isBlank()) return@launch

                val profile = ParseClient.initialize().profile ?: return@launch

                val result = PromotionCache.fetchPromotions(
                    profile.objectId,
                    latitude,
                    longitude,
                    cityId
                )

                // Stays empty unless the first promotion is limited by destinations.
                var extraInfo = ""
                val companyId = profile.getEmpresa()?.getObjectId()
                // Runs even when no promotions came back, so every search that gets this far
                // rechecks the payment method.
                updatePaymentMethods(this@MainPresenter.cityId!!, companyId)

                Log.d(TAG, "searchPromotions result:$result")

                result?.let { promotions ->
                    if (promotions.isNotEmpty()) {
                        // Keeps the currently selected coupon as the old one
                        if (!sessionManager.couponSelected.isNullOrBlank()) {
                            sessionManager.oldCoupon = sessionManager.couponSelected
                        }

                        // process limited destination promotions
                        val isLimitedByDestinations = promotions[0].getBoolean("isLimitedByDestinations")
                        val hasDestinations = promotions[0].has("destinations")

                        // A destination-limited promotion puts its addresses into extraInfo and
                        // leaves the selected coupon as it is; any other promotion becomes the
                        // selected coupon by objectId. Example: destinations
                        // [{address:"A"},{address:"B"},{}] gives extraInfo "A\nB".
                        if (isLimitedByDestinations && hasDestinations) {
                            val addressList = mutableListOf<String>()
                            val destinations = promotions[0].getJSONArray("destinations") ?: JSONArray()

                            for (i in 0 until destinations.length()) {
                                val dest: JSONObject = destinations.getJSONObject(i)
                                // Entries without an address key are skipped.
                                if (dest.has("address")) {
                                    addressList.add(dest.getString("address"))
                                }
                            }

                            extraInfo = addressList.joinToString("\n")
                        } else {
                            sessionManager.couponSelected = promotions[0].getObjectId()
                        }

                        ViewUtils.runOnMain {
                            view.showObject(promotions[0], extraInfo)
                        }
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, "searchPromotions: fail error:${e.message}")
                e.printStackTrace()
            }
        }
    }

    /**
     * Resolves cityId unless a non-blank id is cached and no forced search is pending. It tries
     * the profile's city through getCityIdById with the coordinates, then getCityIdByLocation;
     * with no profile it uses the location lookup only. If every lookup returns null, cityId
     * becomes the empty string, and the result is copied to sessionManager.actualCityId.
     */
    private suspend fun searchCity(latitude: Double, longitude: Double) {
        Log.d(TAG, "searchCity:")

        if (cityId != null && !cityId!!.isBlank() && !forceCitySearch) {
            return
        }

        Log.d(TAG, "searchCity: force:$forceCitySearch")

        if (forceCitySearch) {
            // A forced search also asks City to refresh, before the flag is cleared.
            City.setRefreshRequested(true)
        }
        // Cleared before the lookup, so a lookup that throws still leaves the flag down until
        // something raises it again.
        forceCitySearch = false

        val pProfile = ParseClient.initialize().profile

        cityId = pProfile?.let { profile ->
            val profileCityId = profile.getCidade()?.objectId

            if (profileCityId != null) {
                City.getCityIdById(profileCityId, latitude, longitude)
                    ?: City.getCityIdByLocation(latitude, longitude)
            } else {
                City.getCityIdByLocation(latitude, longitude)
            }
        } ?: City.getCityIdByLocation(latitude, longitude) ?: ""

        sessionManager.actualCityId = cityId

        Log.d(TAG, "searchCity: result:$cityId")
    }

    /**
     * Resolve endereço por coordenadas.
     * 1. Tenta obter o endereço localmente
     * 2. Se falhar, consulta a API de geocodificação reversa
     */
    fun resolveAddress(latitude: Double, longitude: Double, token: String, isLocationFound: Boolean = false) {
        this@MainPresenter.launch {
            // The local lookup comes first; its result is used when it gives a thoroughfare or,
            // failing that, a first address line.
            val address = LocationManager2.getAddressByLocation(latitude, longitude)

            // A confirmed location forces a fresh city lookup before the address is shown.
            if (isLocationFound) {
                forceCitySearch = true
                searchCity(latitude, longitude)
            }

            val addressName = address?.let { localAddress ->
                localAddress.getThoroughfare() ?: localAddress.getAddressLine(0)
            }

            // Both the Address and a name are needed to use the local result; otherwise the
            // LocationIQ reverse-geocode API is queried with the given token.
            if (address != null && addressName != null) {
                ViewUtils.runOnMain {
                    view.showLocation(latitude, longitude, addressName, address)
                }
            } else {
                try {
                    // Retrofit's execute runs the request synchronously in this coroutine.
                    val responseLocationIq = RetrofitClient.createLocationIqApi(
                        token
                    ).reverseGeocode(latitude, longitude).execute()

                    // A failed or empty response shows nothing; only an exception shows the
                    // failure badge.
                    if (responseLocationIq.isSuccessful && responseLocationIq.body() != null) {
                        val locationApi = responseLocationIq.body()
                        // The name shown is the first comma-separated part of displayName; for
                        // example, "Main Street 10, Downtown, City" gives "Main Street 10".
                        val adminArea = locationApi?.displayName?.let {
                            it.split(",")[0]
                        }

                        // When displayName is missing, the Address stays empty and the view still
                        // gets it, with a null name.
                        val address = Address(Locale.getDefault())

                        if (locationApi != null && adminArea != null) {
                            address.setAdminArea(locationApi.address.state)

                            locationApi.address?.let {
                                address.setThoroughfare(adminArea)
                                address.setAdminArea(it.state)
                                address.setSubAdminArea(it.county)
                                address.setSubLocality(it.suburb)
                                address.setSubThoroughfare(it.houseNumber)
                                address.setPostalCode(it.postcode)
                            }
                        }

                        ViewUtils.runOnMain {
                            view.showLocation(latitude, longitude, adminArea, address)
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()

                    ViewUtils.runOnMain {
                        view.showBadge(R.string.msg_process_ride_failed)
                    }
                }
            }
        }
    }

    /**
     * Calls showRefresh for any profile other than the default client, including when no profile
     * is loaded; exceptions are only printed.
     */
    fun refreshClientState() {
        launch {
            try {
                val parseClient = ParseClient.initialize().profile

                if (parseClient?.getObjectId() != CLIENT_DEFAULT_ID) {
                    ViewUtils.runOnMain {
                        view.showRefresh()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Loads the profile, then, in the runOnMain hand-off, stores its getAprovado value in
     * hasFreeRide and tells the view whether drivers are hidden, along with the objectId of the
     * profile's getEmpresa. With no profile, neither happens and hasFreeRide keeps its previous
     * value.
     */
    private fun configureView() {
        Log.d(TAG, "configView")

        launch {
            try {
                ParseClient.initialize().profile?.let {
                    ViewUtils.runOnMain {
                        hasFreeRide = it.getAprovado()
                        view.showStatus(sessionManager.localConfig.isDriversHidden, it.getEmpresa()?.objectId)
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, "configView Error:" + e.message)
                e.printStackTrace()
            }
        }
    }

    /**
     * Reverse-geocodes one result for the point and reports whether it has a non-empty admin area;
     * an IOException or an empty result gives false.
     */
    private fun hasAdministrativeArea(latLng: LatLng): Boolean {
        try {
            geocoder = Geocoder(context, Locale.getDefault())

            val addresses = geocoder!!.getFromLocation(latLng.latitude, latLng.longitude, 1)!!

            if (addresses.isNotEmpty()) {
                val adminArea = addresses[0].adminArea
                return adminArea != null && adminArea.isNotEmpty()
            }
        } catch (e: IOException) {
            Log.e("Geocoding", "Erro durante geocodificação reversa: ${e.message}")
        }
        return false
    }

    /**
     * Moves a point to a random spot and returns the original point when hasAdministrativeArea
     * rejects the new one. The radius is a random whole number from 1 to 5 times the square root
     * of a uniform fraction, so it falls in [0, 5) km, and the square root leans it toward the
     * outer edge. The angle is uniform over a full turn.
     */
    private fun jitterLocation(latLng: LatLng): LatLng {
        // Define um raio de deslocamento de até 5 km
        val radiusInKm = Random.nextInt(1, 6) * sqrt(Random.nextDouble())

        // Converte raio para graus (1° ≈ 111.32 km, ajustado por latitude)
        val latOffset = radiusInKm / 111.32
        // Longitude degrees shrink with latitude; at latitude 60°, cos is 0.5, so 2 km is about
        // 0.0180° of latitude but 0.0359° of longitude.
        val lonOffset = radiusInKm / (111.32 * cos(Math.toRadians(latLng.latitude)))

        // Gera ângulo aleatório em radianos (0° a 360°)
        val angle = Random.nextDouble() * 2 * Math.PI

        // Calcula novos offsets
        val newLat = latLng.latitude + (latOffset * cos(angle))
        val newLon = latLng.longitude + (lonOffset * sin(angle))

        var finalForget= LatLng(newLat, newLon)

        val bool=hasAdministrativeArea(finalForget) // tem terra firme

        // The unchanged point tells searchDriversOnline to leave this fake pin out.
        if(!bool){
            finalForget= latLng
        }

        return finalForget
    }

    /**
     * Enables the menu only while connected, from a new Main-dispatcher coroutine.
     */
    override fun onConnectionChanged(isConnected: Boolean, isWifi: Boolean) {
        super.onConnectionChanged(isConnected, isWifi)

        CoroutineScope(Dispatchers.Main).launch {
            view.setMenuEnabled(isConnected)
        }
    }

    /**
     * Any change in location providers calls showLogin, whatever the new state.
     */
    override fun onLocationModeChanged(isGpsEnabled: Boolean, isNetworkEnabled: Boolean) {
        super.onLocationModeChanged(isGpsEnabled, isNetworkEnabled)
        Log.d(TAG, "onLocationModeChanged: ")
        view.showLogin()
    }

    /**
     * The airplane mode state is passed straight to setLoading.
     */
    override fun onAirplaneModeChanged(isEnabled: Boolean) {
        Log.d(TAG, "onAirplaneModeChanged: ")
        view.setLoading(isEnabled)
    }

    /**
     * Only an invalid session token has an effect: it logs the Parse user out, clears all stored
     * settings and the current ride id, then calls showProgress. Every other code is ignored.
     */
    private fun handleParseError(code: ParseErrorCode) {
        Log.d(TAG, "handleParseError:")

        when (code) {
            ParseErrorCode.INVALID_SESSION_TOKEN -> {
                launch {
                    ParseUser.logOut()

                    sessionManager.clearAllSettings()
                    sessionManager.clearCurrentRideId()

                    ViewUtils.runOnMain {
                        view.showProgress()
                    }
                }
            }

            else -> {}
        }
    }

    /**
     * Shows the update prompt through showPair when the installed version code is below
     * minVersionCode and the alert type is not "off" in any letter case. Example: a minimum of 120
     * and an installed 118 with any alert other than "off" calls showPair, while alert "OFF" does
     * nothing.
     */
    fun checkAppVersion(packageName: String, valueVersionCode: Int) {
        val minCode = sessionManager.localConfig.minVersionCode
        val alert = sessionManager.localConfig.updateAlertType

        if (valueVersionCode < minCode && !alert.equals("off", ignoreCase = true)) {
            view.showPair(packageName, alert)
        }
    }
}
