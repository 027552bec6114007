/*
 * PromotionCache wraps two Parse Cloud functions for promotions. fetchPromotions calls
 * queryPromotions once and keeps the result in a static field shared by the whole process.
 * validateCode checks a promo code against the server on every call and stores nothing. Both calls
 * block on the network, so they need to run off the main thread.
 */
package com.galnodor.models

import android.util.Log
import com.parse.ParseCloud
import com.parse.ParseException
import com.parse.ParseObject

class PromotionCache {

    companion object {
        private const val TAG = "Promotions"

        /**
         * The cache is shared by the whole process. Once it is non-null, no code here refreshes or
         * clears it.
         */
        var cachedPromotions: List<ParseObject>? = null

        /**
         * Synchronized on the companion, so concurrent callers cannot both start the cloud call.
         * After the first call returns a non-null result, later arguments such as a different lat
         * or cityId are ignored. A null result leaves the cache empty, so the next call tries
         * again.
         */
        @Synchronized
        @Throws(ParseException::class)
        fun fetchPromotions(
            clienteId: String?,
            lat: Double,
            lng: Double,
            cityId: String?
        ): List<ParseObject>? {
            Log.d(TAG, "getPromotions")
            if (cachedPromotions == null) {
                cachedPromotions = ParseCloud.callFunction(
                    "queryPromotions",
                    mapOf(
                        "lat" to lat,
                        "lng" to lng,
                        "cliente_id" to clienteId,
                        "cityId" to cityId
                    )
                )
            }
            return cachedPromotions
        }

        @Throws(Exception::class)
        fun validateCode(
            clienteId: String?,
            lat: Double,
            lng: Double,
            cityId: String?,
            code: String?,
        ): ParseObject? {
            // Both the client ID and the code are required, but cityId may be null.
            if (clienteId == null || code == null) {
                throw Exception("Invalid data")
            }

            val queryResult: ParseObject? = ParseCloud.callFunction(
                "validCode",
                mapOf(
                    "code" to code,
                    "lat" to lat,
                    "lng" to lng,
                    "cliente_id" to clienteId,
                    "cityId" to cityId,
                )
            )

            // A null reply from the cloud function becomes an exception, so any ParseObject this
            // returns is non-null.
            if (queryResult == null) {
                throw Exception("Invalid response")
            }

            return queryResult
        }

    }


}
