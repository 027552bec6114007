/*
 * Retrofit interfaces for three geocoding services, plus the Gson data classes their JSON
 * responses decode into. LocationIqApi turns coordinates into an address, HereApi suggests places
 * for text near a point, and MapboxApi geocodes a query forward. Each method returns an unexecuted
 * Call, so the caller decides whether to run it synchronously or enqueue it. No credentials appear
 * in these signatures.
 */
package geocoding

import com.google.gson.annotations.SerializedName
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** LocationIQ reverse geocoding (key and format are added by the client). */
interface LocationIqApi {
    /**
     * A relative path, so it resolves against the base URL of whichever Retrofit instance creates
     * this interface.
     */
    @GET("reverse")
    fun reverseGeocode(@Query("lat") lat: Double, @Query("lon") lon: Double): Call<LocationIqResult>
}

/**
 * address is declared non-null, but Gson fills fields by reflection, so a response that lacks it
 * can still leave null here at runtime.
 */
data class LocationIqResult(@SerializedName("display_name") val displayName: String?, val address: LocationIqAddress)

data class LocationIqAddress(
    val city: String?, val suburb: String?, val neighbourhood: String?, val road: String?, val state: String?,
    val county: String?, @SerializedName("house_number") val houseNumber: String?, val postcode: String?
)

/** HERE autosuggest; the api key is added by the client. */
interface HereApi {
    @GET("autosuggest")
    fun search(@Query("q") query: String, @Query("at") at: String): Call<HereResult>
}

data class HereResult(val items: List<HereItem>?)

data class HereItem(val title: String?, val address: HereAddress?, val position: HerePosition?)

data class HereAddress(val label: String?)

/**
 * Both coordinates are nullable, so a usable point needs both checked.
 */
data class HerePosition(val lat: Double?, val lng: Double?)

/** Mapbox forward geocoding; the access token is added by the client. */
interface MapboxApi {
    @GET("mapbox.places/{query}")
    fun geocode(
        @Path("query") query: String, @Query("autocomplete") autocomplete: Boolean, @Query("country") country: String,
        @Query("language") language: String, @Query("limit") limit: Int, @Query("proximity") proximity: String,
        @Query("bbox") bbox: String?
    ): Call<MapboxResult>
}

data class MapboxResult(val features: List<MapboxFeature>?)

/**
 * center holds a GeoJSON position, which puts longitude before latitude.
 */
data class MapboxFeature(val text: String, @SerializedName("place_name") val placeName: String, val center: List<Double>)
