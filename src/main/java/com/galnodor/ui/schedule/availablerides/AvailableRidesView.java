/*
 * Callbacks for available rides: an empty state, or a non-null list of data Ride items.
 */
package com.galnodor.ui.schedule.availablerides;

import org.jetbrains.annotations.NotNull;

import com.galnodor.data.Ride;

import java.util.List;

public interface AvailableRidesView {
    void showEmpty();
    void showRides(@NotNull List<Ride> rides);
}
