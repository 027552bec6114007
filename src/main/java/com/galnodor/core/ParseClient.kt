/*
 * Keeps one in-memory Client profile for the signed-in Parse user and moves it between the Parse
 * server, the local pin store and the Facebook Graph API. initialize and syncCurrentUser refresh
 * or replace it, loadProfile and pin read and write the local copy, and saveAsync pushes it to the
 * server. A device token that arrives while no profile is cached waits in pendingDeviceToken until
 * savePendingToken applies it after a later initialize or sync.
 */
package com.galnodor.core

import android.os.Bundle
import android.util.Log
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.galnodor.models.Client
import com.galnodor.utils.ParseKeys
import com.galnodor.utils.ViewUtils
import com.parse.ParseACL
import com.parse.ParseException
import com.parse.ParseObject
import com.parse.ParseQuery
import com.parse.ParseUser
import com.parse.SaveCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONException
import java.util.UUID

object ParseClient {
    private const val TAG = "ParseClient"

    /**
     * Shared by every method and null until something loads it; pin, unpin and saveAsync do
     * nothing while it is null.
     */
    private var cachedProfile: Client? = null
    /**
     * Holds at most one token, so a newer token given while no profile exists overwrites the older
     * one.
     */
    private var pendingDeviceToken: String? = null

    enum class InitStatus {
        SUCCESS,
        ERROR_INVALID_REFERRER,
        ERROR
    }

    interface OperationCallback {
        fun onSuccess()
        fun onFailure(e: Exception?)
    }

    val profile: Client?
        get() = cachedProfile

    suspend fun initialize(): ParseClient {
        // Sync is skipped once a profile is cached, and a sync failure is only logged, so the
        // pending token is still tried afterwards.
        if (cachedProfile == null) {
            try {
                syncCurrentUser()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        savePendingToken()
        return this
    }

    private fun savePendingToken() {
        // A token that arrived before a profile existed is cleared and then applied once, so it is
        // not saved twice; with still no profile, updateDeviceToken holds it again.
        pendingDeviceToken?.let { t ->
            Log.d(TAG, "initialize: saving cached token")
            pendingDeviceToken = null
            updateDeviceToken(t)
        }
    }

    suspend fun syncCurrentUser() = withContext(Dispatchers.IO) {
        Log.d(TAG, "initialize: ")
        val currentUser = ParseUser.getCurrentUser()
        val profile = cachedProfile
        // The cached profile counts as current only if its user field equals the session user, so
        // after signing in as another user it is reloaded.
        val matches = currentUser != null && profile != null &&
                profile.containsKey("user") &&
                profile.getParseUser("user") == currentUser
        if (currentUser != null && !matches) {
            cachedProfile = Client.getCurrentClient()
            savePendingToken()
            return@withContext
        }
        // Reached when there is no session user or the profile already matches it; the profile, if
        // any, is refreshed from the server in place.
        cachedProfile?.fetch<Client>()
        savePendingToken()
    }

    // Empty hop onto the IO dispatcher.
    suspend fun touchIoDispatcher() {
        withContext(Dispatchers.IO) { }
    }

    fun loadProfile(key: String = TAG): ParseClient {
        try {
            // Any failure leaves the cache null rather than keeping an older profile.
            cachedProfile = Client.findPinned(key)
        } catch (e: Exception) {
            cachedProfile = null
            e.printStackTrace()
        }
        return this
    }

    fun pin(key: String = TAG) {
        try {
            cachedProfile?.pin(key)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun unpin(key: String = TAG) {
        try {
            cachedProfile?.unpin(key)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun saveAsync(callback: OperationCallback? = null) {
        Log.d(TAG, "saveAsync: callback=$callback")
        // The callback runs once with either result; with no cached profile nothing is saved and
        // it is never called.
        cachedProfile?.saveInBackground(SaveCallback { e ->
            if (e == null) {
                Log.d(TAG, "saveAsync: done: success")
                callback?.onSuccess()
            } else {
                Log.d(TAG, "saveAsync: done: failure")
                e.printStackTrace()
                callback?.onFailure(e)
            }
        })
    }

    suspend fun fetchFacebookProfile(): InitStatus = withContext(Dispatchers.IO) {
        runCatching {
            Log.d(TAG, "getUserDetailsFromFacebook:")
            // Any cached profile is discarded first, and fields missing from the response stay
            // unset on the new Client.
            cachedProfile = Client()
            val parameters = Bundle().apply {
                putString("fields", "name,picture.type(large)")
            }
            val response = GraphRequest(
                AccessToken.getCurrentAccessToken(), "/me", parameters, HttpMethod.GET
            ).executeAndWait()
            response.jsonObject?.let { json ->
                if (json.has("name")) {
                    cachedProfile?.setName(json.getString("name"))
                }
                if (json.has("picture")) {
                    val pictureUrl = json
                        .getJSONObject("picture")
                        .getJSONObject("data")
                        .getString("url")
                    // A null download leaves photoBytes unset without failing the fetch.
                    ViewUtils.downloadBytes(pictureUrl)?.let { photoBytes ->
                        cachedProfile?.photoBytes = photoBytes
                    }
                }
            }
            pin()
            InitStatus.SUCCESS
        }.getOrElse { e ->
            if (e is JSONException) {
                e.printStackTrace()
            } else {
                throw e
            }
            InitStatus.ERROR
        }
    }

    @kotlin.Throws(ParseException::class)
    fun migrateLegacyUser(password: String) {
        val legacyQuery = ParseQuery.getQuery<ParseObject>(ParseKeys.LEGACY_PROFILE_CLASS)
        legacyQuery.whereEqualTo("user", ParseUser.getCurrentUser())
        // With no legacy row there is nothing to migrate, and the method returns before logging
        // out.
        val legacyResult = legacyQuery.first ?: return
        // Logging out first lets signUp make the new user the current user, which the ACL below
        // grants access to.
        ParseUser.logOut()
        val client = Client()
        if (legacyResult.containsKey(ParseKeys.CITY)) {
            legacyResult.getParseObject(ParseKeys.CITY)?.let { client.setCidade(it) }
        }
        client.setEmail((legacyResult[ParseKeys.EMAIL])?.toString())
        val phone = (legacyResult[ParseKeys.PHONE])?.toString()
        val newUser = ParseUser()
        // With no phone, the username prefix is the text null.
        newUser.username = "${phone}_${UUID.randomUUID()}"
        newUser.setPassword(password)
        newUser.signUp()
        client.setUser(newUser)
        client.setName((legacyResult[ParseKeys.NAME])?.toString())
        client.setTelefone(phone)
        client.setCpf((legacyResult[ParseKeys.CPF])?.toString())
        client.taxistaId = legacyResult.objectId
        client.setCentral(ParseObject.createWithoutData("Central", "YxYfNco9MF"))
        client.setACL(ParseACL(ParseUser.getCurrentUser()))
        if (legacyResult.containsKey("foto")) {
            legacyResult.getParseFile("foto")?.let { client.fotoThumbnail = it }
        }
        // A failed save removes any local pin and rethrows, but the newly signed-up user remains.
        try {
            client.save()
            client.pin()
        } catch (e: Exception) {
            client.unpin()
            e.printStackTrace()
            throw e
        }
    }

    fun updateDeviceToken(token: String) {
        Log.d(TAG, "updateDeviceToken: token=$token")
        if (cachedProfile != null) {
            // An unchanged token causes no server write.
            if (cachedProfile?.getDeviceToken() != token) {
                cachedProfile?.setDeviceToken(token)
                Log.d(TAG, "updateDeviceToken: update!")
                saveAsync()
            }
        } else {
            Log.d(TAG, "updateDeviceToken: token cached to save later")
            pendingDeviceToken = token
        }
    }
}
