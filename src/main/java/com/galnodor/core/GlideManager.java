/*
 * Marked as Glide's app module, so Glide's generated code calls registerComponents when Glide sets
 * itself up. The method replaces the default GlideUrl-to-InputStream loader with OkHttp's loader,
 * built on the client from RetrofitClient.createHttpClient(false), so image downloads go through
 * that client.
 */
package com.galnodor.core;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.galnodor.services.connect.RetrofitClient;

import java.io.InputStream;

@com.bumptech.glide.annotation.GlideModule
public class GlideManager extends com.bumptech.glide.module.AppGlideModule {

    private static String TAG = "GlideManager";

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {

        Log.d(TAG, "registerComponents: ");
        // Load GlideUrl models through the app's OkHttp client
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(RetrofitClient.createHttpClient(false).build()));
    }
}
