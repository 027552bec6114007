// Stand-in for the Google Places SDK (not served): its answers come from the app's own Parse server (see PlacesClient).
package com.google.android.libraries.places.api;

import android.content.Context;
import com.google.android.libraries.places.api.net.PlacesClient;

public final class Places {
    private Places() {}

    /**
     * Unlike the Places SDK, this needs no earlier Places.initialize call and ignores the context.
     */
    public static PlacesClient createClient(Context context) { return new PlacesClient(); }
}
