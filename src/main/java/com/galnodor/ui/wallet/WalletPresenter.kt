/*
 * Loads the profile, cards, wallet balance and payment methods through ParseClient inside
 * coroutines started with launch, and hands each result to WalletView inside runOnMain. Values
 * kept in PassengerPreferences, such as creditCard, creditCardOld, paymentMethodActive,
 * couponSelected and oldCoupon, are shared by several methods, so a write in one method changes
 * what another one reports. loadWallet sets the balance and the credit flag that toggleCredits
 * reads, so it needs to run first. setDefaultCard ends by calling setPaymentMethod, which may end
 * the screen through finishWithPaymentChange.
 */
package com.galnodor.ui.wallet

import base.BasePresenter
import android.util.Log
import com.galnodor.R
import com.galnodor.core.ParseClient
import com.galnodor.data.PassengerPreferences
import com.galnodor.models.City
import com.galnodor.models.Client
import com.galnodor.models.PaymentCard
import com.galnodor.models.PaymentMethods
import com.galnodor.utils.runOnMain as runOnMainThread
import com.parse.ParseException
import com.parse.ParseObject
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class WalletPresenter(
    private val view: WalletView,
    private val sessionManager: PassengerPreferences
) : BasePresenter() {

    /**
     * Only loadWallet writes these two fields. Until it succeeds they stay 0.0 and false, and
     * toggleCredits then always takes its onBalanceChanged branch.
     */
    private var creditsBalance = 0.0
    /**
     * Once set to true, nothing shown here sets it back to false for this presenter.
     */
    private var canUseCredits = false

    /**
     * Takes a snapshot of the selected card so that setDefaultCard can restore creditCard when a
     * save fails.
     */
    init {
        with(sessionManager){
            creditCardOld = creditCard
        }
    }

    fun checkCouponChanged() {
        Log.d(TAG, "checkChangeCoupon:")
        // True when the selected coupon differs from oldCoupon, for example when a coupon was
        // picked where oldCoupon had none.
        val couponChangedByOld: Boolean = sessionManager.couponSelected != sessionManager.oldCoupon
        view.finishWithPaymentChange(couponChangedByOld)
    }

    fun dismissPixAlert() {
        Log.d(TAG, "dismissPixAlert:")
        sessionManager.isPixAlert = false
    }

    // Blocks the calling thread until the profile has been loaded.
    fun isWalletEnabled() : Boolean {
        // Gives true only when a profile exists and its getBlockedUseCards() is true. A null
        // profile gives false.
        return runBlocking {
            val profile = ParseClient.initialize().profile
            profile?.getBlockedUseCards() == true
        }
    }

    fun requestCards() {
        Log.d(TAG, "requestCards:")
        // When cashback is off, nothing happens and the view gets no showCards call.
        if(sessionManager.localConfig.isCashbackActive){
            launch {
                try {
                    val parseObject: ParseObject? = ParseClient.initialize().profile
                    // A null profile also leaves the view without a showCards call. Only an
                    // exception sends it an empty list.
                    if (parseObject != null) {
                        val client = parseObject.fetch<Client>()
                        runOnMainThread {
                            view.showCards(client.getCards())
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    runOnMainThread { view.showCards(ArrayList()) }
                }
            }
        }
    }

    fun requestPaymentMethod(lat: Double, lng: Double) {
        Log.d(TAG, "requestPaymentMethod: lat:$lat lng:$lng")

        launch {
            try {
                val parseObject = ParseClient.initialize().profile
                parseObject?.let { client ->
                    val companyId = client.getCidade()?.objectId
                    // The city lookup uses the getCidade object id together with the coordinates
                    // when that id exists. Otherwise it falls back to the coordinates alone.
                    val cityId:String? = if (companyId != null) {
                        City.getCityIdById(companyId, lat, lng)
                    } else {
                        City.getCityIdByLocation(lat, lng)
                    }
                    // If no city is found, or the city has no payment-method list, every active
                    // method is loaded instead.
                    val paymentMethods = if (cityId != null && City.getPaymentMethodsForCity(cityId) != null) {
                        PaymentMethods.getPaymentMethodsByIds(City.getPaymentMethodsForCity(cityId)!!)
                    } else {
                        PaymentMethods.getAllActivePayments()
                    }
                    // The list has to reach the view before selectPaymentMethod, so the stored
                    // active method can be selected within it.
                    runOnMainThread {
                        view.onPaymentsLoaded(paymentMethods, client.getEmpresa()?.objectId)
                        view.selectPaymentMethod(sessionManager.paymentMethodActive)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                runOnMainThread { view.showMessage(R.string.error_load_payments) }
            }
        }
    }

    fun loadWallet() {
        launch {
            try {
                // This reads ParseClient.profile directly, without the initialize() call the other
                // methods make. A null result shows a balance of zero.
                val client = ParseClient.profile
                if (client == null) {
                    val credit = 0.0
                    runOnMainThread {
                        view.showCredits(credit, sessionManager.localConfig.maxCredits)
                    }
                } else {
                    // A missing wallet relation or an empty fetch throws an exception, and the
                    // catch block turns it into a zero balance.
                    val walletRelation = client.getWallet() ?: throw Exception("User no have Wallet")
                    val wallet = walletRelation.fetchByOwnerId(client.objectId)
                    if (wallet != null) {
                        sessionManager.paymentCreditsValue = wallet.balance.toString()
                        // With a balance of 5.0, credits become usable. With a balance of 0.0, the
                        // paymentCredits choice is cleared, so showPaymentCredits shows credits
                        // off.
                        if (wallet.balance > 0) {
                            canUseCredits = true
                        } else {
                            sessionManager.paymentCredits = false
                        }
                        creditsBalance = wallet.balance
                        runOnMainThread {
                            view.showPaymentCredits(sessionManager.paymentCredits)
                            view.showCredits(wallet.balance, sessionManager.localConfig.maxCredits)
                        }
                    } else {
                        throw Exception("No wallet Result")
                    }
                }
            } catch (e: Exception) {
                Log.d(TAG, "Exception: " + e.message)
                e.printStackTrace()
                runOnMainThread {
                    // Only a connection failure gets its own message. Every exception still ends
                    // with a balance of zero on screen.
                    if (e is ParseException) {
                        if (e.code == ParseException.CONNECTION_FAILED) {
                            view.showMessage(R.string.error_card_failure)
                        }
                    }
                    val credit = 0.0
                    view.showCredits(credit, sessionManager.localConfig.maxCredits)
                }
            }
        }
    }

    fun setDefaultCard(updateView: Boolean) {
        Log.d(TAG, "setDefaultCard: card:${sessionManager.creditCard}")

        launch {
            // When isWalletEnabled gives true, the method stops at once with showCardSaveError,
            // and no card or preference is changed.
            val isWalletEnabled = isWalletEnabled()
            if (isWalletEnabled) {
                runOnMainThread {view.showCardSaveError() }
                return@launch
            }

            try {
                val parseObject = ParseClient.initialize().profile
                // A null profile returns without any message and without hideLoading.
                parseObject ?: return@launch

                if (parseObject.getCards().size > 0) {
                    val cardList = ArrayList<PaymentCard>()
                    for (card in parseObject.getCards()) {
                        try {
                            // Exactly one card gets isDefault 1 when the id matches. If no card
                            // matches, every card gets 0 and the list is still saved.
                            if (card.cardId == sessionManager.creditCard) {
                                Log.d(TAG, "set isDefault id:" + card.cardId)
                                card.isDefault = 1
                                parseObject.setActiveCard(card.cardId)
                                sessionManager.creditCardFirstDigits = card.firstFourDigits
                                sessionManager.creditCardLastDigits = card.lastFourDigits
                                sessionManager.creditCardOld = card.cardId
                            } else {
                                card.isDefault = 0
                            }
                        } catch (ignored: Exception) {
                            // Rolls the selection back to creditCardOld, which is the last card
                            // saved successfully or the card captured in init.
                            sessionManager.creditCard = sessionManager.creditCardOld
                            runOnMainThread {
                                view.showMessage(R.string.update_card_failure)
                                view.hideLoading()
                            }
                            return@launch
                        }
                        cardList.add(card)
                    }
                    // The changed isDefault flags reach the server only through setCards followed
                    // by save(). An exception thrown by save() also rolls back creditCard.
                    parseObject.setCards(ArrayList(cardList))
                    parseObject.save()
                    val response = Unit
                    Log.d(TAG, "setDefaultCard: " + response.toString())
                    runOnMainThread {
                        // updateView is passed on as setPaymentMethod's couponChanged flag, so it
                        // decides whether the screen finishes.
                        setPaymentMethod("VD5cfPDBvE", updateView)
                        view.showPaymentCredits(sessionManager.paymentCredits)
                    }
                    return@launch
                }

                // This is reached only when the profile has no cards. The selection is rolled back
                // and the failure is shown.
                sessionManager.creditCard = sessionManager.creditCardOld
                runOnMainThread {
                    view.showMessage(R.string.update_card_failure)
                    view.hideLoading()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                sessionManager.creditCard = sessionManager.creditCardOld
                runOnMainThread {
                    view.showMessage(R.string.update_card_failure)
                    view.hideLoading()
                }
            }
        }
    }
    fun toggleCredits(checked: Boolean) {
        val maxCreditAllowed = sessionManager.localConfig.maxCredits
        // With maxCredits 10, a balance of 5 shows onBalanceChanged(10) and leaves paymentCredits
        // as it was. A balance of 25 with canUseCredits stores the checked value.
        if (!canUseCredits || creditsBalance <= maxCreditAllowed) {
            view.onBalanceChanged(maxCreditAllowed)
        } else {
            sessionManager.paymentCredits = checked
        }
    }


    fun setPaymentMethod(method: String, couponChanged: Boolean) {
        Log.d(TAG, "setPaymentMethod:")
        // This is computed before paymentMethodActive is overwritten. Passing the stored method
        // again while the coupons match gives false.
        val isCouponChanged = sessionManager.paymentMethodActive != method
                || sessionManager.couponSelected != sessionManager.oldCoupon
        sessionManager.paymentMethodActive = method
        view.onPaymentMethodChanged(method, isCouponChanged)

        // For this one method id, while isPixAlert is set, the alert is shown and the method
        // returns before finishWithPaymentChange. dismissPixAlert clears the flag so later calls
        // can finish.
        if (method == "f42a780b3c") {
            if(sessionManager.isPixAlert){
                view.showAlertDialog(
                    R.string.payment_method_pix,
                    R.string.info_add_personal_document,
                    R.string.mp_button_ok)
                return
            }
        }

        // The screen finishes only when the caller asks for it, and it reports whether the method
        // or the coupon changed.
        if (couponChanged) view.finishWithPaymentChange(isCouponChanged)
    }

    companion object {
        const val TAG = "WalletPresenter"
    }
}
