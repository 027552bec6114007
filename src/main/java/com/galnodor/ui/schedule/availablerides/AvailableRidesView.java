package com.galnodor.ui.schedule.availablerides;

import annotations.NotNull;

import com.galnodor.data.ScheduledRide;

import java.util.List;

/**
 * Available scheduled rides, or an empty state when there are none.
 */
public interface AvailableRidesView {
    void showEmpty();
    void showRides(@NotNull List<ScheduledRide> rides);
}
