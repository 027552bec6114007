/*
 * Parse model for the Cidade class, whose companion finds the active city by id or by a point
 * inside its shape polygon. It caches that city's id, payment methods and client and driver
 * configs for the whole process. Both lookups are synchronized, replace all three cached values on
 * each successful query, and skip querying while an id is cached unless refreshRequested is set.
 * The payment and client config getters set that flag to reload by id when their value is missing;
 * getDriverConfig only reads the cache.
 */
package com.galnodor.models

import android.util.Log
import com.galnodor.utils.ParseKeys
import com.parse.ParseClassName
import com.parse.ParseException
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseQuery
import org.json.JSONObject

@ParseClassName("Cidade")
class City : ParseObject() {

    /**
     * A missing nome field gives the string "null", not Kotlin null, since toString is called on
     * Any?.
     */
    fun getName() = (this["nome"] as Any?).toString()

    companion object {
        const val CLASS_NAME = "City"

        // Results of the last lookup are cached for the whole process. Once currentCityId is set,
        // lookups return it without querying unless refreshRequested is true.
        private var currentCityId: String? = null

        // Copy of the last found city's payment method list; null when that city had none or no
        // lookup has succeeded.
        private var paymentMethods: List<String>? = null

        private var clientConfig: JSONObject? = null

        private var driverConfig: JSONObject? = null

        // Forces the next lookup to query even with an id cached. Each successful query clears it;
        // the config getters and connection failures set it.
        private var refreshRequested = false

        // Matches the active city with this objectId and, only when both lat and lng are given,
        // also requires its shape to contain that point.
        @Synchronized
        fun getCityIdById( id: String, lat: Double? = null, lng: Double? = null): String? {
            Log.d("City", "getCityById:")

            // Queries again only when no id is cached or a getter has forced a refresh through
            // setRefreshRequested(true).
            if (currentCityId == null || isRefreshRequested()) {
                val cityId = try {
                    val query = ParseQuery.getQuery<City>("Cidade")

                        query.whereEqualTo("objectId", id)

                    query.whereEqualTo("status", true)
                    if (lat != null && lng != null) {
                        val userLocation = ParseGeoPoint(lat, lng)
                        query.wherePolygonContains("shape", userLocation)
                    }

                    // Seleciona apenas os campos necessários
                    query.selectKeys(listOf("objectId", "nome", "paymentMethods", "configsClient", "configsDriver"))

                    // The three cached values are cleared before being refilled, so a field the
                    // new city lacks stays null rather than keeping the previous city's value.
                    val city: City? = query.first
                    paymentMethods = null
                    clientConfig = null
                    driverConfig = null
                    // Salva paymentMethods
                    if (city != null && city.has("paymentMethods")) {
                        val methods: List<String>? = city.getList("paymentMethods")
                        if (methods != null) {
                            paymentMethods = ArrayList(methods)
                        }
                    }

                    // Salva os configs de client e driver, se existirem
                    if (city != null && city.has("configsClient")) {
                        clientConfig = city.getJSONObject("configsClient")
                    }

                    if (city != null && city.has("configsDriver")) {
                        driverConfig = city.getJSONObject("configsDriver")
                    }

                    setRefreshRequested(false)
                    // A null result is cached too, which keeps currentCityId null and makes the
                    // next call query again.
                    city?.objectId
                } catch (e: Exception) {
                    e.printStackTrace()
                    // On any exception, coordinates allow a retry by location. The nested
                    // synchronized call works because JVM monitors are reentrant, and its result
                    // is what gets stored below.
                    if (lat != null && lng != null) {
                        getCityIdByLocation(lat, lng)
                    } else {
                        null
                    }
                }

                currentCityId = cityId
            }
            Log.d("City", "CityId: $currentCityId")
            return currentCityId
        }

        @Synchronized
        fun getCityIdByLocation(lat: Double, lng: Double): String? {
            Log.d("City", "getCityIdByLocation:")
            // Same caching rule as getCityIdById, but matches only by point in shape and active
            // status, with no id.
            if (currentCityId == null || isRefreshRequested()) {
                try {
                    val query = ParseQuery.getQuery<City>("Cidade")
                        .apply {
                            wherePolygonContains("shape", ParseGeoPoint(lat, lng))
                            whereEqualTo("status", true)
                            selectKeys(listOf("objectId", "nome", "paymentMethods", "configsClient", "configsDriver"))
                        }

                    val city = query.first
                    paymentMethods = null
                    clientConfig = null
                    driverConfig = null
                    // Salva paymentMethods
                    if (city != null && city.has("paymentMethods")) {
                        val methods = city.getList<String>("paymentMethods")
                        if (methods != null) {
                            paymentMethods = ArrayList(methods)
                        }
                    }

                    // Salva os configs de client e driver, se existirem
                    if (city != null && city.has("configsClient")) {
                        clientConfig = city.getJSONObject("configsClient")
                    }

                    if (city != null && city.has("configsDriver")) {
                        driverConfig = city.getJSONObject("configsDriver")
                    }
                    setRefreshRequested(false)
                    currentCityId = city?.objectId
                } catch (e: Exception) {
                    // Other exceptions leave currentCityId and the refresh flag as they were.
                    if (e is ParseException && e.code == ParseException.CONNECTION_FAILED) {
                        // A connection failure returns an empty string and keeps the flag set,
                        // so the next call queries again.
                        currentCityId = ""
                        setRefreshRequested(true)
                    }
                    e.printStackTrace()
                }
            }
            Log.d("City", "CityId:" + currentCityId)
            return currentCityId
        }

        fun setRefreshRequested(z: Boolean) { refreshRequested=z }

        fun isRefreshRequested(): Boolean { return refreshRequested }

    // Reloads by id only when the cached list is null, which also replaces the cached city: with
    // city A cached and lacking methods, calling with B makes B current. The result can still be
    // null if B has none.
    fun getPaymentMethodsForCity(id: String): List<String>? {
            if (paymentMethods == null) {
                setRefreshRequested(true)
                getCityIdById(id)
            }
            return paymentMethods
        }

        // Same reload rule as getPaymentMethodsForCity, keyed on clientConfig being null.
        fun getClientConfigForCity(id:String): JSONObject? {
            if (clientConfig == null) {
                setRefreshRequested(true)
                getCityIdById(id)
            }
            return clientConfig
        }

        // Never queries; returns null until a lookup has stored a city that has configsDriver.
        fun getDriverConfig(): JSONObject? {
            return driverConfig
        }

    }
}
