// Stand-in for Play services' LocationSettingsResponse (play-services-location does not run on this device):
// the answer of a settings check that passed.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
    LocationSettingsResponse() {}
}
