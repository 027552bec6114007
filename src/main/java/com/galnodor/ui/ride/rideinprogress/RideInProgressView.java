/*
 * Callbacks for a ride in progress: arrival, driver name, call button, safety, completion or
 * cancellation, waypoint stops, route, contact, elapsed time, and a map position with a degree
 * value.
 */
package com.galnodor.ui.ride.rideinprogress;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.google.android.gms.maps.model.LatLng;
import com.galnodor.data.Waypoint;

import java.util.ArrayList;
import java.util.List;

public interface RideInProgressView {
    void showArrived();
    void showDriverName(@NotNull String name);
    void showCallButton();
    void hideCallButton();
    void showSafety();
    void showCompleted();
    void showCancelled();
    void showStops(@NotNull List<Waypoint> waypoints);
    /**
     * Every argument after the flag is nullable, so the implementer must handle a route given
     * without points, text or either Integer.
     */
    void showRoute(boolean toggle, @Nullable ArrayList<LatLng> points, @Nullable String text, @Nullable String drop, @Nullable Integer pick, @Nullable Integer drop2);
    void showContact(@NotNull String name, @NotNull String phone);
    /**
     * Elapsed time is a raw long; its unit is set by the caller.
     */
    void showElapsed(long value);
    void showPosition(double lat, double lng, double degree);
}
