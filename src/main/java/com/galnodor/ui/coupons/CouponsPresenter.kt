/*
 * Loads and validates a passenger's coupons, and records which one is selected in
 * PassengerPreferences. Both public flows launch a coroutine on the presenter and resolve a city
 * key from the profile's city, or from the location if there is none. They then ask PromotionCache
 * for promotions or for one code, and hand the result to the view on the main thread. The list
 * flow reports to CouponListView and the single-code flow to CouponDetailView. Stored codes
 * rejected with a cloud script error are dropped from storage, and a pushed code is cleared once
 * it has been checked.
 */
package com.galnodor.ui.coupons

import base.BasePresenter
import android.util.Log
import com.galnodor.R
import com.galnodor.core.ParseClient
import com.galnodor.data.PassengerPreferences
import com.galnodor.models.City
import com.galnodor.models.PromotionCache
import com.galnodor.utils.ViewUtils
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseUser
import kotlinx.coroutines.launch

class CouponsPresenter<T>(
    private val view: T,
    private val sessionManager: PassengerPreferences,
) : BasePresenter() {

    /**
     * Only a pushed code equal to the given one is cleared, so a different pending code survives.
     * It is reset to an empty string, which revalidateSavedCode treats as absent.
     */
    private fun clearSavedCodeIfMatches(code: String) {
        val saved = sessionManager.getCouponPush()
        if (saved != null && saved == code) {
            sessionManager.setCouponPush("")
        }
    }

    /**
     * Validates each stored code in turn, and a failure on one code does not stop the loop. When
     * there is no storage, an empty list is returned.
     */
    private suspend fun fetchCoupons(lat: Double, lon: Double): ArrayList<ParseObject> {
        val couponsList = ArrayList<ParseObject>()

        val coupons = sessionManager.getCouponsStorage() ?: return couponsList

        for (i in 0 until coupons.length()) {
            try {
                val couponCode = coupons.getString(i)
                val couponObj = findCoupon(lat, lon, couponCode)
                couponObj?.let {
                    couponsList.add(it)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // A cloud code error means the stored code is no longer usable
                if (e is ParseException) {
                    if (e.code == ParseException.SCRIPT_ERROR) {
                        sessionManager.removeCoupon(coupons.getString(i))
                    }
                }
            }
        }
        return couponsList
    }

    /**
     * With no profile this throws, which validateCoupon reports as an invalid coupon. It returns
     * null whenever validateCode finds no match.
     */
    private suspend fun findCoupon(
        lat: Double,
        lon: Double,
        couponCode: String,
    ): ParseObject? {
        val profile = ParseClient.initialize().profile
            ?: throw Exception("Coupon code is no valid")

        val city = profile.getCidade()
        val cityKey = if (city?.objectId != null) {
            City.getCityIdById(city.objectId, lat, lon)
        } else {
            City.getCityIdByLocation(lat, lon)
        }

        return PromotionCache.validateCode(
            clienteId = profile.objectId,
            lat = lat,
            lng = lon,
            cityId = cityKey,
            code = couponCode
        )
    }

    /**
     * Returns silently, without updating the view, when there is no current user or no profile.
     */
    fun queryCoupons(lat: Double, lon: Double) {
        Log.d(TAG, "queryCoupons:")
        launch {
            try {
                if (ParseUser.getCurrentUser() == null) return@launch

                val profile = ParseClient.initialize().profile ?: return@launch
                val city = profile.getCidade()
                val cityKey = if (city?.objectId != null) {
                    City.getCityIdById(city.objectId, lat, lon)
                } else {
                    City.getCityIdByLocation(lat, lon)
                }

                val cachedCouponList = PromotionCache.fetchPromotions(
                    clienteId = profile.objectId,
                    lat = lat,
                    lng = lon,
                    cityId = cityKey,
                )

                val couponsList = fetchCoupons(lat, lon)
                // A null cache counts as empty. With 3 cached promotions and 2 valid stored codes,
                // the result holds 5 items with the promotions first, and duplicates are not
                // removed.
                val result = ArrayList(cachedCouponList ?: emptyList())
                result.addAll(couponsList)

                // Only the cached part is logged, not the merged result.
                Log.d(TAG, "queryCoupons: result:$cachedCouponList")
                ViewUtils.runOnMain {
                    if (view is CouponListView) view.showCoupons(result, sessionManager.getCouponSelected())
                }
            } catch (e: Exception) {
                Log.d(TAG, "queryCoupons: fail error:${e.message}")
                e.printStackTrace()
                ViewUtils.runOnMain {
                    if (view is CouponListView) view.showCount(R.string.message_coupon_invalid)
                }
            }
        }
    }

    /**
     * Runs the same validation without the progress message, and only when a non-empty pushed code
     * is waiting.
     */
    fun revalidateSavedCode(lat: Double, lon: Double) {
        val code = sessionManager.getCouponPush()
        if (!code.isNullOrEmpty()) {
            validateCoupon(lat, lon, code, showProgress = false)
        }
    }

    /**
     * The previous selection is saved as the old coupon before it is overwritten. The code is
     * added to storage so that fetchCoupons includes it on the next query.
     */
    fun storeCouponId(couponId: String, couponCode: String?) {
        sessionManager.setOldCoupon(sessionManager.getCouponSelected())
        sessionManager.setCouponSelected(couponId)
        if (!couponCode.isNullOrEmpty())
            sessionManager.addCoupon(couponCode)
    }

    fun clearCouponSession() {
        sessionManager.clearCoupons()
        sessionManager.setOldCoupon("")
    }


    fun validateCoupon(
        lat: Double,
        lon: Double,
        code: String,
        showProgress: Boolean = true,
    ) {
        Log.d(TAG, "validCoupon:")
        launch {
            try {
                if (ParseUser.getCurrentUser() == null) return@launch

                val coupon = findCoupon(lat, lon, code)

                // A missing coupon is turned into an exception so that it takes the same failure
                // path as an error.
                if (coupon == null) throw Exception("Coupon code is null")

                val couponId = coupon.objectId

                // The selection is stored before the view is touched, so it persists even if the
                // UI step fails.
                storeCouponId(couponId, code)

                clearSavedCodeIfMatches(code)

                ViewUtils.runOnMain {
                    // Unlike the failure path, this cast is unchecked, so a view that is not
                    // CouponDetailView throws ClassCastException on the UI thread, outside the
                    // surrounding try.
                    val couponsView = view as CouponDetailView
                    couponsView.showCoupon(coupon)
                    if (showProgress) {
                        couponsView.showProgress(R.string.message_coupon_select, R.string.ok)
                    }
                }

            } catch (e: Exception) {
                Log.d(TAG, "validCoupon: fail error:${e.message}")
                e.printStackTrace()
                // The pushed code is cleared on failure too, so an invalid code is not revalidated
                // again.
                clearSavedCodeIfMatches(code)
                ViewUtils.runOnMain {
                    if (view is CouponDetailView) {
                        view.showRedeemed()
                        if (showProgress) {
                            view.showProgress(R.string.coupon_is_invalid, R.string.ok)
                        }
                    }
                }
            }
        }
    }

    companion object {
        private const val TAG = "CouponsPresenter"
    }

}
