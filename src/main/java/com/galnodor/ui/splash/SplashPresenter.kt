/*
 * Decides at launch whether a passenger session exists, prepares the app for it, then hands
 * control to SplashView. start runs checkSession, which either validates the cached Parse user and
 * branches to loadSession or logout, or takes the anonymous path. Each branch runs in a coroutine
 * started with launch, loads remote config with the stored hash key, adjusts Firebase Messaging
 * topics and writes results into PassengerPreferences. View calls are posted to the main thread,
 * and any caught failure ends in view.showError.
 */
package com.galnodor.ui.splash

import base.BasePresenter
import base.BasePresenter.ParseErrorCode.INVALID_SESSION_TOKEN
import base.BasePresenter.ParseErrorCode.SUCCESS
import android.util.Log
import com.google.firebase.iid.FirebaseInstanceId
import com.google.firebase.messaging.FirebaseMessaging
import com.galnodor.core.ParseClient
import com.galnodor.core.config.ConfigLoader
import com.galnodor.data.PassengerPreferences
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.models.Client
import com.galnodor.utils.FavoriteRepository
import com.galnodor.utils.ParseKeys
import com.galnodor.utils.ViewUtils
import com.parse.ParseException
import com.parse.ParseUser
import kotlinx.coroutines.launch

class SplashPresenter(
    private val view: SplashView,
    private val hashKey:String,
    private val configApp: ConfigLoader,
    private val sessionManager: PassengerPreferences,
    private val database: AppRoomDatabase
) : BasePresenter() {

    /**
     * Coupons are cleared on every start, whichever session branch is taken.
     */
    fun start() {
        checkSession()
        sessionManager.clearCoupons()
    }

    fun checkSession() {
        // A cached Parse user only means a session may exist; its status comes back through
        // BasePresenter's checkSession callback. Only an invalid-token status logs out; any other
        // non-success status shows an error and keeps the user.
        if (ParseUser.getCurrentUser() != null) {
            // Verify the session
            checkSession { status ->
                when (status) {
                    SUCCESS -> loadSession()
                    INVALID_SESSION_TOKEN -> logout()
                    else -> view.showError()
                }
            }
        } else {
            startAnonymous()
        }
    }

    private fun loadSession() {
        // The steps run in order inside one coroutine, so a ParseException from syncCurrentUser
        // skips profile saving, topics and config loading.
        launch {
            try {
                ParseClient.syncCurrentUser()
                // If profile is null after sync, wallet, session and favorites are skipped, but
                // topics and config still run with a null gender and a null city id.
                ParseClient.profile?.let { client ->
                    client.objectId?.let { clientId ->
                        sessionManager.setClientObjectId(clientId)
                    }
                    saveWalletBalance(client)
                    saveUserSession(client)
                    FavoriteRepository.syncFromServer(client.objectId, database, sessionManager)
                }
                subscribeTopics(ParseClient.profile?.getGender())
                // The token listener runs later on its own, so config loading below does not wait
                // for it and the surrounding try does not catch errors thrown inside it.
                FirebaseInstanceId.getInstance().instanceId.addOnSuccessListener { instanceIdResult ->
                    ParseClient.updateDeviceToken(instanceIdResult.token)
                    // Device info is sent again only when the stored version differs from this
                    // literal, and the version is written only when the update callback runs.
                    if (sessionManager.version != "3.23.3") {
                        ParseClient.profile?.updateDeviceInfoInstallation {
                            sessionManager.version = "3.23.3"
                        }
                    }
                    //record lastRideId if avaliable
                    val lastRideId = ParseClient.profile?.getString("lastRideId")
                    // A lastRideId from the server is copied only when the device has none, so a
                    // locally stored ride id is never overwritten.
                    if (!lastRideId.isNullOrEmpty() && sessionManager.lastRideId.isNullOrEmpty()) {
                        sessionManager.lastRideId = lastRideId
                    }
                }
                val configResult = configApp.loadConfig(hashKey,ParseClient.profile?.getCidade()?.objectId)
                // A failed Result is turned into an exception so the generic catch below reports
                // it.
                if(configResult.isFailure)  throw Exception("config load fail")
                ViewUtils.runOnMain {
                    showCachedLocation()
                    view.showUser(ParseClient.profile)
                }
            } catch (e: ParseException) {
                e.printStackTrace()
                // Only OBJECT_NOT_FOUND drops the local Parse user, so the next launch takes the
                // anonymous path; other Parse errors keep the user.
                when (e.code) {
                    ParseException.OBJECT_NOT_FOUND -> ParseUser.logOut()
                }
                ViewUtils.runOnMain {
                    view.showError()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ViewUtils.runOnMain {
                    view.showError()
                }
            }
        }
    }

    /**
     * The credits flag is reset first. A missing wallet pointer and a fetch returning null both
     * throw into the catch, so a balance of 12.5 is stored as "12.5" and any failure stores "0.0".
     */
    private fun saveWalletBalance(client: Client) {
        sessionManager.paymentCredits = false
        try {
            client.getWallet()?.let { ref ->
                ref.fetchByOwnerId(client.objectId)?.let { wallet ->
                    sessionManager.paymentCreditsValue = wallet.balance.toString()
                } ?: throw Exception("No wallet Result")
            } ?: throw Exception("User no have Wallet")
        } catch (e: Exception) {
            sessionManager.paymentCreditsValue = 0.0.toString()
        }
    }

    private fun startAnonymous() {
        // Topics are reset only after config loads; a config failure leaves the previous
        // subscriptions in place.
        launch {
            try {
                val configResult = configApp.loadConfig(hashKey)
                if(configResult.isFailure)  throw Exception("config load fail")
                resetTopics()
                ViewUtils.runOnMain {
                    showCachedLocation()
                    view.showUser(null)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ViewUtils.runOnMain {
                    view.showError()
                }
            }
        }
    }

    private fun logout() {
        launch {
            try {
                // The Parse user is dropped before config loads, so even if loading fails the next
                // launch goes anonymous; settings are cleared only after config succeeds.
                ParseUser.logOut()
                val configResult = configApp.loadConfig(hashKey)
                if(configResult.isFailure)  throw Exception("config load fail")
                sessionManager.clearAllSettings()
                sessionManager.clearCurrentRideId()
                ViewUtils.runOnMain {
                    showCachedLocation()
                    view.navigateToLogin()
                    view.logOutFacebook()
                }
            } catch (e: Exception) {
                e.printStackTrace()
                ViewUtils.runOnMain {
                    view.showError()
                }
            }
        }
    }

    /**
     * For each id in genderIds the matching gender topic is subscribed and the rest unsubscribed.
     * For example, gender 2 with stored city c1 subscribes _gender_2 and _gender_2_cidade_c1 and
     * unsubscribes ids 1, 3 and 4 with their city variants. A null gender leaves every gender
     * topic as it was.
     */
    private fun subscribeTopics(gender: Int?) {
        val fcm = FirebaseMessaging.getInstance()

        fcm.unsubscribeFromTopic("com.mobapps.client.bipe" + ParseKeys.TOPIC_ALL)
        fcm.subscribeToTopic("com.mobapps.client.bipe" + ParseKeys.TOPIC_PASSENGER)

        // storedCity holds the profile's city when saveUserSession found one; otherwise it holds
        // whatever was stored before.
        sessionManager.storedCity?.let { city ->
            fcm.subscribeToTopic("com.mobapps.client.bipe" + ParseKeys.TOPIC_PASSENGER + "_" + city)
            fcm.subscribeToTopic("com.mobapps.client.bipe" + ParseKeys.TOPIC_CITY + "_" + city)
        }

        gender?.let { genderProfile ->
            genderIds.forEach { genderTopic ->
                if (genderProfile == genderTopic) {
                    var tag1 = "com.mobapps.client.bipe_gender_" + genderTopic
                    fcm.subscribeToTopic(tag1)
                    Log.d(LOG_TAG, "subscribeNotificationTopics: subscribeToTopic:" + tag1)
                    sessionManager.storedCity?.let { cityId ->
                        val tag2 = tag1 + "_cidade_" + cityId
                        fcm.subscribeToTopic(tag2)
                        Log.d(LOG_TAG, "subscribeNotificationTopics: subscribeToTopic:" + tag2)
                    }
                } else {
                    var tag1 = "com.mobapps.client.bipe_gender_" + genderTopic
                    fcm.unsubscribeFromTopic(tag1)
                    Log.d(LOG_TAG, "subscribeNotificationTopics: unsubscribeFromTopic:" + tag1)
                    sessionManager.storedCity?.let { cityId ->
                        val tag2 = tag1 + "_cidade_" + cityId
                        fcm.unsubscribeFromTopic(tag2)
                        Log.d(LOG_TAG, "subscribeNotificationTopics: unsubscribeFromTopic:" + tag2)
                    }
                }
            }
        }
    }

    private fun resetTopics() {
        // Subscribe to the topic needed
        val fcm = FirebaseMessaging.getInstance()
        // Returns an anonymous device to the all-users topic. The four gender topics listed here
        // are the same ids that genderIds holds.
        fcm.subscribeToTopic("com.mobapps.client.bipe" + ParseKeys.TOPIC_ALL)
        fcm.unsubscribeFromTopic("com.mobapps.client.bipe" + ParseKeys.TOPIC_PASSENGER)
        fcm.unsubscribeFromTopic("com.mobapps.client.bipe_gender_1")
        fcm.unsubscribeFromTopic("com.mobapps.client.bipe_gender_2")
        fcm.unsubscribeFromTopic("com.mobapps.client.bipe_gender_3")
        fcm.unsubscribeFromTopic("com.mobapps.client.bipe_gender_4")
        // let runs on a null value too, so the null check inside decides; without a stored city
        // only the topics without a city suffix are changed.
        sessionManager.storedCity.let { cityId ->
            if (cityId != null) {
                Log.d(LOG_TAG, "cityId:$cityId")
                fcm.unsubscribeFromTopic("com.mobapps.client.bipe" + ParseKeys.TOPIC_CITY + "_" + cityId)
                fcm.unsubscribeFromTopic("com.mobapps.client.bipe_gender_1_cidade_" + cityId)
                fcm.unsubscribeFromTopic("com.mobapps.client.bipe_gender_2_cidade_" + cityId)
                fcm.unsubscribeFromTopic("com.mobapps.client.bipe_gender_3_cidade_" + cityId)
                fcm.unsubscribeFromTopic("com.mobapps.client.bipe_gender_4_cidade_" + cityId)
            }
        }
    }

    private fun saveUserSession(client: Client) {
        // Any non-null flag string, even an empty one, sets the preference flag, and a city
        // pointer replaces storedCity. Pinning keeps the client in Parse's local datastore.
        if (client.getBoolean(ParseKeys.KEY_FORCE_RESET_PASSWORD)) sessionManager.markDoneFlag()
        client.getParseObject(ParseKeys.KEY_CIDADE)?.let { city ->
            sessionManager.storedCity = city.objectId
        }
        client.getString(ParseKeys.KEY_FLAG_X)?.let {
            sessionManager.setPreferenceFlag(true)
        }
        sessionManager.setClientObjectId(client.objectId)
        client.pinInBackground()
    }

    private fun showCachedLocation() {
        val localSettings = sessionManager.localConfig
        // The Facebook keys reach the view only when both are non-blank. Every caller invokes this
        // inside runOnMain.
        if (!localSettings.facebookApiKey.isNullOrBlank() && !localSettings.facebookClientToken.isNullOrBlank()) {
            view.saveApiKeys(localSettings.facebookApiKey, localSettings.facebookClientToken)
        }
    }

    companion object {
        private const val LOG_TAG = "SplashPresenter"
        /**
         * These are the gender ids that subscribeTopics loops over.
         */
        private val genderIds: MutableList<Int> = mutableListOf(
            1,2,3,4
        )
    }
}
