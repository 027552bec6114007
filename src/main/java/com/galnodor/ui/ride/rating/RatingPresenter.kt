/*
 * Runs the post-ride rating screen. requestRideData fetches the ride in a coroutine, stores it in
 * the ride field, and has the view show the ride, a skip state, or the active achievement tags.
 * addAchievement and removeAchievement then keep the user's tag choices. saveRating writes the
 * ratings, the comment and those choices into the ride's rating object, links it to the ride and
 * saves both, and can also update the client's driver lists. Network work stays inside launched
 * coroutines, and view calls from them go through ViewUtils.runOnMain.
 */
package com.galnodor.ui.ride.rating

import base.BasePresenter
import android.util.Log
import com.galnodor.R
import com.galnodor.core.ChatManager
import com.galnodor.core.LogManager
import com.galnodor.core.RideManager
import com.galnodor.data.PassengerPreferences
import com.galnodor.models.Achievement
import com.galnodor.models.Client
import com.galnodor.models.Driver
import com.galnodor.models.Ride
import com.galnodor.models.Service2
import com.galnodor.utils.ParseKeys
import com.galnodor.utils.ViewUtils
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.launch
import org.json.JSONObject

class RatingPresenter(
    private val view: RatingView,
    private val sessionManager: PassengerPreferences,
) : BasePresenter() {
    /**
     * Set by requestRideData, either to the fetched ride or to an unfetched object built from the
     * id; saveRating needs it set and checks isInitialized before using it.
     */
    private lateinit var ride: Ride
    /**
     * Reassigned on each saveRating call, to the ride's existing "avaliacao" object or to a new
     * rating object.
     */
    private lateinit var ratingObj: ParseObject

    /**
     * Holds the achievements the user has chosen; saveRating turns them into positive and negative
     * maps.
     */
    private var achievements: ArrayList<Achievement> = ArrayList()

    /**
     * A ParseException here only shows a badge and is not rethrown, so saveRating still goes on to
     * finishSaveProcess.
     */
    private suspend fun addDriveToBlackList(client: Client, driver: ParseObject) {
        Log.d(TAG, "addDriveToBlackList:")

        try {
            client.addToBlackList(driver)
            client.save()
            LogManager.logEvent("driver_blacklisted")
        } catch (e: ParseException) {
            e.printStackTrace()
            ViewUtils.runOnMain { view.showBadge(R.string.failed_to_add_driver_blacklist) }
        }
    }

    private suspend fun addDriverToFavoriteList(client: Client, driver: ParseObject) {
        Log.d(TAG, "addDriverToFavoriteList:")
        try {
            client.addToFavoriteDrivers(driver)
            client.save()
            LogManager.logEvent("driver_favorite")
        } catch (e: ParseException) {
            e.printStackTrace()
            ViewUtils.runOnMain { view.showBadge(R.string.add_favorite_driver_failed) }
        }
    }

    /**
     * Shows thanks only once, guarded by the stored flag: the first save with an overall rating of
     * 4 sets the flag and calls showThanks, and a later save shows submitting. A rating of 2
     * always shows submitting, and only the overall rating is compared.
     */
    private fun finishSaveProcess(rating: Float) {
        Log.d(TAG, "finishSaveProcess:")
        if (!sessionManager.hasCalledRateApp() && rating >= 3) {
            sessionManager.setRateAppCalled(true)
            view.showThanks()
        } else {
            view.showSubmitting()
        }
    }


    /**
     * The selection is cleared only when a non-empty list comes back, so earlier choices survive
     * an empty result or a failed load; exceptions are swallowed and no tags are shown.
     */
    private suspend fun loadActiveAchievements(service: Service2) {
        Log.d(TAG, "loadActiveAchievements:")

        try {
            val list = Achievement.getAllActiveAchievements(service)
            if (!list.isEmpty()) {
                achievements.clear()
                ViewUtils.runOnMain { view.showTags(list) }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun removeAchievement(achievement: Achievement) {
        Log.d(TAG, "removeAchievement: achievement:" + achievement.getLabel())
        // Removes the first equal entry, and does nothing when the achievement is absent.
        if (achievements.contains(achievement)) achievements.remove(achievement)
    }

    fun requestRideData(idRide: String) {
        Log.d(TAG, "requestRideData:")

        launch {
            ChatManager.stopListener()
            try {
                val parseRide = RideManager.getInstance().fetchRideObject(idRide)

                if (parseRide != null) {
                    ride = parseRide.fetch() as Ride
                    // The ride's cashback, shown again on home (MainPresenter.checkCashbackLastRide).
                    sessionManager.saveLastCashback(ride)

                    val payment = parseRide.getParseObject("metodo_pagamento")

                    // The amount-and-key rating view appears only for one fixed payment id while
                    // isCurrentRidePayment is false; a missing driver, driver record or pixKey
                    // silently skips it. Any other payment sets the flag instead.
                    if (payment != null && payment.objectId == "f42a780b3c" && !sessionManager.isCurrentRidePayment) {
                        val rideDriver = ride.driver
                        if (rideDriver != null) {
                            val driver = Driver.fetchDriver(rideDriver.objectId)

                            if (driver != null) {
                                val driverPix = driver.pixKey

                                if (driverPix != null) {
                                    ViewUtils.runOnMain { view.showRating(parseRide.getDouble("total"), driverPix) }
                                }
                            }
                        }
                    } else {
                        sessionManager.setCurrentRidePayment(true)
                    }

                    ViewUtils.runOnMain {
                        view.showRide(ride)

                        if (ride.otherInfos.has("cashback")) {
                            val cashback = parseRide.otherInfos.getJSONObject("cashback")
                            if (cashback.has("value")) {
                                view.setStars(cashback.getDouble("value"))
                            }
                        }
                    }
                } else {
                    // When no ride comes back, ride becomes a bare object with the given id, so
                    // saveRating can still attach a rating to it.
                    ride = ParseObject.createWithoutData(ParseKeys.RIDE_CLASS, idRide) as Ride
                    ViewUtils.runOnMain { view.showSkip() }
                }

                // Runs for both found and missing rides; a ParseException above skips it and shows
                // the error instead.
                loadActiveAchievements(sessionManager.currentRideService)
            } catch (e: ParseException) {
                e.printStackTrace()
                ViewUtils.runOnMain { view.showError() }
            }
        }
    }

    fun saveRating(
        rating: Float,
        comments: String,
        vehicleRating: Float,
        driverRating: Float,
        blacklistDriver: Boolean,
        favoriteDriver: Boolean,
    ) {
        Log.d(TAG, "saveRating:")

        // Clears coupons before the coroutine starts, so they are gone even if the save later
        // fails.
        sessionManager.clearCoupons()

        launch {
            try {
                sessionManager.currentRideService = null

                if (!::ride.isInitialized) throw Exception("ride not Initialized")

                // Refetches the ride so that the "avaliacao" pointer read next is current.
                ride.fetch<Ride>()

                ratingObj = ride.getParseObject("avaliacao") ?: ParseObject.create(ParseKeys.RATING_CLASS)
                val changes = ratingObj

                var changed = false

                // always true, so the comment is stored even when blank
                if (comments.isNotBlank() || comments.isBlank()) {
                    changes.put(ParseKeys.COMMENTS_KEY, comments)
                    changed = true
                }

                // A value of 0 or below counts as not given and leaves the stored field as it was.
                if (rating > 0) {
                    changes.put(ParseKeys.RATING_KEY, rating)
                    changed = true
                }

                if (vehicleRating > 0) {
                    changes.put(ParseKeys.VEHICLE_RATING_KEY, vehicleRating)
                    changed = true
                }

                if (driverRating > 0) {
                    changes.put(ParseKeys.DRIVER_RATING_KEY, driverRating)
                    changed = true
                }

                // Two chosen achievements, one positive with key k1 and one negative with key k2,
                // become {"positive":{"k1":1},"negative":{"k2":1}}; repeated keys collapse into
                // one entry.
                if (!achievements.isEmpty()) {
                    LogManager.logEvent("create_achievements_list")
                    val achievementsJson = JSONObject()
                    val positive = JSONObject()
                    val negative = JSONObject()

                    for (ach in achievements) {
                        if (ach.isPositive()) positive.put(ach.getKey(), 1)
                        else negative.put(ach.getKey(), 1)
                    }

                    achievementsJson.put("positive", positive)
                    achievementsJson.put("negative", negative)

                    changes.put(ParseKeys.ACHIEVEMENTS_KEY, achievementsJson)
                }

                changes.put("rideId", ride.objectId)

                // The rating object is saved before the ride so that the ride's "avaliacao"
                // pointer refers to a saved object.
                if (changed) {
                    changes.save()

                    ride.put("avaliacao", changes)
                    ride.save()

                    // The save counts as positive when any of the three values is at least 3; for
                    // example, rating 2 with vehicle 4 logs rate_positive.
                    if (rating >= 3 || vehicleRating >= 3 || driverRating >= 3) {
                        LogManager.logEvent("rate_positive")
                    } else {
                        LogManager.logEvent("rate_negative")
                    }

                    if (!blacklistDriver && !favoriteDriver) {
                        ride.unpinInBackground()
                        ViewUtils.runOnMain {
                            sessionManager.isCurrentRidePayment = true
                            finishSaveProcess(rating)
                        }
                        return@launch
                    } else {
                        // Looks up the client by its stored id and falls back to createWithId;
                        // when both flags are set, only the blacklist is applied.
                        val client =
                            ParseQuery.getQuery<ParseObject>(ParseKeys.CLIENT_CLASS)[sessionManager.clientId] as Client?
                                ?: Client.createWithId(sessionManager.clientId)
                        val taxista = ride.getParseObject("taxista")
                        if (taxista != null) {
                            if (blacklistDriver) {
                                addDriveToBlackList(client, taxista)
                            } else if (favoriteDriver) {
                                addDriverToFavoriteList(client, taxista)
                            }

                            ride.unpinInBackground()
                        }
                    }

                    // Reached only through the driver-list branch, because the plain branch
                    // returns early.
                    ViewUtils.runOnMain {
                        sessionManager.isCurrentRidePayment = true
                        finishSaveProcess(rating)
                    }
                } else {
                    ride.unpinInBackground()
                    ViewUtils.runOnMain { view.showSubmitting() }
                }
            } catch (e: ParseException) {
                e.printStackTrace()
                ViewUtils.runOnMain { view.showSubmitting() }
            }
        }
    }

    fun addAchievement(achievement: Achievement) {
        Log.d(TAG, "addAchievement: achievement:" + achievement.getLabel())
        // Adds the achievement without checking for an existing entry, so it can be listed twice.
        achievements.add(achievement)
    }

    companion object {
        private const val TAG = "RatingPresenter"
    }
}
