// Stand-in for Google Maps' MapsInitializer (play-services-maps does not run on this device).
package com.google.android.gms.maps;

import android.content.Context;
import com.google.android.gms.common.ConnectionResult;

public final class MapsInitializer {
    private MapsInitializer() {}

    /** The stand-in map draws nothing, so there is no renderer to load. */
    public static int initialize(Context context) { return ConnectionResult.SUCCESS; }
}
