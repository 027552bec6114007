/*
 * Runs the passenger wallet screen: it shows the balance and a credit notice, the payment methods
 * offered at the given coordinates, the saved cards and a credits switch, and lets the user pick
 * one method. onCreate reads latitude, longitude and backToSelect from the launching intent,
 * builds a WalletPresenter around this view and asks it for the wallet and the methods; the
 * overridden WalletView methods then update the layout. Methods are keyed by fixed object ID
 * strings: a tap sends an ID to the presenter, and selectPaymentMethod highlights the matching
 * card and resets the others. With backToSelect set, the dialogs end the screen through
 * finishWithPaymentChange, which returns RESULT_OK and EXTRA_PAYMENT_CHANGE.
 */
package com.galnodor.ui.wallet

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.galnodor.R
import com.galnodor.data.PassengerPreferences
import com.galnodor.databinding.WalletPaymentMethodsBinding
import com.galnodor.models.PaymentCard
import com.galnodor.ui.adapter.CardListAdapter
import com.galnodor.ui.adapter.ValueCallback
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.coupons.CouponsActivity
import com.galnodor.ui.wallet.addCard.AddCardActivity
import com.galnodor.utils.CurrencyFormatter
import com.galnodor.utils.hide
import com.galnodor.utils.runOnMain as runOnUi
import com.galnodor.utils.show
import com.parse.ParseObject

/**
 * Implements ValueCallback<String> so that CardListAdapter, which receives this activity, can
 * report a card tap through onValue.
 */
class WalletActivity : BaseActivity(), WalletView, ValueCallback<String> {

    private lateinit var binding: WalletPaymentMethodsBinding
    /**
     * Resolved on first use, which is when an amount is formatted with the country currency.
     */
    private val sessionManager: PassengerPreferences by lazy { app.sessionManager }
    private lateinit var presenter: WalletPresenter
    /**
     * Both dialog fields hold the current dialog so that a second request is ignored while one is
     * still showing.
     */
    private var alertDialog: AlertDialog? = null
    private var infoDialog: AlertDialog? = null
    /**
     * Stays null until showCards gets a non-empty list, so every use is null-safe.
     */
    private var cardsAdapter: CardListAdapter? = null
    /**
     * Both coordinates default to 0.0 when the intent or the saved state does not provide them.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    /**
     * True when the caller opened this screen to choose a method and expects a result back.
     */
    private var backToSelect: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = WalletPaymentMethodsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Extras are read only when present, so the field defaults are kept otherwise.
        if (intent.hasExtra("lng")) longitude = intent.getDoubleExtra("lng", 0.0)
        if (intent.hasExtra("lat")) latitude = intent.getDoubleExtra("lat", 0.0)
        if (intent.hasExtra("backToSelect")) backToSelect = intent.getBooleanExtra("backToSelect", false)
        // The presenter must be set before the loads below and before any click listener runs,
        // since those lambdas use it.
        presenter = WalletPresenter(this, app.sessionManager)
        presenter.loadWallet()
        presenter.requestPaymentMethod(latitude, longitude)
        bindClickListeners()
    }

    private fun bindClickListeners() {

        // While the wallet is enabled, the button shows the info dialog instead of opening
        // AddCardActivity.
        binding.addCardButton.setOnClickListener { if (presenter.isWalletEnabled()) showInfoDialog() else startActivity(Intent(this, AddCardActivity::class.java)) }
        binding.addCouponButton.setOnClickListener { openCouponsActivity() }
        binding.backButton.setOnClickListener { onBackPressed() }
        // Each method card only sends its fixed ID; the highlight is applied later through
        // selectPaymentMethod, for example from onPaymentMethodChanged.
        binding.methodPix.setOnClickListener { presenter.setPaymentMethod("f42a780b3c", backToSelect) }
        binding.methodMoney.setOnClickListener { presenter.setPaymentMethod("KKmNHsKvow", backToSelect) }
        binding.methodDebitCard.setOnClickListener { presenter.setPaymentMethod("QPwr0Un2Qr", backToSelect) }
        binding.methodCreditCard.setOnClickListener { presenter.setPaymentMethod("Au76Z7CsIT", backToSelect) }
        binding.methodVoucher.setOnClickListener { presenter.setPaymentMethod("qJ6dyVVMcC", backToSelect) }
        // This also fires when code sets isChecked to a different value, as onBalanceChanged and
        // showPaymentCredits do, so those calls reach toggleCredits too.
        binding.methodCreditsSwitch.setOnCheckedChangeListener { button, _ -> presenter.toggleCredits(button.isChecked) }
    }

    /**
     * White background and black title make up the unselected look; selectPaymentStyle sets the
     * selected one.
     */
    private fun resetPaymentMethodStyle(cardPaymentMethod: CardView, titlePaymentMethod: TextView) {
        Log.d(TAG, "layoutPaymentMethod:")
        cardPaymentMethod.setCardBackgroundColor(Color.parseColor("#FFFFFF"))
        titlePaymentMethod.setTextColor(Color.parseColor("#000000"))
    }

    private fun openCouponsActivity() {
        Log.d(TAG, "openCouponsActivity:")
        val intent = Intent(this, CouponsActivity::class.java)
        startActivity(intent)
    }

    /**
     * The accent background and white title mark the choice, and the other method cards are then
     * reset to the plain look.
     */
    private fun selectPaymentStyle(card: CardView, title: TextView, payment: String) {
        Log.d(TAG, "selectPayment:")
        card.setCardBackgroundColor(ContextCompat.getColor(applicationContext, R.color.colorAccent))
        title.setTextColor(Color.parseColor("#FFFFFF"))
        deselectPaymentMethodsExcept(payment)
    }

    /**
     * A known ID resets the four other cards and refreshes the card list; any other value, such as
     * an ID with no card here, resets all five and leaves the list as it is. For example,
     * "KKmNHsKvow" resets Pix, debit, credit and voucher but leaves the money card as it was.
     */
    private fun deselectPaymentMethodsExcept(option: String) {
        when (option) {
            "f42a780b3c" -> {
                resetPaymentMethodStyle(binding.methodMoney, binding.methodMoneyTitle)
                resetPaymentMethodStyle(binding.methodDebitCard, binding.methodDebitCardTitle)
                resetPaymentMethodStyle(binding.methodCreditCard, binding.methodCreditCardTitle)
                resetPaymentMethodStyle(binding.methodVoucher, binding.methodVoucherTitle)
                cardsAdapter?.refresh()
            }
            "KKmNHsKvow" -> {
                resetPaymentMethodStyle(binding.methodPix, binding.methodPixTitle)
                resetPaymentMethodStyle(binding.methodDebitCard, binding.methodDebitCardTitle)
                resetPaymentMethodStyle(binding.methodCreditCard, binding.methodCreditCardTitle)
                resetPaymentMethodStyle(binding.methodVoucher, binding.methodVoucherTitle)
                cardsAdapter?.refresh()
            }
            "QPwr0Un2Qr" -> {
                resetPaymentMethodStyle(binding.methodPix, binding.methodPixTitle)
                resetPaymentMethodStyle(binding.methodMoney, binding.methodMoneyTitle)
                resetPaymentMethodStyle(binding.methodCreditCard, binding.methodCreditCardTitle)
                resetPaymentMethodStyle(binding.methodVoucher, binding.methodVoucherTitle)
                cardsAdapter?.refresh()
            }
            "Au76Z7CsIT" -> {
                resetPaymentMethodStyle(binding.methodPix, binding.methodPixTitle)
                resetPaymentMethodStyle(binding.methodMoney, binding.methodMoneyTitle)
                resetPaymentMethodStyle(binding.methodDebitCard, binding.methodDebitCardTitle)
                resetPaymentMethodStyle(binding.methodVoucher, binding.methodVoucherTitle)
                cardsAdapter?.refresh()
            }
            "qJ6dyVVMcC" -> {
                resetPaymentMethodStyle(binding.methodPix, binding.methodPixTitle)
                resetPaymentMethodStyle(binding.methodMoney, binding.methodMoneyTitle)
                resetPaymentMethodStyle(binding.methodDebitCard, binding.methodDebitCardTitle)
                resetPaymentMethodStyle(binding.methodCreditCard, binding.methodCreditCardTitle)
                cardsAdapter?.refresh()
            }
            else -> {
                resetPaymentMethodStyle(binding.methodPix, binding.methodPixTitle)
                resetPaymentMethodStyle(binding.methodMoney, binding.methodMoneyTitle)
                resetPaymentMethodStyle(binding.methodDebitCard, binding.methodDebitCardTitle)
                resetPaymentMethodStyle(binding.methodCreditCard, binding.methodCreditCardTitle)
                resetPaymentMethodStyle(binding.methodVoucher, binding.methodVoucherTitle)
            }
        }
    }

    /**
     * Each result with a known ID makes its container visible and yields its title view; the
     * voucher ID does so only when company is not blank, and "VD5cfPDBvE" starts a card request
     * instead and yields null. A non-null title then gets the object's label appended.
     */
    override fun onPaymentsLoaded(results: List<ParseObject>, company: String?) {
        for (payment in results) {
            // This runs only inside the loop, so an empty result list leaves the loading container
            // visible until hideLoading is called.
            binding.containerLoading.hide()
            when {
                payment.objectId.equals("f42a780b3c", ignoreCase = true) -> {
                    binding.containerMethodPix.show()
                    binding.methodPixTitle
                }
                payment.objectId.equals("Au76Z7CsIT", ignoreCase = true) -> {
                    binding.containerMethodCreditCard.show()
                    binding.methodCreditCardTitle
                }
                payment.objectId.equals("QPwr0Un2Qr", ignoreCase = true) -> {
                    binding.containerMethodDebitCard.show()
                    binding.methodDebitCardTitle
                }
                payment.objectId.equals("KKmNHsKvow", ignoreCase = true) -> {
                    binding.containerMethodMoney.show()
                    binding.methodMoneyTitle
                }

                payment.objectId.equals("qJ6dyVVMcC", ignoreCase = true) -> {
                    if (!company.isNullOrBlank()) {
                        binding.containerMethodVoucher.show()
                        binding.methodVoucherTitle
                    } else null
                }
                payment.objectId.equals("VD5cfPDBvE", ignoreCase = true) -> {
                    presenter.requestCards()
                    null
                }
                else -> null
            }?.let {
                // A null or empty label leaves the title unchanged; a title "T" with label "L"
                // becomes "T - L".
                if (payment["label"] != null && payment["label"] != "")
                    it.text = "${it.text} - ${payment["label"]}"
            }
        }
    }

    /**
     * Wrapped in runOnUi so it can be called off the main thread. Unchecking the switch also calls
     * toggleCredits(false) through its listener.
     */
    override fun onBalanceChanged(balance: Double) {
        runOnUi {
            binding.methodCreditsSwitch.isChecked = false
            // The balance text goes into the message only for a positive balance; with balance 0
            // or less an empty string is passed instead.
            val message = getString(R.string.credits_not_enough, if (balance > 0)
                getString(R.string.credits_balance, CurrencyFormatter.formatCurrency(balance,
                        sessionManager.countryConfig.currency,
                        this)) else "")
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }


    /**
     * Only one info dialog exists at a time; it cannot be cancelled, so the OK button is the only
     * way to close it.
     */
    override fun showInfoDialog() {
        if (infoDialog == null || infoDialog?.isShowing == false) {
            infoDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create().apply {

                setTitle(getString(R.string.enabling))
                setMessage(context.getString(R.string.enabling_messages))
                setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok))
                { dialog: DialogInterface, _: Int -> onInfoDialogDismissed(dialog) }
                setCancelable(false)

                show()
                infoDialog = this
                show()
            }
        }
    }

    /**
     * Only dismisses; closing the info dialog needs no further action.
     */
    private fun onInfoDialogDismissed(dialog: DialogInterface) {
        dialog.dismiss()
    }

    override fun hideLoading() = binding.containerLoading.hide()

    /**
     * No message is shown; redrawing the rows lets the adapter show its current state again.
     */
    override fun showCardSaveError() {
        Log.d(TAG, "showCardSaveError:")
        cardsAdapter?.notifyDataSetChanged()
    }

    /**
     * Maps a method ID to its card and title view; any other ID falls through to resetting all
     * five cards.
     */
    override fun selectPaymentMethod(method: String) {
        when (method) {
            "f42a780b3c" ->
                selectPaymentStyle(binding.methodPix, binding.methodPixTitle, "f42a780b3c")
            "KKmNHsKvow" ->
                selectPaymentStyle(binding.methodMoney, binding.methodMoneyTitle, "KKmNHsKvow")
            "Au76Z7CsIT" ->
                selectPaymentStyle(binding.methodCreditCard, binding.methodCreditCardTitle, "Au76Z7CsIT")
            "QPwr0Un2Qr" ->
                selectPaymentStyle(binding.methodDebitCard, binding.methodDebitCardTitle, "QPwr0Un2Qr")
            "qJ6dyVVMcC" ->
                selectPaymentStyle(binding.methodVoucher, binding.methodVoucherTitle, "qJ6dyVVMcC")
            else -> deselectPaymentMethodsExcept(method)
        }

    }

    /**
     * The tapped item value is not used; the presenter sets the default card itself and receives
     * backToSelect.
     */
    override fun onValue(item: String) {
        Log.d(TAG, "onItemClick:")
        presenter.setDefaultCard(backToSelect)
    }

    override fun showPaymentCredits(status: Boolean) {
        binding.methodCreditsSwitch.isChecked = status
    }

    /**
     * The caller receives RESULT_OK, and change under EXTRA_PAYMENT_CHANGE, then the screen
     * closes.
     */
    override fun finishWithPaymentChange(change: Boolean) {
        val intent = Intent()
        intent.putExtra(EXTRA_PAYMENT_CHANGE, change)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * The add-card section is always shown, and each call builds a new adapter; an empty list only
     * hides the list and keeps any earlier adapter in cardsAdapter.
     */
    override fun showCards(cards: List<PaymentCard>) {
        binding.containerAddCard.show()
        if (cards.isNotEmpty()) {
            binding.cardList.show()
            val sessionManager = app.sessionManager
            cardsAdapter = CardListAdapter(cards, this, sessionManager)
            binding.cardList.layoutManager = LinearLayoutManager(this)
            binding.cardList.adapter = cardsAdapter
        } else {
            binding.cardList.hide()
        }
    }

    /**
     * Back does not finish here directly; the presenter's coupon check decides what happens next.
     */
    override fun onBackPressed() {
        presenter.checkCouponChanged()
    }

    /**
     * The toolbar home button goes through the same coupon check before the default handling.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                presenter.checkCouponChanged()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Android calls this after onCreate, so these saved values replace the intent values, while
     * the first presenter requests already used the intent values.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        latitude = savedInstanceState.getDouble("lat")
        longitude = savedInstanceState.getDouble("lng")
        backToSelect = savedInstanceState.getBoolean("backToSelect", false)
    }

    /**
     * Cards are reloaded only after showCards has made the add-card section visible, so coming
     * back from AddCardActivity shows new cards.
     */
    override fun onResume() {
        super.onResume()
        if (binding.containerAddCard.visibility == View.VISIBLE)
            presenter.requestCards()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putDouble("lat", latitude)
        outState.putDouble("lng", longitude)
        outState.putBoolean("backToSelect", backToSelect)
    }


    /**
     * A negative balance turns the amount to the debt color and shows the debt notice, even when
     * minCredits is positive: balance -5 with minCredits 10 gives the debt text. With no message,
     * minCreditsInfo keeps whatever state it had.
     */
    override fun showCredits(balance: Double, minCredits: Double) {
        binding.walletBalance.text = CurrencyFormatter.formatCurrency(balance,
                sessionManager.countryConfig.currency,
                this)
        binding.walletBalance.setTextColor(ContextCompat.getColor(this,
                if (balance < 0) R.color.debt else R.color.text))
        val message = when {
            balance < 0 -> getString(R.string.wallet_debt)
            minCredits > 0 -> getString(R.string.min_credits_info, CurrencyFormatter.formatCurrency(minCredits,
                    sessionManager.countryConfig.currency,
                    binding.minCreditsInfo.context))
            else -> null
        }
        message?.let {
            binding.minCreditsInfo.text = message
            binding.minCreditsInfo.show()
        }
    }

    /**
     * Only the method ID is used here; the change flag is ignored.
     */
    override fun onPaymentMethodChanged(methodCurrent: String, change: Boolean) {
        selectPaymentMethod(methodCurrent)
        cardsAdapter?.notifyDataSetChanged()
    }


    /**
     * Takes string resource IDs; the description is formatted with the text of appName as its
     * argument.
     */
    override fun showAlertDialog(title: Int, description: Int, appName: Int) {
        Log.d(TAG, "alertDialog:")
        if (alertDialog == null || alertDialog?.isShowing == false) {
            alertDialog = AlertDialog.Builder(this, R.style.AlertDialogTheme).create().apply {
                setTitle(getString(title))
                setMessage(context.getString(description, getString(appName)))
                setButton(AlertDialog.BUTTON_POSITIVE, getString(R.string.ok))
                { dialog: DialogInterface, _: Int -> onAlertPositiveClicked(dialog) }
                setButton(AlertDialog.BUTTON_NEGATIVE, getString(R.string.string_no))
                { dialog: DialogInterface, _: Int -> onAlertNegativeClicked(dialog) }
                setCancelable(false)
                show()
                alertDialog = this
                show()
            }
        }
    }

    /**
     * OK closes the dialog and, when opened for selection, returns with change set to true.
     */
    private fun onAlertPositiveClicked(dialog: DialogInterface) {
        dialog.dismiss()
        if (backToSelect)
            finishWithPaymentChange(true)
    }

    /**
     * Declining also tells the presenter to dismiss the alert before returning, when in selection
     * mode.
     */
    private fun onAlertNegativeClicked(dialog: DialogInterface) {
        dialog.dismiss()
        presenter.dismissPixAlert()
        if (backToSelect)
            finishWithPaymentChange(true)
    }

    companion object {

        private const val TAG = "WalletActivity"
        /**
         * Result extra key that callers read after finishWithPaymentChange.
         */
        const val EXTRA_PAYMENT_CHANGE = "PAYMENT_CHANGE"

        /**
         * Passes no extras, so the coordinates stay 0.0 and backToSelect stays false.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, WalletActivity::class.java)
        }
    }
}
