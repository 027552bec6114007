/*
 * Callbacks for the main screen: login or home, a Parse object with a message, badge,
 * driver-marker tabs, the current location, pick and drop as a range or pair, online status,
 * dialogs and notices, URLs, balance, loading, menu, progress and a profile.
 */
package com.galnodor.ui.main;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import android.location.Address;

import com.galnodor.models.Address2;
import com.parse.ParseObject;

import java.util.ArrayList;

public interface MainView {
    void showLogin();
    void showHome();
    void showObject(@NotNull ParseObject object, @NotNull String message);
    void showBadge(int count);
    void showTabs(@Nullable ArrayList<MainPresenter.DriverMarker> drivers);
    /**
     * Latitude, longitude and the address text are nullable boxed values, while the Android
     * Address argument must not be null.
     */
    void showLocation(@Nullable Double latitude, @Nullable Double longitude, @Nullable String address, @NotNull Address location);
    void showEmptyState();
    /**
     * Pick and drop arrive as ints here and as strings in showPair.
     */
    void showRange(int pick, int drop);
    void showPair(@NotNull String pick, @NotNull String drop);
    void showRetry();
    void showStatus(boolean online, @Nullable String message);
    void showDialog(@NotNull String message, @Nullable String drop);
    void showUrl(@NotNull String url);
    void showOffline();
    /**
     * Balance arrives as a raw double, not formatted text.
     */
    void showBalance(double it);
    void showRefresh();
    void setLoading(boolean it);
    void setMenuEnabled(boolean it);
    void hideProgress();
    void showProgress();
    void showProfile(@NotNull Address2 destination);
    void showNotice(@NotNull String message, @Nullable String drop);
    void showDone();
}
