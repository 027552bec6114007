/*
 * Shows a preference screen built from R.xml.config. Clicks on two known keys flip the matching
 * flag in the application's sessionManager, and other keys fall through to the default handling.
 * onCreate stores the application, and onPreferenceTreeClick depends on that field being set
 * first.
 */
package com.galnodor.ui.configuration

import android.os.Bundle
import android.util.Log
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.galnodor.MobAppsApplication
import com.galnodor.R

class ConfigFragment : PreferenceFragmentCompat() {
    private lateinit var application: MobAppsApplication;
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(TAG, "onCreate:")
        // If the fragment has no activity, the safe call yields null and the cast to the non-null
        // type throws.
        application = getActivity()?.getApplication() as MobAppsApplication;
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.config, rootKey)
        Log.d(TAG, "onCreatePreferences:")
    }

    override fun onPreferenceTreeClick(preference: Preference): Boolean {
        Log.d(TAG, "onPreferenceTreeClick: key=" + preference.key)
        // Known keys return true, marking the click as handled here; only the else branch defers
        // to the superclass.
        var result: Boolean = true;
        when (preference.key) {
            ACTIVE_SOUND_NOTIFICATION_KEY -> {
                // Reads the stored flag and writes its negation, so true becomes false and false
                // becomes true; the widget's own checked value is not consulted.
                application.sessionManager.setActiveSoundNotification(application.sessionManager.isActiveSoundNotification().not())
            }

            ACTIVE_SOUND_CASHBACK_NOTIFICATION_KEY -> {
                application.sessionManager.setActiveSoundCashbackNotification(application.sessionManager.isActiveSoundCashbackNotification().not())
            }

            else -> {
                result = super.onPreferenceTreeClick(preference)
            }
        }
        return result
    }

    companion object {
        private const val TAG = "ConfigFragment"
        fun newInstance(): ConfigFragment {
            return ConfigFragment()
        }

        /**
         * These keys must match those declared in R.xml.config, or clicks land in the default
         * branch and nothing toggles.
         */
        private const val ACTIVE_SOUND_NOTIFICATION_KEY = "activeSoundNotification"
        private const val ACTIVE_SOUND_CASHBACK_NOTIFICATION_KEY =
            "activeSoundCashbackNotification"
    }
}
