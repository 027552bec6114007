/*
 * Ride maps the Parse class "Corrida" to typed accessors over its Portuguese-named columns. The
 * companion loads rides on the IO dispatcher, either as a paged history for one client or as a
 * single ride with its rating included. Most setters skip a null argument, so they never clear a
 * column. Several getters turn a missing or malformed value into an empty result rather than
 * throwing. Waypoints are kept as a JSON array produced by Gson and read back through the
 * RideListType token.
 */
package com.galnodor.models

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.galnodor.data.Waypoint
import com.parse.ParseClassName
import com.parse.ParseGeoPoint
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The Parse SDK uses this annotation to tie the subclass to the "Corrida" class name. The subclass
 * still has to be registered with Parse before queries return Ride instances.
 */
@ParseClassName("Corrida")
class Ride : ParseObject() {

    /**
     * Subclassing TypeToken keeps the generic type ArrayList<Waypoint>, which Gson needs in order
     * to deserialize the list elements.
     */
    class RideListType : TypeToken<ArrayList<Waypoint>>()

     companion object {
         /**
          * This creates a pointer that carries only the objectId. No field data is present until
          * the object is fetched.
          */
         fun fromId(id: String): Ride {
             return createWithoutData("Corrida", id) as Ride
         }

         /**
          * Results come in pages of 10, newest first, and only rides that have a "taxista" set are
          * included. For example, skip = 20 returns the third page.
          */
         suspend fun fetchRides(skip: Int = 0, client: Client): List<Ride> {
             return withContext(Dispatchers.IO) {
                 val query = ParseQuery.getQuery(Ride::class.java)
                 query.orderByDescending("createdAt")
                 query.whereEqualTo("cliente", client)
                 query.whereExists("taxista")
                 query.limit = 10
                 query.skip = skip
                 query.find()
             }
         }

         /**
          * query.first throws a ParseException when no Ride has this ID. The "avaliacao" pointer
          * is loaded with the result, so rating can be read without a second fetch.
          */
         suspend fun fetchRideById(rideId: String): Ride {
             return withContext(Dispatchers.IO) {
                 val query = ParseQuery.getQuery(Ride::class.java)
                 query.whereEqualTo("objectId", rideId)
                 query.include("avaliacao")
                 query.first
             }
         }

     }

    fun hasDriver(): Boolean {
        return has("taxista")
    }

    /**
     * Like most setters here, this does nothing when given null and leaves any stored value in
     * place.
     */
    fun setFinalDestinationText(text: String?) {
        if (text != null) {
            put("final_destino_texto", text)
        }
    }

    fun setFinalCoordinates(destination: JSONArray?) {
        if (destination != null) {
            put("final_coordenadas", destination)
        }
    }

    fun setDestinationPoint(point: ParseGeoPoint?) {
        if (point != null) {
            put("destino_coordenadas", point)
        }
    }

    fun setEstimatedPrice(price: String) {
        put("preco_estimado", price)
    }

    fun setPaymentMethod(metodoPagamento: ParseObject?) {
        if (metodoPagamento != null) {
            put("metodo_pagamento", metodoPagamento)
        }
    }

    fun setOrigin(origin: String?) {
        if (origin != null) {
            put("origem", origin)
        }
    }

    fun setOriginGeoPoint(origin: ParseGeoPoint?) {
        if (origin != null) {
            put("origemGeoPoint", origin)
        }
    }

    fun setOtherInfos(infos: JSONObject) {
        put("otherInfos", infos)
    }
    fun setPaymentVariation(paymentVariation: JSONObject) {
        put("paymentVariation", paymentVariation)
    }

    fun setRating(rating: ParseObject?) {
        if (rating != null) {
            put("avaliacao", rating)
        }
    }

    fun setStatus(service: ParseObject?) {
        if (service != null) {
            put("status", service)
        }
    }

    fun setTotal(total: Number?) {
        if (total != null) {
            put("total", total)
        }
    }

    @Throws(JSONException::class)
    fun setWaypoints(waypoints: MutableList<Waypoint>?) {
        // Gson turns a null list into the text "null", which JSONArray rejects with a
        // JSONException.
        put("waypoints", JSONArray(Gson().toJson(waypoints)))
    }

    val finalDestinationText: String? get() {
        return getString("final_destino_texto")
    }

    fun getFinalCoordinates(): JSONArray? {
        return getJSONArray("final_coordenadas")
    }

    /**
     * This reads the column as an array of coordinate pairs and uses only the first one, taking
     * index 0 as latitude and index 1 as longitude. Any error in parsing is printed and gives
     * null.
     */
    val destinationPoint: ParseGeoPoint? get() {
        try {
            val array = getJSONArray("destino_coordenadas")
            if (array != null) {
                val pair = array.getJSONArray(0)
                if (pair != null) {
                    return ParseGeoPoint(pair.getDouble(0), pair.getDouble(1))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    val driver: ParseObject? get() {
        return getParseObject("taxista")
    }

    val estimatedPrice: String get() {
        return getString("preco_estimado") ?: ""
    }

    /**
     * This returns an empty string when otherInfos lacks an "externalId" key.
     */
    val externalId: String get() {
        return if (otherInfos.has("externalId")) {
            otherInfos.getString("externalId")
        } else ""
    }

    val paymentMethod: ParseObject? get() {
        return getParseObject("metodo_pagamento")
    }

    val origin: String? get() {
         return getString("origem")
    }

    val originGeoPoint: ParseGeoPoint? get() {
        return getParseGeoPoint("origemGeoPoint")
    }

    /**
     * When the column is absent, this returns a new empty JSONObject that is not stored. Changes
     * made to it are lost unless they are passed back through setOtherInfos.
     */
    val otherInfos: JSONObject get() {
        return getJSONObject("otherInfos") ?: JSONObject()

    }
    /**
     * Unlike otherInfos, this also catches any exception from the read and falls back to an empty
     * object.
     */
    val paymentVariation: JSONObject get() {
        return try {
            getJSONObject("paymentVariation") ?: JSONObject()
        }catch (e: Exception) {
            e.printStackTrace()
            JSONObject()
        }
    }

    val rating: ParseObject? get() {
        return getParseObject("avaliacao")
    }

    /**
     * fetchIfNeeded can make a blocking network request when the pointer has not been loaded yet.
     */
    val service: ParseObject? get() {
        val service = getParseObject("servico")
        return service?.fetchIfNeeded()
    }

    val status: ParseObject? get() {
        return getParseObject("status")
    }

    val total: Number? get() {
        return getNumber("total")
    }

    /**
     * Only the presence of the key counts here. Its value is never read.
     */
    fun isAccelerateSearch(): Boolean {
        return paymentVariation.has("accelerateSearch")
    }

    /**
     * This gives null when no waypoints are stored. Each access parses the list again into new
     * Waypoint objects.
     */
    val waypoints: MutableList<Waypoint>? get() {
        val array = getJSONArray("waypoints")
        return if (array != null) {
            Gson().fromJson(array.toString(), RideListType().type)
        } else null
    }
}
