/*
 * Callbacks for one coupon held as a ParseObject: expired, redeemed, details, and progress out of
 * a total.
 */
package com.galnodor.ui.coupons;

import org.jetbrains.annotations.NotNull;

import com.parse.ParseObject;

public interface CouponDetailView {
    void showExpired();
    void showRedeemed();
    void showCoupon(@NotNull ParseObject coupon);
    void showProgress(int progress, int total);
}
