/*
 * Assembles Google Maps MarkerOptions step by step; every setter changes one shared options object
 * and returns the builder, so calls chain before build.
 */
package com.galnodor.utils

import android.content.Context
import androidx.annotation.DrawableRes
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

class MarkerBuilder(private val context: Context) {
    private val options = MarkerOptions()

    fun position(latLng: LatLng) = apply { options.position(latLng) }

    fun title(title: String) = apply { options.title(title) }

    fun icon(@DrawableRes resId: Int) = apply { options.icon(MapMarkerHelper.drawableToBitmapDescriptor(context, resId)) }

    /**
     * Returns the same instance, so later setter calls still alter it.
     */
    fun build(): MarkerOptions = options
}
