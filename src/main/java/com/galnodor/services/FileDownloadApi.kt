/*
 * Declares a Retrofit call that fetches any absolute URL as a raw, unconverted response body.
 */
package com.galnodor.services

import retrofit2.http.GET
import retrofit2.http.Url
import okhttp3.ResponseBody
import retrofit2.Call

interface FileDownloadApi {
    @GET
    fun downloadFile(@Url fileUrl: String): Call<ResponseBody>
}
