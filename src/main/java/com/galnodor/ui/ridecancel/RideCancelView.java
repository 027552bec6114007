/*
 * Callbacks after cancelling a ride: done, badge count, and a reason error with field and title.
 */
package com.galnodor.ui.ridecancel;

import org.jetbrains.annotations.NotNull;

public interface RideCancelView {
    void showCancelled();
    void showBadge(int count);
    void showReasonError(@NotNull String field, @NotNull String title);
}
