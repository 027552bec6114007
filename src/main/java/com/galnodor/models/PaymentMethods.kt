/*
 * Loads payment method records from the Parse class named by COLLECTION_NAME and picks which
 * method ID a caller should use. The two query methods each keep a separate cache in companion
 * state and run a blocking Parse find on the IO dispatcher only when their cache is unset or
 * empty. The first also reruns when its cache is empty, and the second also reruns when the
 * requested IDs differ. checkPaymentIsAvailable and resolvePaymentId reduce a wanted ID to one
 * present in a given list, with PAYMENT_ID_2 as the fallback when that list is empty.
 * getPaymentNameResId turns an ID into a string resource for display.
 */
package com.galnodor.models

import android.util.Log
import androidx.annotation.StringRes
import com.galnodor.R
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PaymentMethods {
    companion object {

        private const val COLLECTION_NAME: String = "MetodosPagamento"

        const val PAYMENT_ID_1: String = "f42a780b3c"
        const val PAYMENT_ID_2: String = "KKmNHsKvow"
        const val PAYMENT_ID_3: String = "QPwr0Un2Qr"
        const val PAYMENT_ID_4: String = "Au76Z7CsIT"
        const val PAYMENT_ID_5: String = "VD5cfPDBvE"
        const val PAYMENT_ID_6: String = "qJ6dyVVMcC"

        const val LOG_TAG: String = "PaymentMethod"

        /**
         * Cache of the active payment methods loaded by getAllActivePayments.
         */
        private lateinit var paymentMethods: List<ParseObject>

        /**
         * Cache for getPaymentMethodsByIds, valid only while paymentMethodsByIdsKey equals the
         * requested IDs.
         */
        private lateinit var paymentMethodsByIds: List<ParseObject>
        private var paymentMethodsByIdsKey: List<String>? = null

        suspend fun getAllActivePayments(): List<ParseObject> = withContext(Dispatchers.IO) {
            Log.d(LOG_TAG, "getAllActivePayments:")
            // An empty result counts as not cached, so a query that finds no active methods is
            // repeated on every call.
            if (!::paymentMethods.isInitialized || paymentMethods.isEmpty()) {
                Log.d(LOG_TAG, "[getAllActivePayments] Request in progress")
                val q = ParseQuery.getQuery<ParseObject>(COLLECTION_NAME)
                q.whereEqualTo("status", true)

                paymentMethods = q.find()
            }

            return@withContext paymentMethods
        }

        suspend fun getPaymentMethodsByIds(objectIds: List<String>?): List<ParseObject> = withContext(Dispatchers.IO) {
            Log.d(LOG_TAG, "getPaymentMethodsByIds:")
            // When the cache is filled for the same objectIds, the cached list is returned
            // unchanged.
            if (!::paymentMethodsByIds.isInitialized || paymentMethodsByIds.isEmpty() || paymentMethodsByIdsKey != objectIds) {
                Log.d(LOG_TAG, "[getPaymentMethodsByIds] Request in progress")
                val q = ParseQuery.getQuery<ParseObject>(COLLECTION_NAME)
                q.whereContainedIn("objectId", objectIds)

                paymentMethodsByIds = q.find()
                // Stores a copy of the IDs, so a caller later changing its own list cannot change
                // the cache key. A list comparison with != is by content.
                paymentMethodsByIdsKey = objectIds?.toList()
            }

            return@withContext paymentMethodsByIds
        }


        /**
         * Keeps methodActive if some payment has that objectId, otherwise substitutes one from the
         * list.
         */
        fun checkPaymentIsAvailable(
            methodActive: String,
            payments: List<ParseObject>,
            corporateLogin: String?
        ): String {
            Log.d(LOG_TAG, "checkPaymentIsAvailable:")
            var idPay = methodActive

            if (payments.isEmpty()) {
                return PAYMENT_ID_2
            }

            // Example: with payments [qJ6dyVVMcC, KKmNHsKvow] and methodActive "X", there is no
            // match. A blank corporateLogin gives KKmNHsKvow, and a non-blank one gives
            // qJ6dyVVMcC.
            val has = payments.firstOrNull { it.objectId == idPay } != null

            if (!has) {
                idPay = if (corporateLogin.isNullOrBlank()) {
                    // The literal equals PAYMENT_ID_6. Without a corporate login that method is
                    // skipped unless it is the only kind in the list, in which case payments[0] is
                    // used. The list is non-empty here because of the check above.
                    payments.firstOrNull { it.objectId != "qJ6dyVVMcC" }?.objectId
                        ?: payments[0].objectId
                } else {
                    payments[0].objectId
                }
            }
            return idPay
        }

        @StringRes
        fun getPaymentNameResId(id: String): Int {
            Log.d(LOG_TAG, "getNameMethod:")
            // IDs not listed here, including empty ones, map to payment_name_6.
            return when (id) {
                PAYMENT_ID_1 -> R.string.payment_name_5
                PAYMENT_ID_2 -> R.string.payment_name_3
                PAYMENT_ID_3 -> R.string.payment_name_2
                PAYMENT_ID_4 -> R.string.payment_name_1
                PAYMENT_ID_5 -> R.string.payment_name_4
                PAYMENT_ID_6 -> R.string.payment_name_7
                else -> R.string.payment_name_6
            }
        }

        /**
         * Resolves against the cached active list from getAllActivePayments, without the
         * corporate-login rule of checkPaymentIsAvailable.
         */
        suspend fun resolvePaymentId(objectId: String): String {
            val actualList = getAllActivePayments()
            if(actualList.any { it.objectId == objectId }){
                return objectId
            }

            if(actualList.isNotEmpty()){
                return actualList.first().objectId
            }

            return PAYMENT_ID_2
        }
    }
}
