/*
 * Builds Retrofit services for geocoding providers and file downloads, each on its own OkHttp
 * client with Gson conversion. createHttpClient returns an unbuilt builder with 12-second
 * timeouts, retries, redirects, no cache and an optional fixed "package" header, so callers can
 * add interceptors before building. Only createLocationIqApi uses it, adding key and format query
 * parameters. The Here and Mapbox services use plain builders whose interceptors append an API key
 * or access token to every request URL.
 */
package com.galnodor.services.connect

import geocoding.HereApi
import geocoding.LocationIqApi
import geocoding.MapboxApi
import android.util.Log
import com.galnodor.BuildConfig
import com.galnodor.services.FileDownloadApi
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitClient {

    @JvmStatic
    fun createLocationIqApi(key: String?): LocationIqApi {
        // Configura um interceptor para adicionar o API Key a cada requisição
        val httpClient = createHttpClient()
        // Registered after the package-header interceptor, so each request gets both the header
        // and the query parameters.
        httpClient.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {

                // addQueryParameter appends, so a key or format already in the request URL would
                // appear twice.
                val url: HttpUrl = chain.request().url().newBuilder()
                    .addQueryParameter("key", key)
                    .addQueryParameter("format", "json")
                    .build()

                return chain.proceed(
                    chain.request().newBuilder()
                        .url(url)
                        .build()
                )
            }
        })

        val retrofit = Retrofit.Builder()
            .baseUrl(LOCATIONIQ_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(httpClient.build())
            .build()

        return retrofit.create(LocationIqApi::class.java)
    }

    @JvmStatic
    fun createHttpClient(withPackageHeader: Boolean? = true): OkHttpClient.Builder {
        val timeout = 12L
        val client = OkHttpClient.Builder()
        client.retryOnConnectionFailure(true)
        client.followRedirects(true)
        client.followSslRedirects(true)
        // A null cache makes every call go to the network.
        client.cache(null)

        client.connectTimeout(timeout, TimeUnit.SECONDS)
        client.readTimeout(timeout, TimeUnit.SECONDS)
        client.writeTimeout(timeout, TimeUnit.SECONDS)

        // takeIf passes only true, so the block runs just when the header is wanted.
        withPackageHeader?.takeIf { it }?.run {

                client.addInterceptor(
                    object : Interceptor {
                        override fun intercept(chain: Interceptor.Chain): Response {

                            val original = chain.request()
                            // header replaces any existing "package" header instead of adding a
                            // second one.
                            val original2 = original.newBuilder()
                                .header("package", "com.example.client.app")
                                .build()

                            return chain.proceed(original2)
                        }
                    }
                )

        }

        return client
    }

    fun createFilesApi(): FileDownloadApi {
        Log.d(TAG, "chatRequestBuilder:")
        val client = OkHttpClient.Builder()

        return Retrofit.Builder().apply {
            baseUrl(FILES_BASE_URL)
            addConverterFactory(GsonConverterFactory.create())
            client(client.build())
        }.build().create(FileDownloadApi::class.java)
    }

    fun createHereApi(token: String): HereApi {
        // This client has none of the timeouts, retry or header settings from createHttpClient.
        val client = OkHttpClient.Builder()

        client.addInterceptor(
            ApiKeyInterceptor(token)
        )

        val retrofit = Retrofit.Builder()
            .baseUrl(HERE_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client.build())
            .build()

        return retrofit.create(HereApi::class.java)
    }

    fun createMapboxApi(token: String): MapboxApi {
        val client = OkHttpClient.Builder()

        client.addInterceptor(
            AccessTokenInterceptor(token)
        )

        val retrofit = Retrofit.Builder()
            .baseUrl(MAPBOX_BASE_URL)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client.build())
            .build()

        return retrofit.create(MapboxApi::class.java)
    }


    /**
     * Adds the key as an "apiKey" query parameter to every request made through the Here client.
     */
    private class ApiKeyInterceptor(private val apiKey: String) : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val originalRequest = chain.request()

            // Adiciona a API Key à URL
            val newUrl = originalRequest.url().newBuilder()
                .addQueryParameter("apiKey", apiKey)
                .build()

            // Cria uma nova solicitação com a URL modificada
            val newRequest = originalRequest.newBuilder()
                .url(newUrl)
                .build()

            return chain.proceed(newRequest)
        }
    }

    /**
     * Adds the token as an "access_token" query parameter to every request made through the Mapbox
     * client.
     */
    private class AccessTokenInterceptor(private val accessToken: String) : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): okhttp3.Response {
            val originalRequest = chain.request()

            // Adiciona o token de acesso à URL
            val newUrl = originalRequest.url().newBuilder()
                .addQueryParameter("access_token", accessToken)
                .build()

            // Cria uma nova solicitação com a URL modificada
            val newRequest = originalRequest.newBuilder()
                .url(newUrl)
                .build()

            return chain.proceed(newRequest)
        }
    }

    private const val TAG = "RetrofitClient"

    /**
     * The LocationIQ base URL is a build-time constant, so it can differ between build variants.
     */
    private const val LOCATIONIQ_BASE_URL = BuildConfig.LOCATIONIQ_URL
    private const val HERE_BASE_URL = " https://autosuggest.search.hereapi.com/v1/"
    private const val MAPBOX_BASE_URL = "https://api.mapbox.com/geocoding/v5/"
    private const val FILES_BASE_URL = "https://files.example/"
}
