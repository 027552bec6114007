package com.galnodor.services

import http.GET
import http.Url
import okhttp3.ResponseBody
import retrofit2.Call

/**
 * Takes an absolute URL, so the Retrofit base URL is ignored for these calls.
 */
interface FileDownloadApi {
    @GET
    fun downloadFile(@Url fileUrl: String): Call<ResponseBody>
}
