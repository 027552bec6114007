/*
 * Home screen built around a Google map. onCreate assembles a DrawerLayout in code around the map
 * layout and a NavigationView with header, menu and footer, then adds the map fragment. It creates
 * MainPresenter for map and navigation flows and HomePresenter for drawer data, ads, favourites
 * and notices, with this activity as the view of both. The first location fix centres the map and
 * starts the address, promotion, favourite and ad loads, while every fix refreshes nearby drivers.
 * The origin is shared state, set by geocoding the map centre or by a search result, and handed to
 * the ride request. onDestroy undoes the observer, the receiver and both presenters' work.
 */
package com.galnodor.ui.main

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.location.Address
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.pm.PackageInfoCompat
import androidx.core.view.updateLayoutParams
import androidx.drawerlayout.widget.DrawerLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.material.navigation.NavigationView
import com.galnodor.R
import com.galnodor.core.CapabilityManager
import com.galnodor.core.LocationManager2
import com.galnodor.core.PermissionManager
import com.galnodor.core.config.AppConfigProvider
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.FavoriteAddress
import com.galnodor.databinding.MapHomeBinding
import com.galnodor.databinding.NavFooterBinding
import com.galnodor.databinding.NavHeaderBinding
import com.galnodor.models.Address2
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.account.profile.ProfileActivity
import com.galnodor.ui.adapter.SuggestionAdapter
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.drivers.DriverFragment
import com.galnodor.ui.historic.HistoricActivity
import com.galnodor.ui.home.HomePresenter
import com.galnodor.ui.home.HomeView
import com.galnodor.ui.notification.NotificationsActivity
import com.galnodor.ui.passwordrecovery.ForgotPasswordActivity
import com.galnodor.ui.permissions.PermissionActivity
import com.galnodor.ui.pix.PixActivity
import com.galnodor.ui.qrcoderide.QrCodeRideActivity
import com.galnodor.ui.retrospective.RetrospectiveActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.riderequest.ConfirmActivity
import com.galnodor.ui.riderequest.RideRequestActivity
import com.galnodor.ui.schedule.RideScheduleActivity
import com.galnodor.ui.search.SearchActivity
import com.galnodor.ui.settings.SettingsActivity
import com.galnodor.ui.share.ShareActivity
import com.galnodor.ui.wallet.WalletActivity
import com.galnodor.utils.AppUtils
import com.galnodor.utils.MapMarkerHelper
import com.galnodor.utils.ParseKeys
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.getPackageInfoCompat
import com.parse.ParseObject
import com.parse.ParseUser
import kotlinx.coroutines.cancel

/**
 * Home screen: the map with nearby drivers and the passenger's position as origin, the search
 * card, favourites, ads and the drawer that leads to the other screens. MainPresenter drives the
 * map and navigation, HomePresenter the drawer, ads and notices.
 */
class MainActivity : BaseActivity(), MainView, HomeView, OnMapReadyCallback,
    LocationManager2.LocationObserver, NavigationView.OnNavigationItemSelectedListener {

    private lateinit var binding: MapHomeBinding
    /**
     * The drawer views are created in onCreate rather than inflated from the layout.
     */
    private lateinit var drawer: DrawerLayout
    private lateinit var navView: NavigationView
    private lateinit var header: NavHeaderBinding
    private lateinit var footer: NavFooterBinding
    private lateinit var mainPresenter: MainPresenter
    private lateinit var homePresenter: HomePresenter
    private lateinit var permissionManager: PermissionManager

    /**
     * Null until onMapReady; every map call checks it, so updates made before then are skipped.
     */
    private var googleMap: GoogleMap? = null
    /**
     * The single origin marker; showOriginMarker replaces it.
     */
    private var originMarker: Marker? = null
    /**
     * Driver markers currently on the map, removed as a group before each redraw.
     */
    private val driverMarkers = ArrayList<Marker>()
    /**
     * Set by showStatus; while it is true, showTabs draws no drivers.
     */
    private var driversHidden = false
    /**
     * Null until the first fix, which is how onLocationChanged detects that fix; it also gates
     * camera-idle geocoding and the my-location button.
     */
    private var currentLocation: LatLng? = null
    /**
     * Origin handed to RideRequestActivity, replaced by each geocoded camera position or origin
     * search result.
     */
    private var origin = Address2()
    /**
     * Geocoder result behind origin, forwarded to the search screen.
     */
    private var originAddress: Address? = null
    /**
     * Contact options from setControls; together they decide which footer button calls and which
     * one emails.
     */
    private var hasPhone = false
    private var isWhatsapp = false
    private val sessionManager get() = app.sessionManager
    /**
     * Read once on first use, for the version name and version code.
     */
    private val packageInfo by lazy { packageManager.getPackageInfoCompat(packageName) }

    /** An update push stores a new minimum version: the open home checks it again. */
    private val configUpdated = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) = checkAppVersion()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MapHomeBinding.inflate(layoutInflater)
        drawer = DrawerLayout(this)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the map fills the drawer, and the menu
        // takes its own width at the start edge.
        drawer.addView(binding.root, ViewGroup.LayoutParams(-1, -1))
        navView = NavigationView(this)
        drawer.addView(navView, DrawerLayout.LayoutParams(-2, -1, Gravity.START))
        setContentView(drawer)
        setupDrawer()
        // The listeners are set before the presenters exist; they only reach the presenters when
        // tapped.
        setupListeners()

        val mapFragment = SupportMapFragment()
        // commitNow attaches the map fragment synchronously before getMapAsync is called on it;
        // onMapReady arrives later.
        supportFragmentManager.beginTransaction().replace(R.id.content, mapFragment).commitNow()
        mapFragment.getMapAsync(this)

        permissionManager = PermissionManager(this)
        mainPresenter = MainPresenter(this, this, sessionManager)
        homePresenter = HomePresenter(
            this, AppConfigProvider.create(sessionManager), AppRoomDatabase.getInstance(this), sessionManager
        )
        // Startup order: presenter routing and the cashback check, then the version check, then
        // the config receiver, which onDestroy unregisters.
        mainPresenter.routeToNextScreen()
        mainPresenter.checkCashbackLastRide()
        footer.txtVersionName.text = packageInfo.versionName
        checkAppVersion()
        LocalBroadcastManager.getInstance(this).registerReceiver(configUpdated, IntentFilter(ParseKeys.ACTION_RIDE_UPDATED))
        homePresenter.refreshConfig()
        homePresenter.updateNavigation()
        homePresenter.updateReferralBanner()
        homePresenter.loadSocialNetworks()

        // The observer is registered before location starts, so the first fix reaches
        // onLocationChanged.
        LocationManager2.addObserver(this)
        startLocation()
        // The notification permission screen opens over home whenever that permission is missing
        // at creation.
        if (permissionManager.isNotificationPermissionMissing()) {
            startActivity(Intent(this, PermissionActivity::class.java))
        }
    }

    /**
     * The long version code is narrowed to Int for the presenter.
     */
    private fun checkAppVersion() =
        mainPresenter.checkAppVersion(packageName, PackageInfoCompat.getLongVersionCode(packageInfo).toInt())

    private fun startLocation() {
        // Without location permission it asks for it; onRequestPermissionsResult then starts
        // location settings once the permission is granted.
        if (permissionManager.isLocationPermissionMissing()) {
            permissionManager.requestLocationPermission()
        } else {
            LocationManager2.initializeLocationSettings(this)
        }
    }

    private fun setupDrawer() {
        header = NavHeaderBinding.inflate(layoutInflater)
        navView.addHeaderView(header.root)
        footer = NavFooterBinding.inflate(layoutInflater)
        navView.addView(footer.root, FrameLayout.LayoutParams(-1, -2, Gravity.BOTTOM))
        // The menu ends where the footer starts, so every item scrolls clear of the footer's buttons.
        footer.root.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            navView.getChildAt(0).updateLayoutParams<FrameLayout.LayoutParams> { bottomMargin = v.height }
        }
        // Each entry pairs a menu id with its title, and its list position becomes the menu order.
        val items = listOf(
            MENU_SEARCH to R.string.home_menu_search, MENU_QR to R.string.home_menu_qr,
            MENU_HISTORY to R.string.home_menu_history, MENU_SCHEDULE to R.string.home_menu_schedule,
            MENU_WALLET to R.string.home_menu_wallet, MENU_NOTIFICATIONS to R.string.home_menu_notifications,
            MENU_DRIVERS to R.string.home_menu_drivers, MENU_SHARE to R.string.home_menu_share,
            MENU_RETROSPECTIVE to R.string.home_menu_retrospective, MENU_SETTINGS to R.string.home_menu_settings
        )
        items.forEachIndexed { order, (id, title) -> navView.menu.add(Menu.NONE, id, order, title) }
        // Items that depend on the config stay hidden until the presenters say otherwise.
        listOf(MENU_QR, MENU_SCHEDULE, MENU_DRIVERS, MENU_SHARE, MENU_RETROSPECTIVE).forEach { setMenuItem(it, false) }
        navView.setNavigationItemSelectedListener(this)
    }

    private fun setMenuItem(id: Int, visible: Boolean) {
        // An id not in the menu is ignored.
        navView.menu.findItem(id)?.isVisible = visible
    }

    private fun setupListeners() {
        binding.menuBtn.setOnClickListener { drawer.openDrawer(navView) }
        binding.cardSearchDestiny.setOnClickListener { mainPresenter.openDestinySearch() }
        binding.includeToolBar.root.setOnClickListener { mainPresenter.openOriginSearch() }
        binding.fabFastRace.setOnClickListener { mainPresenter.openFastRace() }
        binding.qrCodeRide.setOnClickListener { mainPresenter.openQrCodeRide() }
        // Does nothing until the first fix has set currentLocation.
        binding.focusMyLocation.setOnClickListener { currentLocation?.let { moveCamera(it) } }
        // With no signed-in Parse user, the header opens login; otherwise it opens the profile.
        header.root.setOnClickListener {
            if (ParseUser.getCurrentUser() == null) showRetry() else startActivity(Intent(this, ProfileActivity::class.java))
        }
        header.userMessageHeader.setOnClickListener { homePresenter.openSocialPage() }
        footer.btnActionContactWhatsapp.setOnClickListener { homePresenter.openContactPhone() }
        // Calls only when a phone exists and it is not WhatsApp. With hasPhone and isWhatsapp both
        // true, this button emails and the WhatsApp button takes the phone.
        footer.btnActionContact.setOnClickListener {
            if (hasPhone && !isWhatsapp) homePresenter.openContactPhone() else homePresenter.openContactEmail()
        }
        footer.btnActionShare.setOnClickListener { startActivity(ShareActivity.createIntent(this)) }
        // A market URL opens the app's store page; openUrl swallows the failure when nothing can
        // handle it.
        footer.btnActionLike.setOnClickListener { openUrl("market://details?id=$packageName") }
        // Social logos, WhatsApp and QR controls start hidden until the presenters enable them.
        ViewUtils.hide(footer.logoFacebookButton)
        ViewUtils.hide(footer.logoInstagramButton)
        ViewUtils.hide(footer.btnActionContactWhatsapp)
        ViewUtils.hide(binding.qrCodeRide)
        ViewUtils.hide(binding.qrCodeRideTooltip)
    }

    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        // The drawer closes before any action, and returning true marks the item as selected.
        drawer.closeDrawers()
        when (item.itemId) {
            MENU_SEARCH -> mainPresenter.openDestinySearch()
            MENU_QR -> mainPresenter.openQrCodeRide()
            MENU_HISTORY -> startActivity(HistoricActivity.createIntent(this))
            MENU_SCHEDULE -> startActivity(Intent(this, RideScheduleActivity::class.java))
            MENU_WALLET -> startActivity(WalletActivity.createIntent(this))
            MENU_NOTIFICATIONS -> startActivity(Intent(this, NotificationsActivity::class.java))
            // The driver list is a fragment laid over the whole window and added to the back
            // stack, so Back removes it.
            MENU_DRIVERS -> supportFragmentManager.beginTransaction()
                .add(android.R.id.content, DriverFragment()).addToBackStack(null).commit()
            MENU_SHARE -> startActivity(ShareActivity.createIntent(this))
            MENU_RETROSPECTIVE -> startActivity(Intent(this, RetrospectiveActivity::class.java))
            MENU_SETTINGS -> startActivity(Intent(this, SettingsActivity::class.java))
        }
        return true
    }

    override fun onBackPressed() {
        // Back first closes an open drawer instead of leaving home.
        if (drawer.isDrawerOpen(navView)) drawer.closeDrawers() else super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Each resume refreshes the client state and, once a fix exists, the nearby drivers.
        mainPresenter.refreshClientState()
        currentLocation?.let { mainPresenter.searchDriversOnline(it) }
    }

    override fun onDestroy() {
        LocationManager2.removeObserver(this)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(configUpdated)
        // Both presenters stop observing capabilities, and their coroutine scopes are cancelled.
        listOf(mainPresenter, homePresenter).forEach {
            CapabilityManager.removeCapabilityObserver(it)
            it.cancel()
        }
        super.onDestroy()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        googleMap.setOnCameraIdleListener {
            // Moving the map picks the point under its centre as the origin.
            val target = googleMap.cameraPosition.target
            // No geocoding happens before the first fix, or when the camera rests exactly on the
            // current origin. That second case covers a move to a chosen search result, which
            // would otherwise be replaced by its own reverse lookup.
            if (currentLocation != null && target != origin.location) {
                mainPresenter.resolveAddress(target.latitude, target.longitude, searchToken())
            }
        }
        // A fix that arrived before the map was ready is applied now.
        currentLocation?.let { moveCamera(it) }
    }

    private fun moveCamera(latLng: LatLng) {
        googleMap?.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, MAP_ZOOM))
    }

    /**
     * The places key from the local config, or empty when unset, sent with every reverse geocode.
     */
    private fun searchToken(): String = sessionManager.localConfig.placesApiKey.orEmpty()

    override fun onLocationChanged(latitude: Double, longitude: Double, bearing: Float) {
        val latLng = LatLng(latitude, longitude)
        // Only the first fix centres the map and starts the one-off loads: the address with the
        // extra flag set, promotions, favourites, and ads signed with the app signature. Every fix
        // refreshes the drivers.
        val firstFix = currentLocation == null
        currentLocation = latLng
        if (firstFix) {
            moveCamera(latLng)
            mainPresenter.resolveAddress(latitude, longitude, searchToken(), true)
            mainPresenter.searchPromotions(latitude, longitude)
            homePresenter.loadFavorites(latLng)
            homePresenter.loadAds(latitude, longitude, AppUtils.getAppSignature(this))
        }
        mainPresenter.searchDriversOnline(latLng)
    }

    override fun onMockLocation() = showToast(R.string.home_mock_location)

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Any permission result rechecks location, so granting it from the prompt starts location
        // settings.
        if (!permissionManager.isLocationPermissionMissing()) LocationManager2.initializeLocationSettings(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are ignored.
        if (resultCode != RESULT_OK) return
        when (requestCode) {
            // A chosen origin replaces origin. When it has a location, the camera and marker move
            // there; otherwise only the stored origin changes.
            SearchActivity.ADDRESS_REQUEST_CODE -> data?.getParcelableExtra<Address2>("origin")?.let {
                origin = it
                it.location?.let { location -> moveCamera(location); showOriginMarker(location, it.id) }
            }
            // After the user resolves the location settings, location setup runs again.
            REQUEST_LOCATION_SETTINGS -> LocationManager2.initializeLocationSettings(this)
        }
    }

    private fun showOriginMarker(latLng: LatLng, title: String?) {
        // The old marker is removed first, so only one origin shows; before the map is ready, the
        // marker stays null.
        originMarker?.remove()
        originMarker = googleMap?.addMarker(MarkerOptions().position(latLng).title(title))
    }

    private fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun startAndFinish(intent: Intent) {
        // Finishing removes home from the back stack.
        startActivity(intent)
        finish()
    }

    private fun openSearch(type: String, key: String?, forOrigin: Boolean) {
        val intent = Intent(this, SearchActivity::class.java)
            .putExtra(ParseKeys.VIEW_TYPE, type)
            .putExtra(ParseKeys.HERE_MAPS_TOKEN, key)
        // Coordinates go along only after the first fix, and the geocoder address only after one
        // has been resolved.
        currentLocation?.let { intent.putExtra("lat", it.latitude).putExtra("lng", it.longitude) }
        originAddress?.let { intent.putExtra("originAddress", it) }
        // An origin search expects a result under ADDRESS_REQUEST_CODE, handled in
        // onActivityResult; a destination search does not.
        if (forOrigin) {
            intent.putExtra("requestCode", SearchActivity.ADDRESS_REQUEST_CODE)
            startActivityForResult(intent, SearchActivity.ADDRESS_REQUEST_CODE)
        } else {
            startActivity(intent)
        }
    }

    private fun alert(title: String?, message: String?) {
        AlertDialog.Builder(this).setTitle(title).setMessage(message).setPositiveButton(R.string.ok, null).show()
    }

    // MainView

    override fun showLogin() = startLocation()

    /**
     * Opens TrafficCorrida to restore a ride and leaves home.
     */
    override fun showHome() =
        startAndFinish(Intent(this, TrafficCorrida::class.java).putExtra(ParseKeys.EXTRA_RESTORE_RIDE, true))

    /**
     * Opens ConfirmActivity to resume a search and leaves home.
     */
    override fun showOffline() =
        startAndFinish(Intent(this, ConfirmActivity::class.java).putExtra(ParseKeys.EXTRA_RESUME_SEARCH, true))

    override fun showUrl(url: String) {
        // The string goes to PixActivity as rideId.
        startActivity(Intent(this, PixActivity::class.java).putExtra("rideId", url))
    }

    override fun showDone() {
        // The current username goes as PHONE_ARG, or null when no one is signed in.
        startActivity(Intent(this, ForgotPasswordActivity::class.java).putExtra("PHONE_ARG", ParseUser.getCurrentUser()?.username))
    }

    override fun showStatus(online: Boolean, message: String?) {
        // true hides and clears the driver markers until a later false; false leaves the markers
        // to the next showTabs.
        driversHidden = online
        if (online) clearDriverMarkers()
    }

    /**
     * Both open the search screen with the first argument as the view type and the second as the
     * token; only showNotice waits for an origin result.
     */
    override fun showNotice(message: String, drop: String?) = openSearch(message, drop, true)

    override fun showDialog(message: String, drop: String?) = openSearch(message, drop, false)

    override fun showRetry() {
        startActivity(Intent(this, LoginActivity::class.java))
    }

    override fun showProfile(destination: Address2) {
        // A destination without a location is sent as null, and the home intent is handed on too.
        val target = if (destination.location != null) destination else null
        startActivity(RideRequestActivity.createIntent(this, origin, target, null, intent))
    }

    override fun showEmptyState() {
        startActivity(Intent(this, QrCodeRideActivity::class.java))
    }

    /**
     * Both arguments are string resources, used as the dialog's title and message.
     */
    override fun showRange(pick: Int, drop: Int) = alert(getString(pick), getString(drop))

    override fun hideProgress() = showToast(R.string.home_out_of_area)

    private fun clearDriverMarkers() {
        driverMarkers.forEach { it.remove() }
        driverMarkers.clear()
    }

    override fun showTabs(drivers: ArrayList<MainPresenter.DriverMarker>?) {
        // Markers are cleared even when nothing is drawn, so a missing map, hidden drivers or a
        // null list all leave the map without drivers.
        clearDriverMarkers()
        val map = googleMap ?: return
        if (driversHidden) return
        drivers?.forEach { map.addMarker(MapMarkerHelper.createDriverMarkerOptions(it, app))?.let(driverMarkers::add) }
    }

    override fun showObject(`object`: ParseObject, message: String) {
        // The promotion's titulo field and, for a non-blank message, a labelled message, separated
        // by a blank line; a missing title is left out.
        val text = listOfNotNull(
            `object`.getString("titulo"),
            if (message.isNotBlank()) getString(R.string.promo_destination_message) + "\n" + message else null
        ).joinToString("\n\n")
        alert(getString(R.string.promo_success), text)
    }

    override fun showLocation(latitude: Double?, longitude: Double?, address: String?, location: Address) {
        // A result without coordinates changes nothing.
        if (latitude == null || longitude == null) return
        val latLng = LatLng(latitude, longitude)
        originAddress = location
        // The name is the geocoder's first address line, falling back to the address text.
        origin = Address2(
            id = address, name = location.getAddressLine(0) ?: address, location = latLng,
            city = location.adminArea, neighborhood = location.subAdminArea, reference = location.subLocality
        )
        showOriginMarker(latLng, address)
    }

    override fun showBadge(count: Int) = showToast(count)

    override fun showRefresh() = homePresenter.checkUserStatus()

    /**
     * Formatted to two decimals in the default locale, so 3.456 shows as 3.46, or as 3,46 where
     * the comma is the decimal sign.
     */
    override fun showBalance(it: Double) = alert(getString(R.string.cashback_display, String.format("%.2f", it)), null)

    override fun setMenuEnabled(it: Boolean) {
        binding.menuBtn.isEnabled = it
        // Disabling also locks the drawer closed, so it cannot be swiped open.
        drawer.setDrawerLockMode(if (it) DrawerLayout.LOCK_MODE_UNLOCKED else DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    override fun setLoading(it: Boolean) {
        // Only true shows the connection toast; false does nothing.
        if (it) showToast(R.string.error_internet_new)
    }

    override fun showProgress() {
        // Login opens as a new task with everything else cleared.
        startActivity(Intent(this, LoginActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    override fun showPair(pick: String, drop: String) {
        // pick is the package id whose store page opens.
        AlertDialog.Builder(this).setTitle(R.string.update_required_title).setMessage(R.string.update_required_message)
            .setPositiveButton(R.string.ok) { _, _ -> openUrl("market://details?id=$pick") }.show()
    }

    // HomeView

    override fun showMap() = drawer.closeDrawers()

    override fun showTitle(title: String) = AppUtils.sendEmail(this, title)

    override fun showSubtitle(it: String) = AppUtils.openWhatsApp(this, it, "")

    override fun showMessage(it: String) = AppUtils.callPhone(this, it, REQUEST_CALL)

    override fun showServices(ads: ArrayList<HomePresenter.Ad>) {
        // Each call rebuilds the flipper. It flips only with two or more ads, only ads with an
        // action URL react to taps, and the first ad is reported to the presenter.
        binding.adsFlipper.removeAllViews()
        ads.forEach { ad ->
            val image = ImageView(this)
            Glide.with(this).load(ad.imagesUri).into(image)
            ad.actionsUrl?.let { url -> image.setOnClickListener { openUrl(url) } }
            binding.adsFlipper.addView(image)
        }
        if (ads.size > 1) binding.adsFlipper.startFlipping()
        ads.firstOrNull()?.let { homePresenter.showAd(it, false) }
    }

    override fun showOption(ad: HomePresenter.Ad) {
        val image = ImageView(this)
        Glide.with(this).load(ad.imagesUri).into(image)
        val builder = AlertDialog.Builder(this).setView(image).setNegativeButton(R.string.close, null)
        // OK appears only when the ad has an action URL; Close always appears.
        ad.actionsUrl?.let { url -> builder.setPositiveButton(R.string.ok) { _, _ -> openUrl(url) } }
        builder.show()
    }

    override fun showCategory(config: HomePresenter.HomeConfig) {
        binding.fabFastRace.visibility = if (config.isHiddenFastRace) View.GONE else View.VISIBLE
    }

    override fun showRouteLabels(pickup: String?, destination: String?) {
        // pickup links the Facebook logo and destination the Instagram one; a null or blank value
        // leaves its logo hidden.
        pickup?.takeIf { it.isNotBlank() }?.let { url ->
            ViewUtils.show(footer.logoFacebookButton)
            footer.logoFacebookButton.setOnClickListener { openUrl(url) }
        }
        destination?.takeIf { it.isNotBlank() }?.let { url ->
            ViewUtils.show(footer.logoInstagramButton)
            footer.logoInstagramButton.setOnClickListener { openUrl(url) }
        }
    }

    override fun showNoRides() {
        // OK opens the retrospective; Later only disables the referral dialog.
        AlertDialog.Builder(this).setMessage(R.string.home_retrospective_message)
            .setPositiveButton(R.string.ok) { _, _ -> startActivity(Intent(this, RetrospectiveActivity::class.java)) }
            .setNegativeButton(R.string.larter) { _, _ -> homePresenter.disableReferralDialog() }
            .show()
    }

    /**
     * Both only toggle the share item: hideNoRides hides it and hideLoading shows it.
     */
    override fun hideNoRides() = setMenuItem(MENU_SHARE, false)

    override fun hideLoading() = setMenuItem(MENU_SHARE, true)

    override fun showSearch() {
        ViewUtils.show(binding.qrCodeRide)
        setMenuItem(MENU_QR, true)
    }

    override fun setControls(toggle: Boolean, increase: Boolean) {
        hasPhone = toggle
        isWhatsapp = increase
        // The WhatsApp button shows only when there is a phone and it is WhatsApp.
        footer.btnActionContactWhatsapp.visibility =
            if (toggle && increase) View.VISIBLE else View.GONE
    }

    override fun showRouteInfo(time: String?, distance: String?) {
        // The dialog can't be cancelled, and every button closes an AlertDialog, so the terms and
        // privacy buttons open their URL and then show the dialog again. Only accepting ends it,
        // and a null URL drops its button.
        val builder = AlertDialog.Builder(this).setCancelable(false)
            .setTitle(R.string.home_terms_title).setMessage(R.string.home_terms_message)
            .setPositiveButton(R.string.dialog_accept) { _, _ -> homePresenter.addTermsToUser() }
        time?.let { url -> builder.setNegativeButton(R.string.home_terms_use) { _, _ -> openUrl(url); showRouteInfo(time, distance) } }
        distance?.let { url -> builder.setNeutralButton(R.string.home_terms_privacy) { _, _ -> openUrl(url); showRouteInfo(time, distance) } }
        builder.show()
    }

    override fun showRideChoice(userInfo: HomePresenter.UserInfo?, config: HomePresenter.HomeConfig) {
        // With no user info, the header shows the login title with blank rating and rides.
        header.userNameHeader.text = userInfo?.name ?: getString(R.string.title_login)
        header.ratingTextHeader.text = userInfo?.rating.orEmpty()
        header.rideTextHeader.text = userInfo?.ride.orEmpty()
        Glide.with(this).load(userInfo?.urlPhoto).placeholder(R.drawable.ic_user_placeholder).circleCrop()
            .into(header.profilePhotoHeader)
        binding.includeToolBar.root.visibility =
            if (config.isCustomToolbarVisible) View.VISIBLE else View.GONE
        setMenuItem(MENU_SHARE, config.showReferrerMenu)
        // Drawer items follow the config; the driver list shows when either favourite or blocked
        // drivers are enabled.
        setMenuItem(MENU_DRIVERS, config.favoriteListDriverEnable || config.blackListDriverEnable)
        setMenuItem(MENU_SCHEDULE, config.showScheduleRides)
        setMenuItem(MENU_RETROSPECTIVE, config.showRetrospective)
    }

    override fun showFavorites(favoriteAddresses: List<FavoriteAddress>) {
        // Rows show destination names, empty when missing. A tap looks the name up again, so of
        // two favourites with the same name, the first one opens.
        val names = favoriteAddresses.map { it.destinationAddress.orEmpty() }
        binding.listFavorites.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        binding.listFavorites.adapter = SuggestionAdapter(names.toTypedArray()) { name ->
            mainPresenter.openFavoriteDestiny(favoriteAddresses[names.indexOf(name)])
        }
    }

    override fun showFareDetails(price: String, taxiCount: Int, time: String, distance: String) {
        // taxiCount is a string resource formatted with time and distance; however the dialog
        // closes, price is saved as the referral code.
        val message = getString(taxiCount, time, distance)
        AlertDialog.Builder(this).setMessage(message)
            .setPositiveButton(R.string.home_menu_share) { _, _ ->
                startActivity(ShareActivity.createIntent(this).putExtra("REFERRAL_MESSAGE", message))
            }
            .setNegativeButton(R.string.close, null)
            .setOnDismissListener { homePresenter.saveReferralCode(price) }
            .show()
    }

    override fun showNotice(message: String) = alert(null, message)

    override fun showCompleteProfile() {
        // OK opens the profile to complete it; Later just closes the dialog.
        AlertDialog.Builder(this).setMessage(R.string.msg_create_account_incomplete)
            .setPositiveButton(R.string.ok) { _, _ -> startActivity(Intent(this, ProfileActivity::class.java)) }
            .setNegativeButton(R.string.larter, null)
            .show()
    }

    override fun showAddressPair(pickup: String, destination: String) =
        alert(getString(R.string.cashback_display, pickup), destination)

    companion object {
        // Zoom used for every camera move.
        private const val MAP_ZOOM = 16f
        private const val REQUEST_CALL = 20
        private const val REQUEST_LOCATION_SETTINGS = 1000
        // Menu item ids; setupDrawer orders the items by list position, not by these values.
        private const val MENU_SEARCH = 1
        private const val MENU_QR = 2
        private const val MENU_HISTORY = 3
        private const val MENU_SCHEDULE = 4
        private const val MENU_WALLET = 5
        private const val MENU_NOTIFICATIONS = 6
        private const val MENU_DRIVERS = 7
        private const val MENU_SHARE = 8
        private const val MENU_RETROSPECTIVE = 9
        private const val MENU_SETTINGS = 10

        @JvmStatic
        fun createIntent(context: Context): Intent = Intent(context, MainActivity::class.java)
    }
}
