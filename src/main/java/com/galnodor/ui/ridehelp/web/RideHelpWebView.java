package com.galnodor.ui.ridehelp.web;

import annotations.NotNull;

import base.BaseView;

/**
 * Help page screen; the ride info is passed along with the page content.
 */
public interface RideHelpWebView extends BaseView {
    void showPage(@NotNull String title, @NotNull String body, @NotNull RideHelpWeb.RideInfo info);
    void showLoading();
}
