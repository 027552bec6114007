/*
 * Shows one ride's details: the ride id from the launching intent goes to the presenter, which
 * loads the ride, and the showRideInfo callback fills in the driver, status, id, rating and price
 * views. The map loads in parallel through getMapAsync. onMapReady styles the map and asks the
 * presenter for route details, and showRoute then places markers and frames the camera. The ride
 * data and the map can be ready in either order, so showRideInfo asks again when the map exists
 * but no origin marker has been placed yet. Ratings use shared state: showRatingDialog sets
 * ratingSubmitted, onDestroy saves the bar's value, and a rating of 3 or more starts the in-app
 * review, with a fallback rate dialog.
 */
package com.galnodor.ui.ridedetails

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.play.core.review.ReviewManagerFactory
import com.labters.lottiealertdialoglibrary.b
import com.labters.lottiealertdialoglibrary.c_2
import com.labters.lottiealertdialoglibrary.d
import com.galnodor.R
import com.galnodor.core.LogManager
import com.galnodor.data.RideStatus
import com.galnodor.databinding.RideStatusBinding
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.ridehelp.RideHelpActivity
import com.galnodor.ui.ridehelp.web.RideHelpWeb
import com.galnodor.utils.formatCurrency
import com.galnodor.utils.hide
import com.galnodor.utils.runWithContext
import com.galnodor.utils.show
import com.parse.ParseGeoPoint

class RideDetailsActivity : BaseActivity(), RideDetailsView, OnMapReadyCallback {

    /**
     * Stays empty when the intent carries no "rideId". The copy button and the help screen still
     * use whatever value is held here.
     */
    private var rideId = ""
    private var googleMap: GoogleMap? = null
    private var originMarker: Marker? = null
    private var destinyMarker: Marker? = null
    private var mapFragment: SupportMapFragment? = null

    private lateinit var binding: RideStatusBinding
    private val sessionManager by lazy { app.sessionManager }

    /**
     * Must be assigned before setupListeners, because the click lambdas read it when they run.
     */
    private lateinit var presenter: RideDetailsPresenter
    /**
     * Set only by showRatingDialog. While it is false, onDestroy saves nothing.
     */
    private var ratingSubmitted = false

    companion object {
        const val TAG = "RideDetailsActivity"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RideStatusBinding.inflate(layoutInflater)
        setContentView(binding.root)

        presenter = RideDetailsPresenter(this, app.sessionManager)
        setupListeners()

        // With no extra, nothing is loaded and the screen keeps its placeholder content.
        intent.getStringExtra("rideId")?.let {
            presenter.loadRideData(it)
            rideId = it
        }

        // A nullable cast, so a missing fragment means getMapAsync is never called and onMapReady
        // never fires.
        mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment?.getMapAsync(this)
    }

    private fun setupListeners() {
        binding.apply {
            // Shows the placeholder photo until showRideInfo loads the driver's real photo over
            // it.
            Glide.with(this@RideDetailsActivity)
                .load(R.drawable.ic_user_placeholder)
                .circleCrop()
                .into(driverPhoto)
            backButton.setOnClickListener { onBackPressed() }
            helpButton.setOnClickListener {
                LogManager.logEvent("help_center")
                // The help flow starts with the presenter's email check, not by opening a screen
                // directly.
                presenter.checkUserEmail()
            }

            copyIdButton.setOnClickListener {
                val clipboard = getSystemService(CLIPBOARD_SERVICE) as ClipboardManager
                val clip = ClipData.newPlainText("ID", rideId)
                clipboard.setPrimaryClip(clip)
                showToast(R.string.copied)
            }
        }
    }

    override fun onDestroy() {
        // Saves the bar's value at the moment of destruction, so an untouched bar is saved with
        // its current rating.
        if (ratingSubmitted) {
            presenter.saveRating(binding.ratingBar.rating)
        }
        super.onDestroy()
    }

    override fun onMapReady(googleMap: GoogleMap) {
        this.googleMap = googleMap
        this.googleMap?.setMapStyle(MapStyleOptions.loadRawResourceStyle(this, R.raw.map_style))
        // Route details are requested only once a map exists, so that markers have somewhere to be
        // added.
        presenter.showRideDetails()
    }

    /**
     * Shows a non-cancelable error dialog whose OK button leaves the screen.
     */
    override fun showLoading() {
        Log.d(TAG, "showMessageLoadError: ")
        runWithContext {
            // The guard keeps a second dialog from stacking on top of one that is still visible.
            if (messageDialog?.isShowing == true) return@runWithContext
            messageDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.request_problem))
                .setMessage(getString(R.string.load_ride_info_error_message))
                .setPositiveButton(getString(R.string.ok)) { _, _ -> this.onBackPressed() }
                .setCancelable(false)
                .show()
        }
    }

    override fun hideLoading() {
        binding.helpButton.show()
    }

    override fun showHelpOption(
        rideInfo: RideHelpWeb.RideInfo,
        status: String?
    ) {
        startActivity(RideHelpActivity.newIntent(this, rideId, rideInfo, status))
    }
    /**
     * Holds the last dialog from showLoading so that its guard can check it.
     */
    private var messageDialog: AlertDialog? = null

    override fun showRideInfo(
        ride: Ride,
        driver: Driver?
    ) {

        // A null driver leaves the driver views unchanged.
        driver?.let {
            binding.driverNameText.text = it.name
            binding.motoText.text = it.motorcycleModel

            binding.plateText.text = it.licensePlate

            // The photo is replaced only when a URL exists, and the placeholder shows while it
            // loads.
            it.photoUrl?.let { url ->
                Glide.with(this)
                    .load(url)
                    .circleCrop()
                    .placeholder(R.drawable.ic_user_placeholder)
                    .into(binding.driverPhoto)
            }
        }

        // A null status or status id skips every status-dependent view below, including the id,
        // rating and price views.
        ride.status?.objectId?.let { statusObjectId ->
            when (statusObjectId) {
                // Any other status id leaves the status text as it was.
                RideStatus.pendingId, RideStatus.inProgressId -> {
                    binding.statusText.text = getString(R.string.waiting_driver)
                }

                RideStatus.finishedId -> {
                    binding.statusText.text = getString(R.string.waiting_review)
                }
            }

            ride.objectId?.let { rideObjectId ->
                binding.idInfoContainer.show()
                binding.rideIdText.text = getString(R.string.ride_id_info, rideObjectId)
            }

            // A rating object with a null score always prompts. A score of 0 prompts only on a
            // finished ride. Any other score is shown on the bar, so a pending ride with 0 shows
            // zero stars. A missing rating object prompts on a finished ride and hides the bar
            // otherwise.
            val ratingObject = ride.rating
            if (ratingObject != null) {
                val rating = ratingObject.getNumber("avaliacao_passageiro_mototaxista")
                if (rating == null) {
                    showRatingDialog()
                } else if (rating == 0 && statusObjectId == RideStatus.finishedId) {
                    showRatingDialog()
                } else {
                    binding.ratingBar.rating = rating.toFloat()
                    binding.ratingBar.show()
                }
            } else if (statusObjectId == RideStatus.finishedId) {
                showRatingDialog()
            } else {
                binding.ratingBar.hide()
            }

            // Price precedence runs from the final total, to the fare text for statuses that are
            // neither pending nor in progress, to the estimate. For example, a pending ride with
            // estimatedPrice "12.5" shows 12.5 in the country's currency.
            if (ride.total != null) {
                binding.priceText.text = (ride.total?.toDouble() ?: 0.0)
                    .formatCurrency(sessionManager.countryConfig.currency, this)
            } else if (statusObjectId != RideStatus.pendingId && statusObjectId != RideStatus.inProgressId) {
                binding.priceText.text = getString(R.string.tax_fare)
            } else {
                binding.priceText.text =
                    if (ride.estimatedPrice.isBlank()) getString(R.string.tax_fare)
                    else ride.estimatedPrice.toDouble()
                        .formatCurrency(sessionManager.countryConfig.currency, this)
            }
        }

        // Covers the case where onMapReady ran first and no origin marker was placed yet.
        if (googleMap != null && originMarker == null) {
            presenter.showRideDetails()
        }

    }

    override fun showRoute(origin: ParseGeoPoint?, destiny: ParseGeoPoint?) {
        // The bounds include only the points that are present. If both are null, hasPoints stays
        // false and the camera is not moved.
        val boundsBuilder = LatLngBounds.Builder()
        var hasPoints = false
        if (origin != null) {
            val latLng = LatLng(origin.latitude, origin.longitude)
            // If the map is null, no marker is added and originMarker stays null, so showRideInfo
            // may request the route again.
            originMarker = googleMap?.addMarker(
                MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_origin_marker))
                    .position(latLng)
            )
            boundsBuilder.include(latLng)
            hasPoints = true
        }
        if (destiny != null) {
            val latLng = LatLng(destiny.latitude, destiny.longitude)
            // The destination uses the default marker icon.
            destinyMarker = googleMap?.addMarker(MarkerOptions().position(latLng))
            boundsBuilder.include(latLng)
            hasPoints = true
        }

        // The map view has not been laid out yet
        if (mapFragment?.view?.width == 0) return
        if (mapFragment?.view?.height == 0) return

        if (hasPoints) {
            // Both dimensions are known to be non-zero here, because of the returns above.
            val width = mapFragment?.view?.width ?: 0
            val height = mapFragment?.view?.height ?: 0
            // Padding is a quarter of the shorter side. For example, a 1080x1920 view gives 270.
            val padding = (minOf(width, height) * 0.25).toInt()
            try {
                // First animates to the centre of the bounds at zoom 17, then on finish snaps to
                // the full bounds. With a single point, the centre is that point.
                googleMap?.animateCamera(
                    CameraUpdateFactory.newLatLngZoom(boundsBuilder.build().center, 17F),
                    object : GoogleMap.CancelableCallback {
                        override fun onFinish() {
                            googleMap?.moveCamera(
                                CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), width, height, padding)
                            )
                        }

                        // A cancelled animation leaves the camera wherever it stopped.
                        override fun onCancel() {}
                    }
                )
            } catch (e: Exception) {
                // Any exception from building the bounds or animating is printed, and the screen
                // carries on.
                e.printStackTrace()
            }
        }
    }

    private fun showRatingDialog() {
        // Reveals the rating bar and marks its value for saving in onDestroy. The thanks toast
        // appears right away, before any star is chosen.
        runWithContext {
            // Show rating bar
            binding.ratingBar.show()
            // Each change that lands on 3 or more stars requests a review. For example, moving
            // from 3 to 4 stars requests one twice.
            binding.ratingBar.setOnRatingBarChangeListener { _, rating, _ ->
                if (rating >= 3F) {
                    requestAppReview()
                }
            }
            ratingSubmitted = true
            // show toast with thanks
            Toast.makeText(this, getString(R.string.thanks_feedback), Toast.LENGTH_SHORT).show()
        }
    }

    @SuppressLint("QueryPermissionsNeeded")
    private fun showRateAppDialog() {
        // Rate the app using a dialog and if the user accepts it then it opens the Play Store app
        val builder = d.a_2(this, c_2.e)
            .K(getString(R.string.dialog_rate_title)) // Set Title Text
            .x(getString(R.string.dialog_test_message)) // Set Description Text
            .I(getString(R.string.rate_now)) // Set Button Text
            .A(getString(R.string.rate_app)) // Set Button Text

        // The handler given to H opens the store listing through the market scheme, tries the web
        // URL when no activity handles that scheme, and then dismisses the dialog.
        builder.H(object : b {
            override fun a(dialog: d) {
                val appPackageName = this@RideDetailsActivity.packageName
                try {
                    val rateAppIntent =
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=$appPackageName")
                        )
                    startActivity(rateAppIntent)
                } catch (anfe: ActivityNotFoundException) {
                    // Not wrapped in a try, so if nothing can open the web URL either, the
                    // exception propagates.
                    startActivity(
                        Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=$appPackageName")
                        )
                    )
                }
                dialog.dismiss()
            }
        })
            .z(DismissListener()).a().apply {
                setCancelable(false)
                show()
            }
    }

    private fun requestAppReview() {
        Log.d(TAG, "defineAppRatingAlert:")
        val manager =
            ReviewManagerFactory.create(applicationContext)

        // The request completes asynchronously, and the listener decides between the review flow
        // and the fallback.
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                // We can get the ReviewInfo from the Task<ReviewInfo> object.
                val reviewInfo = task.result

                val flow = manager.launchReviewFlow(this, reviewInfo)
                // Only a failure to launch the flow is reported to the user.
                flow.addOnFailureListener {
                    showToast(R.string.open_rate_error_message)
                }
            } else {
                // Fall back to the in-app rate dialog
                showRateAppDialog()
            }
        }
    }
}
