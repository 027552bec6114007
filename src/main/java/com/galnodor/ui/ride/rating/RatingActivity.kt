/*
 * Post-ride rating screen: it reads a ride id from the launching intent, asks RatingPresenter for
 * that ride, and shows the fare, achievement tags and rating bars whose labels and rows depend on
 * the current ride category. The presenter answers through the RatingView callbacks such as
 * showRide, showTags, showThanks and showError. Most exits (back, home, a missing ride service,
 * review completion, either feedback-dialog button) end in showSubmitting, which returns to
 * MainActivity and finishes. showProgress and hideProgress bracket each presenter request. The
 * error, feedback and route dialogs all share errorDialog, and each checks it first so they never
 * stack.
 */
package com.galnodor.ui.ride.rating

import categories.CarServiceStrategy
import categories.FallbackCategory
import categories.RideCategory
import android.app.AlertDialog
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.labters.lottiealertdialoglibrary.b
import com.labters.lottiealertdialoglibrary.c_2
import com.labters.lottiealertdialoglibrary.d
import com.galnodor.R
import com.galnodor.core.AppNotificationManager
import com.galnodor.core.LogManager
import com.galnodor.databinding.ReviewFormViewBinding
import com.galnodor.models.Achievement
import com.galnodor.ui.adapter.AchievementAdapter
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.pix.PixActivity
import com.galnodor.utils.AppUtils
import com.galnodor.utils.DialogBuilder
import com.galnodor.utils.CurrencyFormatter.formatCurrency
import com.galnodor.utils.hide
import com.galnodor.utils.runWithContext
import com.galnodor.utils.show
import com.parse.ParseObject

class RatingActivity : BaseActivity(), RatingView {

	/**
	 * Resolved on first use of settings, which in onCreate happens after super.onCreate has run.
	 */
	private val settingsLazy = lazy {
		app.sessionManager
	}

	private val settings by settingsLazy

	private var reviewManager: ReviewManager? = null
	private var promoDialog: AlertDialog? = null
	private var errorDialog: AlertDialog? = null
	private lateinit var binding: ReviewFormViewBinding
	private lateinit var presenter: RatingPresenter
	private lateinit var category: RideCategory
	/**
	 * Set to true only by the confirming button of the feedback dialog.
	 */
	private var submitted = false
	private var achievementsAdapter: AchievementAdapter? = null
	/**
	 * routeVisible gates the favorite-list checkbox and routeVisibleDefault gates the blacklist
	 * checkbox; both are read from localConfig in initCategoryViews and stay false when there is
	 * no current ride service.
	 */
	private var routeVisible = false
	private var routeVisibleDefault = false

	/**
	 * initView runs initCategoryViews, so category and both route flags are set before any rating
	 * listener can fire; the ride request comes last, once the presenter exists.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		binding = ReviewFormViewBinding.inflate(layoutInflater)
		setContentView(binding.root)

		presenter = RatingPresenter(this, settings)
		reviewManager = ReviewManagerFactory.create(this)
		initView()
		setupListeners()
		loadRideFromIntent()
	}

	override fun onDestroy() {
		promoDialog?.dismiss()
		super.onDestroy()
	}

	/**
	 * Also used by the error dialog's retry; without an "idCorrida" extra nothing is requested and
	 * the loading overlay is never shown.
	 */
	private fun loadRideFromIntent() {
		intent.getStringExtra("idCorrida")?.let {
			showProgress()
			presenter.requestRideData(it)
		}

	}

	private fun setupListeners() {
		with(binding) {
			// Example: with the blacklist enabled, a rating of 2 shows the blacklist box; with
			// favorites enabled, a rating of 5 shows the favorites box; ratings of 3 or 4 hide
			// both.
			ratingCorrida.setOnRatingBarChangeListener { _, rating, _ ->
				checkBoxBlackList.isVisible = rating < 3 && routeVisibleDefault
				checkBoxFavoriteList.isVisible = rating > 4 && routeVisible
				updateFilter()
			}

			ratingHelmet.setOnRatingBarChangeListener { _, _, _ -> updateFilter() }

			ratingMoto.setOnRatingBarChangeListener { _, _, _ -> updateFilter() }

			// Checkbox states are sent even when hidden, so a box ticked before the rating changed
			// still counts.
			btEnviar.setOnClickListener {
				showProgress()
				presenter.saveRating(ratingCorrida.rating, opiniao.text.toString(),ratingMoto.rating, ratingHelmet.rating, checkBoxBlackList.isChecked, checkBoxFavoriteList.isChecked)
			}
		}
	}

	/**
	 * Reached when the in-app review request fails; both buttons lead to showSubmitting, and only
	 * the first marks the rating as submitted.
	 */
	private fun showErrorDialog() {
		runWithContext {
			if (errorDialog?.isShowing == true) return@runWithContext
			d.a_2(this, c_2.e).apply {
				K(getString(R.string.thanks_opinion))
				x(getString(R.string.alert_feedback))
				I(getString(R.string.ok))
				A(getString(R.string.larter))
				H(object : b {
					override fun a(dialog: d) {
						submitted = true
						dialog.dismiss()
						showSubmitting()
					}
				})
				z(object : b {
					override fun a(dialog: d) {
						dialog.dismiss()
						showSubmitting()
					}
				})
				errorDialog = a()
				errorDialog?.setCancelable(false)
			}.also { errorDialog?.show() }
		}
	}


	/**
	 * Any exception from starting the browser intent, such as no app to handle it, is printed, and
	 * the finally block dismisses the dialog either way.
	 */
	private fun showPromoDialog() {
		runWithContext { context ->
			if (promoDialog?.isShowing == true) return@runWithContext
			DialogBuilder(context, layoutInflater).self().let { promo ->
				promo.setContentLayout(2131492962).findViewById<Button>(R.id.okay_button)!!.setOnClickListener {
					try {
						Intent(Intent.ACTION_VIEW).apply {
							addCategory(Intent.CATEGORY_BROWSABLE)
							data = Uri.parse("https://www.rewards.example/")
						}.let(::startActivity)
					} catch (exception: Exception) {
						exception.printStackTrace()
					} finally {
						promo.dismiss()
					}
				}
				promo.setImage(R.drawable.promo_card)
				promo.setTitle(getString(R.string.promo_text_rating))
				promo.setCloseClickListener {
					promo.dismiss()
				}
				promoDialog = promo.createDialog()
			}
			promoDialog?.setCancelable(false)
			promoDialog?.show()
		}
	}

	/**
	 * Each button only logs the driver's choice; the dialog is stored in errorDialog, so error and
	 * feedback dialogs skip themselves while it is open.
	 */
	private fun showRouteDialog() {
		LogManager.logEvent("driver_route_dialog_displayed")
		runWithContext {
			if (errorDialog?.isShowing == true) return@runWithContext
			AlertDialog.Builder(this, R.style.AlertDialogBaseCustom).apply {
				setMessage(R.string.alert_info_route_visible)
				setPositiveButton(R.string.alert_route_visible_yes) { _, _ ->
					LogManager.logEvent("driver_route_visible")
				}
				setNegativeButton(R.string.alert_route_visible_no) { _, _ ->
					LogManager.logEvent("driver_route_not_visible")
				}
				errorDialog = create()
				errorDialog?.setCancelable(false)
			}.also { errorDialog?.show() }
		}
	}

	/**
	 * Sends the three current ratings as a JSON string constraint to the adapter's filter; it does
	 * nothing until showTags has created the adapter.
	 */
	private fun updateFilter() = binding.run {
		achievementsAdapter?.let { adapter ->
			adapter.filter.filter(AchievementAdapter.AchievementFilter(ratingCorrida.rating.toDouble(), ratingMoto.rating.toDouble(), ratingHelmet.rating.toDouble()).toJson().toString())
			achievementsList.show()
		}
	}

	/**
	 * Without a current ride service the screen leaves at once through showSubmitting.
	 */
	private fun initCategoryViews() {
		app.also { app ->
			if (app.sessionManager.currentRideService != null) {
				category = AppUtils.createStrategy(app, app.sessionManager.currentRideService)
				// Labels are string-array resources chosen by the ride category
				binding.textoAvalie.text = category.textFor(2130903052)
				binding.textRatDriver.text = category.textFor(2130903049)
				binding.textMoto.text = category.textFor(2130903050)
				binding.opiniao.hint = category.textFor(2130903051)
				app.sessionManager.setStoredFlag(false)

				// A car hides the helmet row, the fallback category hides the helmet and moto
				// rows, and any other category keeps all three; the bar's whole parent view is
				// hidden.
				when (category) {
					is CarServiceStrategy -> {
						(binding.ratingHelmet.parent as View).hide()
					}

					is FallbackCategory -> {
						(binding.ratingHelmet.parent as View).hide()
						(binding.ratingMoto.parent as View).hide()
					}

				}

				val config = app.sessionManager.localConfig
				if (config.shouldShowRouteDialog()) {
					showRouteDialog()
				}

				routeVisible = config.isFavoriteListEnabled()
				routeVisibleDefault = config.isBlackListEnabled()
			} else {
				showSubmitting()
			}
		}
	}

	override fun showRide(ride: ParseObject) {
		hideProgress()
		val price = ride.getDouble("total")
		binding.priceAvaliar.text = formatCurrency(price, settings.countryConfig.currency, this)
	}

	override fun showSkip() {
		hideProgress()
		binding.priceAvaliar.hide()
	}

	/**
	 * Tag selection changes are passed straight to the presenter; tags are laid out three per row.
	 */
	override fun showTags(list: List<Achievement>) {
		achievementsAdapter = AchievementAdapter(list, {
			presenter.addAchievement(it)
		}, {
			presenter.removeAchievement(it)
		})

		binding.achievementsList.apply {
			layoutManager = GridLayoutManager(this@RatingActivity, 3)
			adapter = achievementsAdapter
		}


	}

	/**
	 * FLAG_NOT_TOUCHABLE blocks all touch input to the window, so every result path must reach
	 * this method or the screen stays frozen.
	 */
	private fun hideProgress() {
		binding.containerLoadingRating.hide()

		window?.run {
			clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
		}
	}

	private fun showProgress() {
		binding.containerLoadingRating.show()

		window?.run {
			setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
		}
	}

	private fun initView() {
		setSupportActionBar(findViewById<Toolbar>(R.id.app_bar))
		setupActionBar()

		(getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager?)?.cancelAll()
		initCategoryViews()
	}

	/**
	 * If the review request fails, the feedback dialog is shown; otherwise the review flow is
	 * launched and its completion leaves the screen, with a toast added when the flow fails.
	 */
	override fun showThanks() {
		hideProgress()

		reviewManager?.requestReviewFlow()?.addOnCompleteListener { request ->
			if (request.isSuccessful) {
				reviewManager?.launchReviewFlow(this, request.result)?.run {
					addOnFailureListener {
						showToast(R.string.alert_submitted)
						showSubmitting()
					}

					addOnCompleteListener {
						showSubmitting()
					}
				}
			} else {
				showErrorDialog()
			}
		}
	}

	/**
	 * Hands the fare and key to PixActivity; this screen stays open underneath.
	 */
	override fun showRating(ridePrice: Double, pixKey: String) {
		startActivity(Intent(this, PixActivity::class.java).apply {
			putExtra("pixKey", pixKey)
			putExtra("ridePrice", ridePrice)
		})
	}

	/**
	 * CLEAR_TOP with NEW_TASK brings MainActivity forward and removes the activities above it; the
	 * option flag is reset before leaving.
	 */
	override fun showSubmitting() {
		hideProgress()
		settings.setOptionFlag(false)

		Intent(this, MainActivity::class.java).apply {
			flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
		}.run(::startActivity)

		finish()
	}

	override fun showBadge(messageCode: Int) {
		Toast.makeText(this, getString(messageCode), Toast.LENGTH_LONG).show()
		showSubmitting()
	}

	/**
	 * The same formatted cashback amount is shown on screen and posted as a notification.
	 */
	override fun setStars(value: Double) {
		binding.valueCashback.show()
		binding.valueCashback.text = getString(R.string.cashback_display, formatCurrency(value, settings.countryConfig.currency, this))

		val notMessage = getString(R.string.body_notification_cashback, formatCurrency(value, settings.countryConfig.currency, this))
		AppNotificationManager.showCashbackNotification(this, notMessage)
	}

	/**
	 * Retry runs loadRideFromIntent again, which shows the overlay and repeats the ride request.
	 */
	override fun showError() {
		runWithContext {
			hideProgress()
			if (errorDialog?.isShowing == true) return@runWithContext

			d.a_2(this, c_2.c).apply {
				K(getString(R.string.alert_error))
				x(getString(R.string.error_rating))
				I(getString(R.string.try_again))
				H(object : b {
					override fun a(dialog: d) {
						loadRideFromIntent()
						dialog.dismiss()
					}
				})
				errorDialog = a()
				errorDialog?.setCancelable(false)
			}.also { errorDialog?.show() }
		}
	}

	/**
	 * Back and the toolbar's home button both leave through showSubmitting rather than plain back
	 * navigation.
	 */
	override fun onBackPressed() = showSubmitting()

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		return if (item.itemId == android.R.id.home) {
			showSubmitting()
			true
		} else super.onOptionsItemSelected(item)
	}

	companion object {
		const val TAG = "RatingActivity"
	}
}
