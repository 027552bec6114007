/*
 * Sends each named event with string parameters to Firebase Analytics and, when the Facebook SDK
 * is initialised, also to the Facebook logger; separately forwards messages to Crashlytics.
 */
package com.galnodor.core

import android.content.Context
import android.os.Bundle
import android.util.Log
import com.facebook.FacebookSdk
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.ktx.Firebase

object LogManager {

    const val TAG = "LogManager"
    private var facebookLogger: AppEventsLogger? = null

    /**
     * Until this runs facebookLogger is null, so events reach only Firebase.
     */
    fun init(context: Context) {
        facebookLogger = AppEventsLogger.newLogger(context)
    }

    /**
     * Each entry becomes a string extra; an empty map gives an empty Bundle.
     */
    private fun toBundle(params: Map<String, String>): Bundle {
        val bundle = Bundle()
        for (param in params) {
            bundle.putString(param.key, param.value)
        }
        return bundle
    }

    fun logEvent(event: String, params: Map<String, String> = mapOf()) {

        Log.d(TAG, "log: event=$event, params=$params")

        Firebase.analytics.logEvent(
            event, toBundle(params)
        )
        if (FacebookSdk.isInitialized()) {
            facebookLogger?.logEvent(
                event, toBundle(
                    params
                )
            )
        }

    }

    /**
     * Null messages are dropped.
     */
    fun logCrashlyticsMessage(message: String?) {
        message?.let {
            FirebaseCrashlytics.getInstance().log(it)
        }
    }

}
