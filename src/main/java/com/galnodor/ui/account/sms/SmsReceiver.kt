/*
 * Receives SMS Retriever broadcasts from Google Play services and passes the text of a
 * successfully retrieved message to the SmsListener given at construction. The class does not
 * register itself, so whoever creates it must register it for the retrieval action.
 */
package com.galnodor.ui.account.sms

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status

class SmsReceiver(
    private val listener: SmsListener
) : BroadcastReceiver() {

    companion object {
        private const val TAG = "SmsBroadcastReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        Log.d(TAG, "onReceive:")
        // Broadcasts with any other action, and a null intent, are ignored.
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val extras = intent?.extras
            val status: Status? = extras?.get(SmsRetriever.EXTRA_STATUS) as Status?
            when (status?.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    // Get SMS message contents
                    val message = extras?.get(SmsRetriever.EXTRA_SMS_MESSAGE) as String?
                    Log.d(TAG, "Received message :$message")
                    listener.onSmsReceived(message)
                }
            }
        }
    }

    /**
     * Callback for the retrieved text, which is null when the message extra is absent.
     */
    interface SmsListener {
        fun onSmsReceived(message: String?)
    }
}
