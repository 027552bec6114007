// Stand-in for Google Maps' Polygon (play-services-maps does not run on this device): an outline kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike Google Maps' Polygon, there is no remove or setter; all values are fixed when it is
 * built.
 */
public final class Polygon {
    public final List<LatLng> points;
    public final int strokeColor;
    public final float strokeWidth;

    public Polygon(PolygonOptions options) {
        points = new ArrayList<>(options.points);
        strokeColor = options.strokeColor;
        strokeWidth = options.strokeWidth;
    }
}
