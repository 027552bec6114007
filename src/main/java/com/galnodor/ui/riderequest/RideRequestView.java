/*
 * Callbacks across a ride request: quote, no drivers, retry, cancel, closed, searching and
 * confirmed states, submit toggle, price and badge.
 */
package com.galnodor.ui.riderequest;

import org.jetbrains.annotations.Nullable;

import com.galnodor.models.Address2;

public interface RideRequestView {
    /**
     * The quote may be null.
     */
    void showQuote(@Nullable Address2 quote);
    void showNoDrivers();
    void showRetry();
    void showCancel();
    void showClosed();
    /**
     * Carries whether the request was scheduled.
     */
    void goToMain(boolean wasScheduled);
    void showSearching();
    void showConfirmed();
    void setSubmitEnabled(boolean isEnabled);
    void showPrice(double price);
    void showBadge(int count);
}
