/*
 * Callbacks for a coupon list: Parse objects with a title, an empty state and a count.
 */
package com.galnodor.ui.coupons;

import org.jetbrains.annotations.Nullable;

import com.parse.ParseObject;

import java.util.List;

public interface CouponListView {
    /**
     * Either argument may be null.
     */
    void showCoupons(@Nullable List<? extends ParseObject> coupons, @Nullable String title);
    void showEmpty();
    void showCount(int count);
}
