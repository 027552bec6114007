/*
 * Carries the confirmation-code flag between PassengerPreferences and the view without caching it;
 * each call reads or writes storage directly.
 */
package com.galnodor.ui.confirmationcode

import android.util.Log
import com.galnodor.data.PassengerPreferences
import base.BasePresenter

class ConfirmationCodePresenter(
    private val view: ConfirmationCodeView,
    private val sessionManager: PassengerPreferences
) : BasePresenter() {
    fun loadConfirmationCode() {
        Log.d(TAG, "checkConfirmationCode: ")
        view.setResendEnabled(sessionManager.getUseOfConfirmationCode())
    }

    fun saveConfirmationCode(status: Boolean) {
        Log.d(TAG, "setConfirmationCode: ")
        sessionManager.setUseOfConfirmationCode(status)
    }

    companion object {
        private const val TAG = "ConfirmationCodePre.."
    }
}
