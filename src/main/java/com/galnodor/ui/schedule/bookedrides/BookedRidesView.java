package com.galnodor.ui.schedule.bookedrides;

import annotations.NotNull;

import com.galnodor.data.ScheduledRide;

import java.util.List;

/**
 * Booked rides screen with loading, empty and error states.
 */
public interface BookedRidesView {
    void showRides(@NotNull List<ScheduledRide> rides);
    void showEmpty();
    void showLoading();
    void showError(@NotNull String title);
}
