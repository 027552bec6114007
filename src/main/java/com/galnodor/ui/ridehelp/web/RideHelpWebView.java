/*
 * Callbacks, beyond BaseView, that open a web help page with a session token, ride id and ride
 * info, or return to the main activity.
 */
package com.galnodor.ui.ridehelp.web;

import org.jetbrains.annotations.NotNull;

import base.BaseView;

public interface RideHelpWebView extends BaseView {
    void showWebView(@NotNull String sessionToken, @NotNull String rideId, @NotNull RideHelpWeb.RideInfo info);
    void showMainActivity();
}
