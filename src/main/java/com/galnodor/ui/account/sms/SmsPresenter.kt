/*
 * Drives SMS phone verification for a SmsVerificationView. It first checks through
 * SignInPresenter.login whether the number already belongs to a user, then asks the Parse cloud
 * function sendSMSCode to text a code. Later it compares the typed code locally before confirming
 * it through confirmSms. Network work runs in coroutines started with launch, and every view
 * update from them is posted back with ViewUtils.runOnMain. Outcomes reach the view as one of the
 * companion's result strings plus a string resource, or 0 when there is none.
 */
package com.galnodor.ui.account.sms

import base.BasePresenter
import android.util.Log
import com.galnodor.R
import com.galnodor.core.LogManager
import com.galnodor.data.PassengerPreferences
import com.galnodor.ui.account.singin.SignInPresenter
import com.galnodor.utils.AppUtils
import com.galnodor.utils.ViewUtils
import com.parse.ParseCloud
import com.parse.ParseException
import java.util.Calendar
import kotlinx.coroutines.launch

class SmsPresenter(private val view: SmsVerificationView, private val sessionManager: PassengerPreferences) : BasePresenter() {
    /**
     * Keeps validateCode calls from overlapping. Every exit path clears it, and the network paths
     * clear it only after posting back to the main thread.
     */
    private var verifying = false

    /**
     * Builds a request id from the current epoch millis, then the phone number, then 9 random
     * characters, so repeated sends for one number still differ.
     */
    private fun buildNsu(phoneNumber: String): String {
        val calendar = Calendar.getInstance()
        return "${calendar.timeInMillis}$phoneNumber${AppUtils.randomString(9)}"
    }

    /**
     * Picks one support channel in priority order: contact email, then phone, then a generic
     * string resource when neither is set.
     */
    fun loadSupportContacts() {
        val user = sessionManager.localConfig
        if (!user.contactEmail.isNullOrBlank()) {
            view.showError(user.contactEmail)
        } else if (user.contactPhone?.isNotBlank() == true) {
            view.showPhone(user.contactPhone)
        } else {
            view.showMessage(R.string.okhttp_error_500)
        }
    }

    fun sendCode(phoneNumber: String, type: String, hash: String?) {
        launch {
            try {
                // The lookup decides eligibility. A found user with a non-null username stops the
                // register and profile flows with PHONE_INVALID before any SMS is sent.
                val user = SignInPresenter.login(phoneNumber, "celular")
                if (user != null) {
                    if ((type == REGISTER_TYPE || type == PROFILE_TYPE) && user.username != null) {
                        ViewUtils.runOnMain {
                            view.showCodeSent(PHONE_INVALID, R.string.sms_verification_phoneinvalid)
                        }
                        return@launch
                    }
                } else {
                    // A missing user is raised as SCRIPT_ERROR so it takes the same catch path as
                    // a SCRIPT_ERROR thrown by the lookup itself.
                    throw ParseException(ParseException.SCRIPT_ERROR, "User not found")
                }
            } catch (e: ParseException) {
                // Only forgot-password requires an existing account. For other types, and for
                // other Parse error codes, execution falls through to sending the code.
                if (e.code == ParseException.SCRIPT_ERROR && type == FORGOT_PASSWORD_TYPE) {
                    ViewUtils.runOnMain { view.showCodeSent(PHONE_INVALID, R.string.sms_verification_phoneinvalid_forgotpass) }
                    return@launch
                }
            }
            try {
                // The cloud function returns the resend wait as a number, which is handed to the
                // view's resend timer.
                val confirmDuration = ParseCloud.callFunction<Number>(
                    "sendSMSCode", mapOf(
                        Pair("phoneNumber", phoneNumber),
                        Pair("action", type), Pair("nsu", buildNsu(phoneNumber)),
                        Pair("hash", hash)
                    )
                ).toInt()
                LogManager.logEvent("sms_confirmed")
                ViewUtils.runOnMain { view.showResendTimer(confirmDuration) }
            } catch (e: Exception) {
                // Any error from the send call maps to SEND_FAIL.
                Log.d(TAG, "error:${e.message}")
                LogManager.logEvent("sms_request_failed")
                ViewUtils.runOnMain {
                    view.showCodeSent(SEND_FAIL, R.string.sms_verification_sendfail)
                }
            }
        }
    }

    fun validateCode(code: String, originCode: Int, timeSend: Calendar?, user: String?) {
        Log.d(TAG, "validCode:")
        // Drops repeat calls while a check is pending, for example a second submit made before
        // confirmSms answers.
        if (verifying)
            return
        verifying = true
        val calendar = Calendar.getInstance()
        // This is the number of whole seconds since the code was sent. A missing send time counts
        // as 180, so it always falls into the expired branch.
        val time = if (timeSend != null) (calendar.timeInMillis - timeSend.timeInMillis) / 1000 else 180L
        Log.d(TAG, "code-->$code Origin-->$originCode  time:$time")
        // A code sent 179 s ago still validates, while one sent 180 s ago is expired.
        if (time >= 180) {
            verifying = false
            view.showCodeSent(TIME_EXPIRATION, R.string.sms_verification_timeexpired)
        } else if (code.toInt() == originCode) {
            launch {
                try {
                    Log.d(TAG, "User:$user code:$code")
                    ParseCloud.callFunction<Any>(
                        "confirmSms", mapOf(
                            Pair("user", user), Pair("code", code.toInt())
                        )
                    )
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                    ViewUtils.runOnMain {
                        verifying = false
                        view.showCodeSent(RESULT_FAIL, 0)
                    }
                    return@launch
                }
                Log.d(TAG, "Confirm sms Finish!")
                ViewUtils.runOnMain {
                    verifying = false
                    view.showCodeSent(RESULT_SUCCESS, 0)
                }
            }
        } else {
            verifying = false
            view.showCodeSent(CODE_INVALID, 0)
        }
    }

    /**
     * The result strings are passed to showCodeSent as its first argument. The *_TYPE values are
     * the action names sent to sendSMSCode and compared in sendCode.
     */
    companion object {
        const val TAG = "SmsPresenter"
        const val RESULT_SUCCESS = "RESULT_SUCCESS"
        const val SEND_FAIL = "SEND_FAIL"
        const val RESULT_FAIL = "RESULT_FAIL"
        const val TIME_EXPIRATION = "TIME_EXPIRATION"
        const val PHONE_INVALID = "PHONE_INVALID"
        const val CODE_INVALID = "CODE_INVALID"

        const val REGISTER_TYPE = "register"
        const val FORGOT_PASSWORD_TYPE = "forgotPassword"
        const val PROFILE_TYPE = "profile"
    }
}
