package com.galnodor.ui.schedule.bookedrides;

import org.jetbrains.annotations.NotNull;

import com.galnodor.data.Ride;

import java.util.List;

/**
 * Booked rides screen with the rides, empty and load-error states; a started booking opens its ride.
 */
public interface BookedRidesView {
    void showRides(@NotNull List<Ride> rides);
    void showEmpty();
    void showLoadingError();
    void openRide(@NotNull String rideId);
}
