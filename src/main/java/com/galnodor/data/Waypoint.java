/*
 * Plain holder for a stop's coordinates plus a reached flag; the coordinates are fixed at
 * construction and only the flag can change, starting false.
 */
package com.galnodor.data;

/** A stop of a ride, kept as JSON in the ride's "waypoints" field. */
public class Waypoint {

    private double latitude;
    private double longitude;
    private boolean isReached;

    public Waypoint(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isReached() {
        return isReached;
    }

    public void setReached(boolean reached) {
        isReached = reached;
    }
}
