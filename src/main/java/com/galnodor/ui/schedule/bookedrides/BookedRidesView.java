package com.galnodor.ui.schedule.bookedrides;

import org.jetbrains.annotations.NotNull;

import com.galnodor.data.Ride;

import java.util.List;

/**
 * Booked rides screen with loading, empty and error states.
 */
public interface BookedRidesView {
    void showRides(@NotNull List<Ride> rides);
    void showEmpty();
    void showLoading();
    void showError(@NotNull String title);
}
