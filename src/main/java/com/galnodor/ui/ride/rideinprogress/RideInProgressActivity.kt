/*
 * Displays a ride in progress on a Google Map and in a sliding bottom panel, acting as the
 * RideInProgressView that a RideInProgressPresenter drives through callbacks. Driver positions
 * arrive in showPosition. It moves the driver marker along the stored route points, trims the part
 * already driven, asks the presenter for a new polyline when the driver leaves the route, and
 * refreshes the time and distance label. showRoute then stores the new route and animates it.
 * Drawing waits for onMapReady to set map, which replays any route or driver position recorded
 * before then. Dialogs are held in fields so one already showing is reused or replaced rather than
 * stacked, and a Timer started by showArrived polls the driver location until showCompleted stops
 * it.
 */
package com.galnodor.ui.ride.rideinprogress

import categories.RideCategory
import android.animation.ValueAnimator
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdate
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.google.maps.android.PolyUtil
import com.google.maps.android.SphericalUtil
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.AppNotificationManager
import com.galnodor.core.LogManager
import com.galnodor.data.RideStatus
import com.galnodor.data.Waypoint
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.galnodor.models.Service2
import com.galnodor.services.ForegroundService
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.chat.ChatActivity
import com.galnodor.ui.ridecancel.CancelRideActivity
import com.galnodor.utils.AppUtils
import com.galnodor.utils.CallbackTimerTask
import com.galnodor.utils.Debouncer
import com.galnodor.utils.DialogBuilder
import com.galnodor.utils.MapMarkerHelper
import com.galnodor.utils.MarkerBuilder
import com.galnodor.utils.MockupImageResolver
import com.galnodor.utils.PhoneRegions
import com.galnodor.utils.ViewUtils
import com.parse.ParseGeoPoint
import com.sothree.slidinguppanel.SlidingUpPanelLayout
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.TimeUnit
import kotlin.math.ceil
import kotlin.math.min

/**
 * Subclasses supply the layout, the presenter and most protected fields. bindViews must run before
 * anything touches the lateinit views. presenter must be set before the presenter callbacks fire;
 * only refreshRoute and BoardingCountDownTimer check whether it is initialized.
 */
open class RideInProgressActivity : BaseActivity(),
    RideInProgressView, OnMapReadyCallback, GoogleMap.OnCameraMoveStartedListener {
    /**
     * Holds the "time | distance" label, written by showRoute, updateDriverDistance and
     * onRestoreInstanceState.
     */
    private lateinit var timeEstimated: TextView
    /**
     * Stays hidden until showElapsed starts a boarding countdown.
     */
    private lateinit var timeBoardingContainer: LinearLayout
    /**
     * Receives the m:ss text written each second by BoardingCountDownTimer.
     */
    private lateinit var timeBoardingChronometer: TextView
    /**
     * Swaps with cancelText through showCancelLoading and showCancelText, so exactly one of the
     * two is visible.
     */
    private lateinit var cancelRideLoading: LottieAnimationView
    private lateinit var cancelText: TextView
    @JvmField
    protected var map: com.google.android.gms.maps.GoogleMap? = null
    @JvmField
    protected var mapReady: Boolean = false
    @JvmField
    protected var driverLocation: ParseGeoPoint? = null
    @JvmField
    protected var carLocation: ParseGeoPoint? = null
    @JvmField
    protected var grayPolyline: Polyline? = null
    @JvmField
    protected var routePolyline: Polyline? = null
    @JvmField
    protected var userLocation: ParseGeoPoint? = null
    @JvmField
    protected var destination: LatLng? = null
    @JvmField
    protected var driverMarker: Marker? = null
    @JvmField
    protected var destinationMarker: Marker? = null
    /**
     * Blue-dot marker at the ride's destination point. Its presence keeps showPosition from adding
     * it again and from clearing routePoints again, and updateMapBounds includes it in the camera
     * fit.
     */
    private var originMarker: Marker? = null
    @JvmField
    protected var userMarker: Marker? = null
    /**
     * Colour key that resolveMarkerIcon passes to getCarResourceByColor.
     */
    @JvmField
    protected var markerIconUrl: String? = null
    @JvmField
    protected var ride: Ride? = null
    @JvmField
    protected var vehicle: Service2? = null
    @JvmField
    protected var mapFragment: SupportMapFragment? = null
    /**
     * Supplies the driver dialog title and the fallback marker icon. showDriverInfoDialog does
     * nothing while it is null.
     */
    @JvmField
    protected var resourceProvider: RideCategory? = null

    /**
     * Remaining route points. showRoute replaces the list, updateCarLocation drops the part before
     * the driver, and showPosition sets it to null once the ride leaves the pickup stage so a
     * route to the destination gets requested.
     */
    @JvmField
    protected var routePoints: ArrayList<LatLng>? = null
    protected lateinit var presenter: RideInProgressPresenter
    /**
     * Presenter-supplied labels stored by showRoute. onMapReady and onRestoreInstanceState reuse
     * them to rebuild the label.
     */
    @JvmField
    protected var distanceText: String? = null
    @JvmField
    protected var timeText: String? = null

    /**
     * Presenter's route time in seconds. formatTimeToOrigin pairs it with distanceToCar as a
     * time-per-distance ratio, and sendCancelEvent rounds it. Both values are saved in the
     * instance state.
     */
    @JvmField
    protected var secondsToDestiny: Int = 0
    @JvmField
    protected var distanceToCar: Int = 0
    /**
     * The single active countdown. showElapsed cancels the old one before starting a new one, and
     * onDestroy cancels it.
     */
    @JvmField
    protected var boardingTimer: CountDownTimer? = null

    /**
     * True while a polyline request is outstanding. showPosition sets it just before asking the
     * presenter; showRoute and onResume clear it. This keeps a single request in flight.
     */
    @JvmField
    protected var polylineIsUpdating: Boolean = false
    /**
     * False at start. Each tap on the toggle flips it, and true means the bottom container has
     * been slid down by two thirds of its height.
     */
    private var panelExpanded: Boolean = false
    /**
     * Set by a map gesture and cleared by the center-camera button. While true, updateMapBounds
     * leaves the camera alone.
     */
    private var cameraMovedByUser = false
    /**
     * Ensures the driver-nearby notification in updateDriverDistance fires at most once per
     * activity instance.
     */
    private var driverArrivedNotified = false

    /**
     * Task and timer for driver polling. showArrived creates them and showCompleted cancels and
     * nulls them.
     */
    private var driverUpdateTask: TimerTask? = null
    private var driverUpdateTimer: Timer? = null

    private var driverInfoDialog: AlertDialog? = null
    /**
     * Set to true when the driver dialog is first built, and restored from the instance state.
     * Nothing here sets it back to false, so while it is true showDriverInfoDialog builds no
     * further dialog.
     */
    private var driverInfoShowing = false
    private var rideNoticeDialog: AlertDialog? = null
    private var securityResourcesDialog: AlertDialog? = null
    private var shareRideDialog: AlertDialog? = null
    private var secondRaceAlertDialog: AlertDialog? = null
    private var contactDriverDialog: AlertDialog? = null
    private var boardingTimeLimitDialog: AlertDialog? = null
    private lateinit var secondRaceButton: FloatingActionButton

    /**
     * Player for the sound started by showSafety. A new one is created on every call.
     */
    private var alertPlayer: MediaPlayer? = null

    /**
     * Stop markers from showStops. showPosition removes each one, nulls it and flags its waypoint
     * reached once the driver comes within 20 m.
     */
    private var firstWaypointMarker: Marker? = null
    private var secondWaypointMarker: Marker? = null

    /**
     * Estimates the minutes needed to cover the given distance, using the route's time to distance ratio.
     *
     * @param distance in meters.
     */
    private fun formatTimeToOrigin(distance: Double?): String {
        // The minutes are distance × secondsToDestiny / distanceToCar / 60. For example, 3000 m
        // with 900 s over 4500 m gives 600 s, shown as "10 mins".
        Log.d(TAG, "calculateTimeToOrigin")
        val distanceDriverToUser = distance ?: 0.0

        val distanceOriginToDestiny = distanceToCar
        val elapseTime = secondsToDestiny.toDouble()

        // When the distance and distanceToCar are both 0, the division yields NaN, which the
        // return shows as "0 mins".
        var spentTimePerMeter = distanceDriverToUser * elapseTime / distanceOriginToDestiny
        spentTimePerMeter /= 60

        Log.d(TAG, "calculateTimeToOrigin result:$spentTimePerMeter")

        return String.format("%.0f", if (spentTimePerMeter.isNaN()) 0.0 else spentTimePerMeter) + " mins"
    }

    private fun checkSecondRaceDestination(newLat: Double, newLng: Double) {
        Log.d(TAG, "checkSecondRaceDestination lat:$newLat lng:$newLng")

        // Without a pending waypoint there is nothing to compare against.
        val position = destination ?: return

        var distance = ParseGeoPoint(newLat, newLng)
            .distanceInKilometersTo(ParseGeoPoint(position.latitude, position.longitude))
        // Converts kilometres to meters, so 0.15 km becomes 150.
        distance *= 1000

        val maxMeters = 200.0
        // Within 200 m the waypoint counts as reached, and its marker and target are dropped. For
        // example, 150 m clears it and 250 m keeps it.
        if (distance <= maxMeters) {
            clearDestination()
        }
    }

    private fun addWaypointMarker(position: LatLng): Marker? {
        // Returns null before the map is ready. The flat stop icon is centred on the point so it
        // stays aligned when the map rotates.
        return map?.addMarker(
            MarkerOptions()
                .position(position)
                .anchor(0.5f, 0.5f)
                .flat(true)
                .icon(
                    MapMarkerHelper.drawableToBitmapDescriptor(this, R.drawable.ic_map_stop)
                )
        )
    }

    /**
     * Formats distance to a readable string.
     *
     * @param distance in meters.
     */
    private fun formatDistance(distance: Double?): String {
        val newDistance = distance ?: 0.0

        // Converts meters to kilometres before AppUtils formats the number into
        // R.string.txt_distance_lbl. For example, 2500 m becomes 2.5.
        val distanceInKm = newDistance / 1000

        Log.d(TAG, "formatDistanceToString:$distanceInKm")

        return getString(
            R.string.txt_distance_lbl,
            AppUtils.formatDistance(distanceInKm).toString()
        )
    }

    private fun showCancelText() {
        ViewUtils.hide(cancelRideLoading)
        ViewUtils.show(cancelText)
    }

    private fun removeMarkerIfReached(marker: Marker, position: LatLng): Boolean {
        // SphericalUtil returns the great-circle distance in meters.
        val distance = SphericalUtil.computeDistanceBetween(marker.position, position)

        val distanceInMeters = (distance / 1000) * 1000
        // At 20 m or less the marker is removed and true is returned, so showPosition forgets the
        // marker and flags its waypoint as reached.
        if (distanceInMeters <= 20) {
            marker.remove()
            return true
        }
        return false
    }

    private fun sendCancelEvent() {
        // Both figures round up to a multiple of 5 before logging. For example, 620 s is 10.33
        // min, /5 = 2.07, ceil 3, giving "15.0"; a distanceToCar of 1234 gives 246.8, ceil 247,
        // giving "1235.0".
        val interval = 5.0

        val minutesEstimated = (ceil((secondsToDestiny.toDouble() / 60) / interval) * interval).toString()
        val distanceEstimated = (ceil(distanceToCar / interval) * interval).toString()

        Log.d(TAG, "sendCancelEvent: time:$minutesEstimated distance:$distanceEstimated")

        LogManager.logEvent(
            "race_canceled_passanger",
            mapOf("time" to minutesEstimated, "distance" to distanceEstimated)
        )
    }

    private fun shareTrackingLink(link: String) {
        LogManager.logEvent("click_to_share_ride_tracking_link")

        // A plain-text ACTION_SEND with the app name and the link inserted into the share message.
        // It goes through a chooser with no title so the user picks the target app.
        val intent = Intent().apply {
            action = Intent.ACTION_SEND
            putExtra(
                Intent.EXTRA_TEXT,
                getString(R.string.share_route_message, getString(R.string.app_name), link)
            )
            type = "text/plain"
        }
        startActivity(Intent.createChooser(intent, null))
    }

    private fun drawRoute(polylineList: ArrayList<LatLng>?) {
        // A null list leaves the current lines as they are. An empty list removes both lines but
        // keeps the fields pointing at the removed polylines.
        if (polylineList == null) return

        val hasItemsPolyLines = polylineList.isNotEmpty()
        if (!hasItemsPolyLines) {
            grayPolyline?.remove()
            routePolyline?.remove()
            return
        }

        // The bounds cover every route point. The list is known to be non-empty here, so build()
        // has at least one point.
        val builder = LatLngBounds.Builder()
        for (item in polylineList) {
            builder.include(item)
        }

        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        // The padding is a quarter of the smaller screen side. For example, 1080×2340 gives 270
        // px.
        val padding = (minOf(width, height) * 0.25).toInt()

        // The size-aware newLatLngBounds overload is passed the screen size explicitly, so it does
        // not depend on the map view's own layout size.
        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngBounds(
            builder.build(),
            width,
            height,
            padding
        )

        map?.animateCamera(cameraUpdate)

        val grayPolyLineOpts = PolylineOptions()
        grayPolyLineOpts.color(Color.GRAY)
        grayPolyLineOpts.width(7f)
        grayPolyLineOpts.addAll(polylineList)

        // The old line is removed before the new one is added so repeated calls do not stack
        // lines.
        grayPolyline?.remove()
        grayPolyline = map?.addPolyline(grayPolyLineOpts)

        // The black line starts with no points; the animator below fills it.
        val blackPolyLineOpts = PolylineOptions()
        blackPolyLineOpts.color(Color.BLACK)
        blackPolyLineOpts.width(7f)

        routePolyline?.remove()
        routePolyline = map?.addPolyline(blackPolyLineOpts)

        userMarker?.setAnchor(0.5f, 0.5f)
        originMarker?.setAnchor(0.5f, 0.5f)

        // The listener reads the animated value as an Int percentage.
        val animator = MapMarkerHelper.createProgressAnimator()
        animator.addUpdateListener { value: ValueAnimator ->
            val animatedValue = value.animatedValue as Int

            // Draws the black line over the gray one as the progress (0..100) advances
            val totalPoints = grayPolyline?.points?.size ?: 0
            // For example, 200 gray points at value 50 draw the first 100 points in black.
            val pointsToDraw = (totalPoints * (animatedValue / 100f)).toInt()

            routePolyline?.points = grayPolyline?.points?.subList(0, pointsToDraw) ?: emptyList()
        }
        animator.start()

    }

    // Re-applies the remaining route points to both polylines
    private val routeUpdateCallback: (String) -> Unit = Debouncer().debounce {
        // A null or empty list clears both lines. Otherwise both get the same trimmed points, so
        // the black overlay then covers the whole remaining route.
        val points = routePoints?.takeIf { it.isNotEmpty() } ?: arrayListOf()
        routePolyline?.points = points
        grayPolyline?.points = points
    }

    open fun updateMapBounds() {
        // Skips the refit when there is no map view or when the user has panned the map.
        val fragment = mapFragment ?: return
        if (fragment.view == null || cameraMovedByUser) return

        // A view with zero width or height has not been laid out, so no bounds can be fitted to
        // it.
        val tabletSize = fragment.view?.width == 0 || fragment.view?.height == 0

        if (tabletSize) return

        // Only markers that exist are included. With none, build() throws IllegalStateException,
        // which the catch below logs.
        val builder = LatLngBounds.Builder()
        userMarker?.let { builder.include(it.position) }
        originMarker?.let {
            builder.include(it.position)
        }
        driverMarker?.let { builder.include(it.position) }
        val width = resources.displayMetrics.widthPixels
        val height = resources.displayMetrics.heightPixels
        val padding = (min(width, height) * 0.25).toInt()

        try {
            val cu: CameraUpdate = CameraUpdateFactory.newLatLngBounds(
                builder.build(),
                width,
                height,
                padding
            )
            // Jumps without animating, unlike drawRoute, since this runs on every position update.
            map?.moveCamera(cu)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows driver information.
     *
     * @param name drivers name
     * @param photoUrl uri to driver's photo
     * @param carMark vehicle's mark
     * @param platesNumber vehicle's license plates text
     */
    fun showDriverInfoDialog(
        name: String?,
        photoUrl: String?,
        carMark: String?,
        platesNumber: String?
    ) {
        // Name, car mark and plates are required; the photo is optional.
        if (name.isNullOrEmpty() || carMark.isNullOrEmpty() || platesNumber.isNullOrEmpty()) {
            return
        }

        ViewUtils.runWithContext(this) {
            // Together with driverInfoShowing, this builds the dialog at most once per instance.
            // After that, only the OK button dismisses it, and the reference stays.
            if (resourceProvider == null || driverInfoDialog != null || driverInfoShowing) {
                return@runWithContext
            }

            val builder = DialogBuilder(this, layoutInflater).self()

            val inflate: View = builder.setContentLayout(R.layout.dialog_race_driver_info)

            val driverPhoto = inflate.findViewById<ImageView>(R.id.imgDriverPhoto)!!
            val driverName = inflate.findViewById<TextView>(R.id.txtDialogTitle)!!

            // The title comes from resourceProvider and is empty when it has no text.
            val titleDialog = resourceProvider?.textFor(R.array.race_driver_message) ?: ""
            driverName.text = titleDialog
            inflate.findViewById<TextView>(R.id.txtDriverName)!!.text = name

            inflate.findViewById<TextView>(R.id.txtCar)!!.text =
                getString(R.string.minf_driver_car, carMark)
            inflate.findViewById<TextView>(R.id.txtPlates)!!
                .text = getString(R.string.minf_driver_plates, platesNumber)

            // Without a URL the default avatar loads directly; with one, it serves as the
            // placeholder while Glide fetches the photo.
            if (photoUrl.isNullOrEmpty()) {
                Glide.with(this).load(R.drawable.ic_driver_profile_default)
                    .circleCrop().into(driverPhoto)
            } else {
                Glide.with(this).load(photoUrl)
                    .circleCrop().placeholder(R.drawable.ic_driver_profile_default).into(driverPhoto)
            }

            val btnClose = inflate.findViewById<Button>(R.id.btnOK)!!
            btnClose.setOnClickListener { v: View? ->
                driverInfoDialog?.dismiss()
            }

            driverInfoShowing = true
            driverInfoDialog = builder.createDialog()

            driverInfoDialog?.show()
        }
    }

    fun showRideNoticeDialog() {
        ViewUtils.runWithContext(this) {
            // A notice still showing is left alone. A dismissed one is replaced by a new dialog.
            rideNoticeDialog?.let {
                if (it.isShowing) return@runWithContext
            }

            val dialog = AlertDialog.Builder(this).create()
            // Not cancelable, so only the neutral button closes it.
            dialog.setCancelable(false)
            dialog.setTitle(resources.getString(R.string.txt_ride_notice_title))
            dialog.setMessage(resources.getString(R.string.txt_ride_notice_message))
            dialog.setButton(
                AlertDialog.BUTTON_NEUTRAL,
                getString(R.string.ride_notice_ok)
            ) { cDialog: DialogInterface?, _: Int ->
                cDialog?.dismiss()
            }
            dialog.show()

            rideNoticeDialog = dialog
        }
    }

    /**
     * Shows contact driver dialog.
     */
    protected fun showContactDriverDialog(driver: Driver) {
        // Returns without building a dialog while the activity is finishing.
        if (isFinishing) return

        ViewUtils.runWithContext(this) {
            // A dialog still showing is dismissed and replaced by the new one for this driver.
            contactDriverDialog?.let {
                if (it.isShowing) {
                    contactDriverDialog?.dismiss()
                }
            }

            val dialog = AlertDialog.Builder(this)
            dialog.setCancelable(false)
            dialog.setTitle(getString(R.string.txt_contact_driver_title))
            dialog.setMessage(getString(R.string.txt_contact_driver_message))

            val okText = getString(R.string.ok)
            // OK dismisses and opens ChatActivity for the driver. Cancel only dismisses.
            dialog.setPositiveButton(okText) { cDialog: DialogInterface?, which: Int ->
                contactDriverDialog?.dismiss()
                startActivity(ChatActivity.newIntent(this@RideInProgressActivity, driver))
            }

            val cancelText = getString(R.string.cancel)
            dialog.setNegativeButton(cancelText) { cDialog: DialogInterface?, which: Int ->
                contactDriverDialog?.dismiss()
            }

            contactDriverDialog = dialog.create()
            contactDriverDialog?.show()

            // After 10 s the delayed action dismisses whichever dialog the field holds at that
            // moment.
            ViewUtils.postDelayed(10000L) {
                contactDriverDialog?.dismiss()
            }
        }
    }

    fun showSecondRaceAlert() {
        Log.d(TAG, "showSecondRaceAlert:")
        ViewUtils.runWithContext(this) {
            // The button is shown even when the alert itself is already up.
            ViewUtils.show(secondRaceButton)

            secondRaceAlertDialog?.let {
                if (it.isShowing) return@runWithContext
            }

            val dialog = AlertDialog.Builder(this, R.style.AlertDialogStyle)
            dialog.setCancelable(false)
            dialog.setTitle(getString(R.string.dialog_second_race_title))
            dialog.setMessage(getString(R.string.dialog_second_race_message))
            // The positive button has no listener, so it only closes the dialog.
            dialog.setPositiveButton(
                getString(R.string.dialog_second_race_ok),
                null
            )
            secondRaceAlertDialog = dialog.create()
            secondRaceAlertDialog?.show()
        }
    }

    fun showSecurityResources() {
        Log.d(TAG, "showSecurityResources: ")
        ViewUtils.runWithContext(this) { context: Context ->
            securityResourcesDialog?.let {
                if (it.isShowing) return@runWithContext
            }

            val dialogBuilder =
                DialogBuilder(context, layoutInflater).withStyle(R.style.BottomSheetDialogTheme)
            val view = dialogBuilder.setContentLayout(R.layout.dialog_ride_actions)

            // A local config flag hides the share option together with its divider.
            if (app.sessionManager.localConfig.isHideShareTrip()) {
                ViewUtils.hide(view.findViewById<View>(R.id.shareRoute)!!)
                ViewUtils.hide(view.findViewById<View>(R.id.securityDivider)!!)
            }

            // Tapping the sheet's container closes it.
            view.findViewById<RelativeLayout>(R.id.container)!!
                .setOnClickListener { v: View? -> dialogBuilder.dismiss() }

            val policeNumber = getString(R.string.police)

            val callPoliceText = view.findViewById<AppCompatTextView>(R.id.txtCallPolice)!!
            callPoliceText.text = getString(R.string.txt_call_police, policeNumber)

            view.findViewById<LinearLayoutCompat>(R.id.shareRoute)!!
                .setOnClickListener { v: View? ->
                    LogManager.logEvent("open_share_ride_dialog")
                    dialogBuilder.dismiss()
                    showShareRideDialog()
                }

            // Dials the police number through AppUtils, passing REQUEST_CODE, then closes the
            // sheet.
            view.findViewById<LinearLayoutCompat>(R.id.callPolice)!!
                .setOnClickListener { v: View? ->
                    AppUtils.callPhone(this@RideInProgressActivity, policeNumber, REQUEST_CODE)
                    dialogBuilder.dismiss()
                }

            securityResourcesDialog = dialogBuilder.createDialog()
            securityResourcesDialog?.show()
        }
    }

    private fun showShareRideDialog() {
        ViewUtils.runWithContext(this) { context: Context ->
            shareRideDialog?.let {
                if (it.isShowing) return@runWithContext
            }

            val dialogBuilder = DialogBuilder(context, layoutInflater).self()

            val inflate = dialogBuilder.setContentLayout(R.layout.dialog_ride_share)
            val shareLinkButton = inflate.findViewById<Button>(R.id.btnShare)!!

            val shareRouteButtonText = getString(R.string.share_route_button)
            shareLinkButton.text = shareRouteButtonText

            shareLinkButton.setOnClickListener { v: View? ->
                ride?.let {
                    val shareLink = "https://rides.example/live/" + it.externalId
                    shareTrackingLink(shareLink)
                }
            }

            dialogBuilder.setTitleRes(R.string.share_route_dialog_title)
            dialogBuilder.setupHeader()
            dialogBuilder.setAnimation(R.raw.share_route_animation)

            shareRideDialog = dialogBuilder.createDialog()
            shareRideDialog?.show()
        }
    }

    private fun updateCarLocation(newLat: Double, newLng: Double, bearing: Double) {
        Log.d(TAG, "updateCarLocation:")

        // Recorded on every call, whatever happens to the marker below.
        carLocation = ParseGeoPoint(newLat, newLng)

        val markerPosition = LatLng(newLat, newLng)

        // On the first update with no driver marker, setupMapIcons rebuilds the map at the route's
        // first point. If the map is missing, the route is empty or no icon resolves, driverMarker
        // stays null.
        if (driverMarker == null) {
            if (!routePoints.isNullOrEmpty() && routePoints?.get(0) != null) {
                setupMapIcons(
                    ParseGeoPoint(
                        routePoints!![0].latitude,
                        routePoints!![0].longitude
                    )
                )
            }
            // The marker is centred and turned to the reported bearing.
            driverMarker?.setAnchor(0.5f, 0.5f)

            driverMarker?.rotation = bearing.toFloat()
        }

        // The very first fix only records driverLocation. The marker is not moved and the route is
        // not trimmed until the next update.
        if (driverLocation == null) {
            driverLocation = ParseGeoPoint(newLat, newLng)
        } else {
            // The route point nearest the reported position is used both to snap the marker and to
            // trim the route.
            val index = MapMarkerHelper.findNearestIndex(
                routePoints,
                markerPosition
            )
            Log.d(TAG, "index :" + index + " polyLineList.size:" + routePoints?.size + ' ')

            if (driverMarker != null) {
                val marker = driverMarker!!
                val new_location =
                    if (index > 0 && routePoints != null)
                        routePoints!![index]
                    else markerPosition

                if (new_location != null) {
                    // Nothing is animated or tracked when the position has not changed.
                    if (marker.position.latitude != new_location.latitude || marker.position.longitude != new_location.longitude) {
                        marker.setAnchor(0.5f, 0.5f)
                        // A reported bearing of 0 keeps rotation 0. Any other value is replaced by
                        // the bearing computed from the marker's current spot to the new one.
                        val rotation = if (bearing == 0.0) bearing.toFloat()
                        else MapMarkerHelper.computeBearing(marker.position, new_location)

                        marker.rotation = rotation

                        // Holds the spot the marker is leaving, since the animation starts after
                        // this.
                        driverLocation = ParseGeoPoint(
                            marker.position.latitude,
                            marker.position.longitude
                        )

                        val statusId = app.sessionManager.storedRideValue
                        // Track points are recorded only while the stored status is G or K.
                        if (statusId == RideStatus.statusIdG
                            || statusId == RideStatus.statusIdK
                        ) {
                            presenter.addTrackPoint(
                                ride?.objectId,
                                new_location,
                                "displayedPositions"
                            )
                        }
                        MapMarkerHelper.animateMarkerTo(marker, new_location)
                    }
                }
            }

            // Drops the points already passed. For example, 50 points with index 12 leave 38,
            // starting at the nearest point. An index of 0 or less keeps the list unchanged.
            routePoints = if (index > 0 && routePoints != null) {
                ArrayList(routePoints!!.slice(index until routePoints!!.size))
            } else {
                routePoints
            }

            // Debounced, so rapid updates reapply the trimmed points once.
            routeUpdateCallback("RideInProgressActivity")
        }

        // Runs on every update, the first included, so the camera keeps following unless the user
        // has panned.
        updateMapBounds()
    }

    private fun updateDriverDistance(driverLocation: ParseGeoPoint?, userPoint: ParseGeoPoint?) {
        Log.d(TAG, "updateDriverDistance:")

        // The value is treated as kilometres. It stays -1 when there is no route and no first
        // point.
        var distance = -1.0
        if (routePoints != null) {
            distance = MapMarkerHelper.computePathDistance(routePoints!!)
        } else {
            // Without a route, the straight-line distance between the two given points is used.
            distance = driverLocation?.distanceInKilometersTo(userPoint) ?: distance
        }

        Log.d(TAG, "updateDriverDistance distance:$distance")

        // km to meters
        val distanceDriverToPax = distance * 1000

        // The time uses the same ratio as formatTimeToOrigin. For example, 2000 m with 600 s over
        // 3000 m gives "7 mins".
        val timeToOrigin = formatTimeToOrigin(distanceDriverToPax)
        val distanceLabel = formatDistance(distanceDriverToPax)
        val newTimeEstimated = "$timeToOrigin | $distanceLabel"

        timeEstimated.text = newTimeEstimated

        val currentStatus = app.sessionManager.storedRideValue
        // The threshold is 1.5 km, so 1.2 km qualifies. The flag is set only when the notification
        // is actually sent, so a ride or status not yet matching is retried on later updates.
        if (distance < 1.5 && !driverArrivedNotified) {
            // Alert once that the driver is close to the pickup location
            if (ride != null && currentStatus != null &&
                (currentStatus == RideStatus.statusIdG) && !MobAppsApplication.suppressDriverAlerts
            ) {
                AppNotificationManager.handleDriverOnTheWay(
                    this,
                    app,
                    ride!!.objectId
                )
                driverArrivedNotified = true
            }
        }
    }

    override fun showRoute(
        isValid: Boolean,
        polyLine: java.util.ArrayList<LatLng>?,
        timeInSec: String?,
        distanceInMeters: String?,
        distanceDriver: Int?,
        secondsDriverToDestiny: Int?
    ) {
        // Cleared before the validity check so that even a failed result lets showPosition request
        // again.
        polylineIsUpdating = false
        if (!isValid) return

        Log.d(
            TAG,
            "showPolyLine : " + secondsDriverToDestiny + " | " +
                    distanceDriver
        )

        // Null presenter values become 0.
        this.distanceToCar = distanceDriver ?: 0
        secondsToDestiny = secondsDriverToDestiny ?: 0

        val label: String?
        if (timeInSec != null && distanceInMeters != null) {
            timeText = timeInSec
            distanceText = distanceInMeters

            label = "$timeInSec | $distanceInMeters"
        } else {
            // distanceToCar was just set to distanceDriver, so the ratio reduces to
            // secondsToDestiny / 60. For example, 600 s gives "10 mins"; a distanceDriver of 0
            // gives NaN, shown as "0 mins".
            val timeToOrigin = formatTimeToOrigin(distanceDriver?.toDouble())
            val distance = formatDistance(distanceDriver?.toDouble())

            label = "$timeToOrigin | $distance"
        }
        timeEstimated.text = label

        // Stored before drawing so later position updates trim and check against this list.
        routePoints = polyLine
        drawRoute(polyLine)
    }

    override fun showArrived() {
        Log.d(TAG, "startOldMarkerAnimation:")
        // Cancels any earlier polling first so only one timer runs.
        showCompleted()

        driverUpdateTask = CallbackTimerTask {
            Log.d(TAG, "taskDriverLocationUpdate:")
            presenter.requestDriverLocation()
        }

        // The first poll runs immediately, then every 15 s on the Timer's own background thread,
        // not on the main thread.
        driverUpdateTimer = Timer().apply {
            schedule(
                driverUpdateTask,
                0L,
                15000L
            )
        }
    }

    override fun showElapsed(timeInMillis: Long) {
        Log.d(TAG, "showBoardingCount: time:$timeInMillis")

        // The container appears before the first tick writes the time.
        ViewUtils.show(timeBoardingContainer)

        // Cancels the previous countdown so two timers never write to the chronometer.
        boardingTimer?.cancel()
        boardingTimer = BoardingCountDownTimer(
            timeInMillis,
            this@RideInProgressActivity
        )
        boardingTimer?.start()
    }

    override fun showDriverName(rideId: String) {
        // Logs the cancel event while secondsToDestiny and distanceToCar still hold the route
        // values. It then stops polling and the foreground service, opens CancelRideActivity in a
        // new task cleared above it, and finishes.
        sendCancelEvent()
        showCompleted()
        val intent = Intent(this, CancelRideActivity::class.java)
        intent.putExtra("rideId", rideId)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        ForegroundService.stop(this)
        startActivity(intent)
        finish()
    }

    fun refreshRoute() {
        // Presenter callbacks can arrive before a subclass assigns the presenter.
        if (::presenter.isInitialized) presenter.resumeRideIfActive()
    }

    fun clearDestination() {
        // Removes both the target and its marker, so requestPolyLine receives no waypoint
        // afterwards.
        destination = null
        destinationMarker?.remove()
        destinationMarker = null
    }

    /**
     * Ticks every second from the given duration. onDestroy cancels it so it stops writing to the
     * views.
     */
    class BoardingCountDownTimer(
        timeInMillis: Long,
        private val activity: RideInProgressActivity
    ) : CountDownTimer(timeInMillis, 1000) {
        override fun onTick(millisUntilFinished: Long) {
            // For example, 125000 ms gives 2 minutes and 5 seconds, shown as "2:05".
            val minutes = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)
            val seconds = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) % 60
            activity.timeBoardingChronometer.text = String.format(
                "%d:%02d",
                minutes,
                seconds
            )
        }

        /**
         * When time runs out, the presenter is notified and the chronometer shows 0:00 in red.
         */
        override fun onFinish() {
            ViewUtils.runWithContext(activity) { context: Context ->
                if (activity::presenter.isInitialized) {
                    activity.presenter.notifyRideLoaded()
                }
                activity.timeBoardingChronometer.text = String.format(
                    "%d:%02d",
                    0,
                    0
                )
                activity.timeBoardingChronometer.setTextColor(
                    ContextCompat.getColor(context, R.color.red)
                )
            }
        }
    }

    override fun showCallButton() {
        Log.d(TAG, "showBoardingTimeLimit:")
        ViewUtils.runWithContext(this) { context: Context ->
            if (boardingTimeLimitDialog == null || !boardingTimeLimitDialog!!.isShowing) {
                boardingTimeLimitDialog = AlertDialog.Builder(context, R.style.AlertDialogStyle)
                    .setTitle(R.string.update_required_title)
                    .setMessage(R.string.update_required_message)
                    .setPositiveButton(getString(R.string.cancel), null)
                    .setCancelable(false)
                    .show()
            }
        }
    }

    protected fun resolveMarkerIcon(): BitmapDescriptor? {
        return try {
            Log.d(TAG, "getMarkerIcon:")

            // When config allows overriding and the vehicle has a mapIcon, the decoded custom icon
            // wins. Otherwise a colour-based car resource is used unless the vehicle type is
            // "nda".
            if (app.sessionManager.localConfig.isOverwriteVehicleIcon() && vehicle?.mapIcon.isNullOrEmpty().not()) {
                BitmapDescriptorFactory.fromBitmap(AppUtils.decodeIcon(vehicle?.mapIcon))
            } else if (!vehicle?.vehicleType?.equals("nda")!! && !markerIconUrl.isNullOrEmpty()) {
                MapMarkerHelper.drawableToBitmapDescriptor(
                    this,
                    MapMarkerHelper.getCarResourceByColor(
                        this,
                        markerIconUrl!!,
                        vehicle?.isCar()
                    )
                )
            } else null
        } catch (e: Exception) {
            e.printStackTrace()
            null
        } ?: resourceProvider?.let { BitmapDescriptorFactory.fromResource(it.markerIconRes()) }
    }

    protected fun formatPhoneNumber(toNumber: String): String? {
        // Whether numbers are masked and which country phone code applies both come from session
        // config. PhoneRegions turns them into the dialable number, which may be null.
        val isStorePhoneNumbers = app.sessionManager.localConfig.isNumberMaskingApi()
        val countryCode = app.sessionManager.countryConfig.getPhoneCodeToken()

        return PhoneRegions.getCallNumber(toNumber, countryCode, isStorePhoneNumbers)
    }

    override fun hideCallButton() {
        // Brings the cancel label back in place of the loading animation and reports the failure
        // with a toast.
        showCancelText()
        super.showToast(R.string.error_request_ride_update)
    }

    protected fun getCategoryDrawable(color: String, category: RideCategory): Drawable? {
        // The colour is lowercased before MockupImageResolver looks up the category image.
        return ContextCompat.getDrawable(
            this,
            MockupImageResolver.getMockupResourceId(
                this,
                category,
                color.lowercase()
            )
        )
    }

    override fun showSafety() {
        // MediaPlayer.create returns null when the sound cannot be prepared, and the let below
        // then skips playback.
        alertPlayer = MediaPlayer.create(this, R.raw.sos)
        try {
            alertPlayer?.let {
                // From API 26 the stream is set through AudioAttributes with a legacy stream type.
                // Older versions use setAudioStreamType.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    it.setAudioAttributes(
                        AudioAttributes.Builder()
                            .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                            .build()
                    )
                } else it.setAudioStreamType(AudioManager.STREAM_MUSIC)
                // The sound plays once.
                it.isLooping = false
                it.start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun hideSecondRaceButton() {
        Log.d(TAG, "hideSecondRaceButton:")
        ViewUtils.hide(secondRaceButton)
    }

    override fun showCompleted() {
        Log.d(TAG, "stopOldMarkerAnimation:")
        // Stops the timer and its task, then nulls both so the next showArrived creates fresh
        // ones. It is called from showArrived, showDriverName and onDestroy.
        driverUpdateTimer?.purge()
        driverUpdateTimer?.cancel()
        driverUpdateTask?.cancel()

        driverUpdateTimer = null
        driverUpdateTask = null
    }

    protected fun loadProfileImage(url: String) {
        // The layout must contain imgProfile, or the !! throws.
        val imgProfile = findViewById<AppCompatImageView>(R.id.imgProfile)!!
        Glide.with(this).load(url)
            .circleCrop().placeholder(R.drawable.ic_driver_profile_default).into(imgProfile)
    }

    protected fun setupMapIcons(positionDriver: ParseGeoPoint) {
        Log.d(TAG, "setupIconsMap:")

        // Does nothing before the map is ready.
        map?.let { googleMapRef ->
            grayPolyline?.isVisible = false
            routePolyline?.isVisible = false

            googleMapRef.clear()

            val iconDescriptor = resolveMarkerIcon()
            // The driver marker is added only when an icon resolves.
            if (iconDescriptor != null) {
                driverMarker = googleMapRef.addMarker(
                    MarkerOptions()
                        .icon(iconDescriptor)
                        .position(LatLng(positionDriver.latitude, positionDriver.longitude))
                        .flat(true)
                )
            }

            // The waypoint marker shows its title for 15 s, then the delayed action hides it.
            if (destination != null) {
                val marker = MarkerOptions()
                marker.title(getString(R.string.title_waypoint_marker))
                destinationMarker = googleMapRef.addMarker(
                    marker.position(destination!!)
                        .anchor(0.5f, 0.5f)
                        .flat(true)
                        .icon(
                            MapMarkerHelper.drawableToBitmapDescriptor(
                                this,
                                R.drawable.ic_stops_gps
                            )
                        )
                )

                destinationMarker?.showInfoWindow()

                ViewUtils.postDelayed(15000L) {
                    destinationMarker?.hideInfoWindow()
                }
            }

            val currentStatus = app.sessionManager.storedRideValue

            // The user pin is drawn only during statuses G and K. It falls back to the ride origin
            // when no user location was saved.
            if (currentStatus.equals(RideStatus.statusIdG, ignoreCase = true) ||
                currentStatus.equals(
                    RideStatus.statusIdK,
                    ignoreCase = true
                )
            ) {
                if (userLocation == null) {
                    userLocation = ride?.originGeoPoint
                }

                userLocation?.let { point ->
                    userMarker = googleMapRef.addMarker(
                        MarkerOptions()
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_pin_nueva))
                            .position(LatLng(point.latitude, point.longitude))
                    )
                }
            }

            // Fits the camera to the markers that were just created.
            updateMapBounds()
        }
    }

    override fun showPosition(newLat: Double, newLng: Double, bearing: Double) {
        Log.d(TAG, "onLocationDriverUpdate: lat:$newLat lng:$newLng")

        // Moves the car first, so the route is trimmed before the on-route check below uses it.
        updateCarLocation(newLat, newLng, bearing)
        checkSecondRaceDestination(newLat, newLng)

        // Each stop marker is removed within 20 m, and the waypoint at the same index, 0 or 1, is
        // flagged reached.
        if (firstWaypointMarker?.let {
                removeMarkerIfReached(it, LatLng(newLat, newLng))
            } == true) {
            firstWaypointMarker = null
            ride?.waypoints?.get(0)?.isReached = true
        }
        if (secondWaypointMarker?.let {
                removeMarkerIfReached(
                it,
                LatLng(newLat, newLng)
            ) } == true) {
            secondWaypointMarker = null
            ride?.waypoints?.get(1)?.isReached = true
        }

        val currentStatus = app.sessionManager.storedRideValue
        // While the status is G or K the target is the pickup point. Afterwards it is the ride's
        // destination.
        val point: ParseGeoPoint? = if (currentStatus.equals(
                RideStatus.statusIdG,
                ignoreCase = true
            ) ||
            currentStatus.equals(
                RideStatus.statusIdK,
                ignoreCase = true
            )
        ) {
            userLocation
        } else {
            val geo = ride?.destinationPoint
            geo?.apply {
                // The first update after pickup adds the destination dot and drops the pickup
                // route, so a route to the destination gets requested below.
                if (originMarker == null) {
                    routePoints = null

                    originMarker = map?.addMarker(
                        MarkerBuilder(this@RideInProgressActivity)
                            .position(LatLng(latitude, longitude))
                            .title(ride?.finalDestinationText ?: "")
                            .icon(R.drawable.ic_blue_dot)
                            .build()
                    )
                }
            }
            geo
        }

        val path = routePoints
        val requestPolyline: Boolean
        if (path != null) {
            // Geodesic check with a 50 m tolerance. A driver 30 m off the line still counts as on
            // the route.
            val validPath = PolyUtil.isLocationOnPath(
                LatLng(
                    newLat, newLng
                ), path, true, 50.0
            )
            Log.d(
                TAG, "Poly valid:" + validPath +
                        " polylineIsUpdate:" + polylineIsUpdating
            )

            // A new route is requested only when the driver is off the path and no request is
            // pending.
            requestPolyline = !validPath && !polylineIsUpdating
            if (!requestPolyline) {
                val poly = grayPolyline
                val polyVisible = poly == null || poly.isVisible
                val routePoly = routePolyline
                val routeVisible = routePoly == null || routePoly.isVisible
                // Redraw the route when one of its lines is hidden
                if (!polyVisible || !routeVisible) {
                    // Happens after setupMapIcons has hidden the lines and cleared the map.
                    drawRoute(routePoints)
                }
            }
        } else {
            // With no route at all, a request is made unless one is already pending.
            requestPolyline = !polylineIsUpdating
        }

        if (requestPolyline) {
            point?.let {
                val carLocation = LatLng(newLat, newLng)
                val destination = LatLng(point.latitude, point.longitude)

                val distance = SphericalUtil.computeDistanceBetween(carLocation, destination)

                Log.d(TAG, "onLocationDriverUpdate: distance:$distance")

                // A distance of 0 means the driver is at the target, so no route is requested.
                if (distance > 0.0) {
                    polylineIsUpdating = true

                    Log.d(TAG, "onLocationDriverUpdate: Request new PolyLine")

                    // this.destination is the waypoint field, not the local target computed above.
                    presenter.requestPolyLine(carLocation, destination, this.destination, ride?.waypoints)
                }
            }
        }

        // The target comes first and the car second. Without a route, the label uses the
        // straight-line distance between them.
        updateDriverDistance(point, ParseGeoPoint(newLat, newLng))
    }

    protected fun showCancelLoading() {
        // Hides the cancel label and shows the loading animation, the reverse of showCancelText.
        ViewUtils.hide(cancelText)
        ViewUtils.show(cancelRideLoading)
    }

    companion object {
        const val TAG: String = "RideInProgressActivity"
        /**
         * Passed to AppUtils.callPhone when calling the police.
         */
        private const val REQUEST_CODE = 21
        const val NEW_MESSAGE_ACTION: String = "ACTION_NEW_MESSAGE_CHAT"
    }

    override fun showStops(waypoints: MutableList<Waypoint>) {
        Log.d(TAG, "showWaypointsMarkers: waypoints=$waypoints")

        // The first waypoint, when not reached, becomes the destination and gets a marker.
        if (waypoints.isNotEmpty() && !waypoints[0].isReached) {
            destination = LatLng(waypoints[0].latitude, waypoints[0].longitude)
            destination?.let {
                firstWaypointMarker = addWaypointMarker(it)
                firstWaypointMarker?.showInfoWindow()
            }
        }

        // The second is considered only when there are exactly two. When it is unreached it
        // overwrites destination, so with both pending the second becomes the target.
        if (waypoints.size == 2 && !waypoints[1].isReached) {
            destination = LatLng(waypoints[1].latitude, waypoints[1].longitude)
            destination?.let {
                secondWaypointMarker = addWaypointMarker(it)
                secondWaypointMarker?.showInfoWindow()
            }
        }
    }

    override fun showContact(rideId: String, idStatus: String) {
        // Sends the ride id and status over LocalBroadcastManager, which only reaches receivers in
        // this process.
        val intent = Intent("SEND_STATUS_RIDE")
        intent.putExtra("rideId", rideId)
        intent.putExtra("status", idStatus)

        LocalBroadcastManager.getInstance(this@RideInProgressActivity)
            .sendBroadcast(intent)
    }

    override fun onCameraMoveStarted(reason: Int) {
        // Only user gestures count. The camera moves made by drawRoute and updateMapBounds leave
        // the flag alone.
        if (reason == GoogleMap.OnCameraMoveStartedListener.REASON_GESTURE) {
            cameraMovedByUser = true
        }
    }

    override fun onDestroy() {
        // Polling and the countdown stop, and the open dialogs are dismissed, before the window
        // goes away, so they do not outlive it.
        showCompleted()

        shareRideDialog?.dismiss()
        securityResourcesDialog?.dismiss()
        driverInfoDialog?.dismiss()

        secondRaceAlertDialog?.dismiss()
        contactDriverDialog?.dismiss()

        boardingTimer?.cancel()

        super.onDestroy()
    }

    override fun onMapReady(googleMap: com.google.android.gms.maps.GoogleMap) {
        Log.d(TAG, "onMapReady")
        map = googleMap
        mapReady = true

        val success = googleMap.setMapStyle(
            MapStyleOptions.loadRawResourceStyle(
                this,
                R.raw.basic_map_style
            )
        )

        // A style that fails to parse is only logged; the map keeps its default look.
        if (!success) {
            Log.e("MapsActivityRaw", "Style parsing failed.")
        }

        map?.uiSettings?.apply {
            isZoomControlsEnabled = false
            isMyLocationButtonEnabled = false

            isCompassEnabled = false
            isIndoorLevelPickerEnabled = false
            isMapToolbarEnabled = false
        }

        // Lets the map report gestures, which set cameraMovedByUser.
        map?.setOnCameraMoveStartedListener(this)

        // Replays a route stored before the map existed, for example one restored from the
        // instance state, using the cached labels and figures.
        if (!routePoints.isNullOrEmpty() && routePoints!!.size > 0) {
            showRoute(
                true,
                routePoints,
                timeText,
                distanceText,
                distanceToCar,
                secondsToDestiny
            )
        }
        // Creates the markers when a driver position is known but none has been drawn yet.
        if (driverLocation != null && driverMarker == null) {
            setupMapIcons(driverLocation!!)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        driverInfoShowing = savedInstanceState.getBoolean("dialogDriverIsShow", false)

        secondsToDestiny = savedInstanceState.getInt("secondsDriverToDestiny", 0)
        distanceToCar = savedInstanceState.getInt("distanceCar", 0)

        // The route is read as an encoded polyline string and decoded only when present and
        // non-empty.
        if (savedInstanceState.containsKey("polyLineList") &&
            savedInstanceState.getString("polyLineList") != null && savedInstanceState.getString(
                "polyLineList"
            )?.isNotEmpty() == true
        ) {
            routePoints = ArrayList(PolyUtil.decode(savedInstanceState.getString("polyLineList")))
        }

        // timeEstimated must already be bound by bindViews. Without stored labels, the ratio
        // reduces to secondsToDestiny / 60, so 900 s shows "15 mins".
        timeEstimated.text = if (timeText != null && distanceText != null) {
            "$timeText | $distanceText"
        } else {
            val timeToOrigin = formatTimeToOrigin(distanceToCar.toDouble())
            val distance = formatDistance(distanceToCar.toDouble())
            "$timeToOrigin | $distance"
        }

        // Locations are written only when known, so each one is restored only when both of its
        // keys are present.
        if (savedInstanceState.containsKey("driverLat") && savedInstanceState.containsKey("driverLng")) {
            driverLocation = ParseGeoPoint(
                savedInstanceState.getDouble("driverLat"),
                savedInstanceState.getDouble("driverLng")
            )
        }

        if (savedInstanceState.containsKey("userLat") && savedInstanceState.containsKey("userLng")) {
            userLocation = ParseGeoPoint(
                savedInstanceState.getDouble("userLat"),
                savedInstanceState.getDouble("userLng")
            )
        }
    }

    override fun onResume() {
        super.onResume()
        // Clears the pending flag so a request left unanswered while paused does not block new
        // ones.
        polylineIsUpdating = false
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Holds seconds despite the variable's name, and is stored under the key that
        // onRestoreInstanceState reads.
        val minutes: Int = secondsToDestiny

        outState.putInt("secondsDriverToDestiny", minutes)
        outState.putInt("distanceCar", distanceToCar)

        driverLocation?.let {
            outState.putDouble("driverLat", it.latitude)
            outState.putDouble("driverLng", it.longitude)
        }

        userLocation?.let {
            outState.putDouble("userLat", it.latitude)
            outState.putDouble("userLng", it.longitude)
        }

        outState.putBoolean("dialogDriverIsShow", driverInfoShowing)

        super.onSaveInstanceState(outState)
    }

    fun startRideForegroundService() {
        Log.d(TAG, "startForegroundService:")

        // When the service is already running it is told about the ride by broadcast; otherwise it
        // is started with the application.
        if (ForegroundService.isServiceRunning(this)) {
            val intent = Intent("ACTION_RIDE_IN_PROGRESS")
            LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
        } else {
            ForegroundService.start(app)
        }
    }

    override fun showCancelled() {
        Log.d(TAG, "stopForegroundService:")
        ForegroundService.stop(this)
    }

    fun bindViews() {
        // The button called secondRaceButton here is the view with id cardCancelRide.
        secondRaceButton = findViewById(R.id.cardCancelRide)!!
        timeEstimated = findViewById(R.id.txtTimeEstimated)!!
        timeBoardingContainer = findViewById(R.id.timeBoardingContainer)!!
        timeBoardingChronometer = findViewById(R.id.timeBoardingChronometer)!!

        cancelRideLoading = findViewById(R.id.cancelRideLoading)!!
        cancelText = findViewById(R.id.cancelTextView)!!

        val toggleExpansive = findViewById<AppCompatImageView>(R.id.toggleExpansive)!!
        val slidingUpPanelLayout = findViewById<SlidingUpPanelLayout>(R.id.container)
        // The panel starts expanded.
        slidingUpPanelLayout?.panelState = PanelState.EXPANDED
        toggleExpansive.setOnClickListener {
            Log.d(TAG, " toggleExpansive.setOnClickListener :")

            val mapBottomContainer = findViewById<RelativeLayout>(R.id.pricingRootContainer)!!
            val animate = mapBottomContainer.animate()
            animate.duration = 1000

            // The first tap slides the container down by two thirds of its height over 1 s, so a
            // 600 px container moves 400 px. The next tap expands the panel again and moves the
            // container back to 0.
            if (!panelExpanded) {
                animate.translationY((2f * mapBottomContainer.height / 3).toFloat())
                toggleExpansive.setImageResource(R.drawable.ic_expand_arrow_up)
            } else {
                val slidingUpLayout = findViewById<SlidingUpPanelLayout>(R.id.container)
                slidingUpLayout?.panelState = PanelState.EXPANDED
                toggleExpansive.setImageResource(R.drawable.ic_warning)
                animate.translationY(0f)
            }
            panelExpanded = !panelExpanded
        }

        secondRaceButton.setOnClickListener { v: View? ->
            showSecondRaceAlert()
        }

        // Hands the camera back to automatic fitting and refits right away.
        findViewById<FloatingActionButton>(R.id.centerCameraButton)!!.setOnClickListener {
            cameraMovedByUser = false
            updateMapBounds()
        }
    }
}
