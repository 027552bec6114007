// Stand-in for Google Maps' OnMapReadyCallback (play-services-maps does not run on this device).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
