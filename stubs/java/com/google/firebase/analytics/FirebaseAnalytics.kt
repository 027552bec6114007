// Stand-in for Firebase Analytics (not served; an outside service): events go to android.util.Log.
package com.google.firebase.analytics

import android.os.Bundle
import android.util.Log

/**
 * Unlike Firebase, there is no getInstance(Context); the instance comes through
 * Firebase.analytics.
 */
class FirebaseAnalytics internal constructor() {
    fun logEvent(name: String, params: Bundle?) {
        Log.i("FirebaseAnalytics", "event $name ${params?.keySet()?.associateWith { params.get(it) } ?: ""}")
    }
}
