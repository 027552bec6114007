/*
 * Callbacks for ride details: the Ride with an optional Driver, a route between two nullable Parse
 * geo points, a help option built from RideHelpWeb.RideInfo, toasts and loading.
 */
package com.galnodor.ui.ridedetails;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.galnodor.models.Driver;
import com.galnodor.models.Ride;
import com.galnodor.ui.ridehelp.web.RideHelpWeb;
import com.parse.ParseGeoPoint;

public interface RideDetailsView {
    void showRideInfo(@NotNull Ride ride, @Nullable Driver driver);
    /**
     * Either end may be null.
     */
    void showRoute(@Nullable ParseGeoPoint origin, @Nullable ParseGeoPoint destination);
    void showHelpOption(@NotNull RideHelpWeb.RideInfo info, @Nullable String action);
    /**
     * Takes an int, not text.
     */
    void showToast(int text);
    void showLoading();
    void hideLoading();
}
