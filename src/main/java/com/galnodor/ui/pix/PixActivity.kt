/*
 * Shows a PIX payment screen for a ride, with the key, the formatted price and an explanation. It
 * offers buttons to copy the key and to confirm payment. The intent supplies pixKey, ridePrice and
 * rideId. With a rideId the presenter is asked to load the payment, and the showAmount callback
 * later fills in the key and price. Otherwise viewStatus is advanced at once. showKeyCopied and
 * showLoadingError share one dialog field, openRating moves on to RatingActivity, and back presses
 * go to presenter.cancel.
 */
package com.galnodor.ui.pix

import android.app.AlertDialog
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.labters.lottiealertdialoglibrary.ClickListener
import com.labters.lottiealertdialoglibrary.DialogTypes
import com.labters.lottiealertdialoglibrary.LottieAlertDialog
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.databinding.PixPaymentBinding
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.ride.rating.RatingActivity
import com.galnodor.utils.CurrencyFormatter
import com.galnodor.utils.ShareHelper
import com.galnodor.utils.runWithContext

class PixActivity : BaseActivity(), PixView {

  private lateinit var presenter: PixPresenter

  private lateinit var binding: PixPaymentBinding

  /**
   * Read on first use, which is in bindViews.
   */
  private val sessionManager by lazy { app.sessionManager }

  private var pixKey: String? = null
  /**
   * Stays 0.0 when the extra is absent; showAmount later keeps the larger of this and the loaded
   * value.
   */
  private var ridePrice = 0.0
  private var rideId: String? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    binding = PixPaymentBinding.inflate(layoutInflater)
    setContentView(binding.root)


    if (intent.hasExtra("pixKey")) pixKey = intent.getStringExtra("pixKey")
    // The -1.0 default applies only if the extra exists but holds no double.
    if (intent.hasExtra("ridePrice")) ridePrice = intent.getDoubleExtra("ridePrice", -1.0)
    if (intent.hasExtra("rideId")) rideId = intent.getStringExtra("rideId")

    Log.d(TAG, "onCreate:rideId:$rideId ridePrice:$ridePrice ")

    presenter = PixPresenter(this, (application as MobAppsApplication).sessionManager)

    // Without a rideId nothing is loaded, so viewStatus is advanced here, the same step showAmount
    // takes after loading.
    rideId?.let { rideId -> presenter.loadPayment(rideId) } ?: binding.viewStatus.showNext()

    bindViews()
    bindListeners()

  }

  private fun bindViews() {
    Log.d(TAG, "initViews: ")
    // Without a key the views are left untouched; showAmount calls this again once a key is known.
    val pixKey = this@PixActivity.pixKey ?: return
    this@PixActivity.binding.apply {
      inputPixKey.text = pixKey
      ridePriceText.text = CurrencyFormatter.formatCurrency(
        ridePrice,
        sessionManager.countryConfig.currency, this@PixActivity
      )
      aboutPixPayment.text = getString(R.string.about_pix_payment, pixKey)
    }
  }

  private fun openRatingScreen(rideId: String) {
    Log.d(TAG, "openMainActivity: ")
    val it = Intent(this@PixActivity, RatingActivity::class.java)
    it.putExtra("idCorrida", rideId)
    // CLEAR_TOP clears activities above an existing RatingActivity in the task, and finish then
    // closes this screen.
    it.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
    startActivity(it)
    finish()
  }

  private fun bindListeners() {

    binding.copyButton.setOnClickListener {
      pixKey?.let { key ->
        ShareHelper(this@PixActivity).copyToClipboard(key, "pixKey")
      }
    }

    binding.paymentOk.setOnClickListener {
      presenter.proceed(true)
    }

  }

  //region | Interface |

  override fun showAmount(paymentMethod: String, value: Double) {
    Log.d(TAG, "setRideData: ")
    pixKey = paymentMethod
    // Keeps the larger price. For example, an intent price of 25.0 with a loaded value of 20.0
    // shows 25.0.
    ridePrice = if (ridePrice > value) ridePrice else value
    binding.viewStatus.showNext()
    bindViews()
  }

  /**
   * A nested class rather than an inner one, so it holds the activity explicitly. On click it
   * confirms payment through presenter.proceed(true).
   */
  class NoPixKeyListener(private val activity: PixActivity) : ClickListener {
    override fun onClick(dialog: LottieAlertDialog) {
      dialog.dismiss()
      activity.presenter.proceed(true)
    }
  }

  /**
   * Holds the last dialog shown by either callback; it is null until the first one is shown.
   */
  private var dialog: AlertDialog? = null

  override fun showKeyCopied() {
    Log.d(TAG, "showAlertNoPixKey: ")
    runWithContext {
      // showKeyCopied and showLoadingError share one dialog field, so a call made while any dialog is
      // showing is dropped.
      if (dialog?.isShowing == true) return@runWithContext
      dialog = LottieAlertDialog.Builder(this, DialogTypes.c)
        .K(getString(R.string.alert_pix_copied_title))
        .x(getString(R.string.alert_pix_copied_message))
        .I(getString(R.string.alert_pix_copied_button))
        .H(NoPixKeyListener(this))
        .a()

      dialog?.setCancelable(false)
      dialog?.show()
    }
  }

  class ErrorLoadingRetryListener(private val activity: PixActivity) : ClickListener {
    override fun onClick(dialog: LottieAlertDialog) {
      dialog.dismiss()
      // A retry happens only when a rideId exists; otherwise the dialog just closes.
      activity.rideId?.let { rideId ->
        activity.presenter.loadPayment(rideId)
      }
    }
  }

  /**
   * Informe o usuário que houve um erro ao carregar, clique em tentar novamente
   */
  override fun showLoadingError() {
    Log.d(TAG, "showAlertErrorLoading: ")
    runWithContext {
      if (dialog?.isShowing == true) return@runWithContext
      dialog = LottieAlertDialog.Builder(this, DialogTypes.c)
        .K(getString(R.string.alert_error_loading_title))
        .x(getString(R.string.alert_error_loading_message))
        .I(getString(R.string.alert_error_loading_button))
        .H(ErrorLoadingRetryListener(this))
        .a()

      dialog?.setCancelable(false)
      dialog?.show()
    }
  }

  /**
   * Intercepta eventos de onBackPressed para bloquear a saída da activity
   */
  override fun onBackPressed() {
    Log.d(TAG, "onBackPressed: ")
    // The presenter decides what happens next; openRating falls back to super.onBackPressed when
    // there is no rideId.
    presenter.cancel()
  }

  override fun openRating() {
    Log.d(TAG, "openRating: ")
    // With no rideId the default back handling closes the screen instead.
    rideId?.let { it ->
      openRatingScreen(it)
    } ?: super.onBackPressed()
  }

  //endregion

  companion object {
    const val TAG = "PixActivity"
  }

}
