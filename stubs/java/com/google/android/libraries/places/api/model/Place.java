// Stand-in for the Google Places SDK's Place (not served): a place found by the app's Parse server.
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;

public final class Place {
    /**
     * Only these constants exist here; the SDK's Field and Type list many more.
     */
    public enum Field { LAT_LNG }

    public enum Type { ESTABLISHMENT }

    private final LatLng latLng;

    public Place(LatLng latLng) { this.latLng = latLng; }

    public LatLng getLatLng() { return latLng; }
}
