// Stand-in for Play services' LocationCallback (play-services-location does not run on this device).
package com.google.android.gms.location;

public abstract class LocationCallback {
    /** Subclasses override this to hear of new fixes; the base class keeps none. */
    public void onLocationResult(LocationResult result) {}
}
