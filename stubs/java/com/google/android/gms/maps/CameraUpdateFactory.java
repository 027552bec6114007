// Stand-in for Google Maps' CameraUpdateFactory (play-services-maps does not run on this device).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(c -> new CameraPosition(latLng, zoom));
    }

    /** Centres the bounds at the largest zoom (0..21) that fits them in width x height less padding (256 px tiles). */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        double lng = (bounds.northeast.longitude - bounds.southwest.longitude + 360) % 360 / 360;
        double lat = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoom = Math.min(log2((width - 2.0 * padding) / 256 / lng), log2((height - 2.0 * padding) / 256 / lat));
        return new CameraUpdate(c -> new CameraPosition(bounds.getCenter(), (float) Math.max(0, Math.min(21, zoom))));
    }

    private static double mercator(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 * Math.log((1 + s) / (1 - s));
    }

    private static double log2(double x) { return Math.log(x) / Math.log(2); }
}
