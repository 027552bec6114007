/*
 * Callbacks for a home screen: the map, title and subtitle, HomePresenter ads shown as a services
 * list or as a single option, a category config, route labels, info and address pair, fare
 * details, favorites, ride choice, notices, loading and a prompt to complete the profile.
 */
package com.galnodor.ui.home;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.galnodor.data.db.models.FavoriteAddress;

import java.util.ArrayList;
import java.util.List;

public interface HomeView {
    void showMap();
    void showTitle(@NotNull String title);
    void showSubtitle(@NotNull String it);
    void showServices(@NotNull ArrayList<HomePresenter.Ad> ads);
    void showBadge(int count);
    void showOption(@NotNull HomePresenter.Ad ad);
    void showCategory(@NotNull HomePresenter.HomeConfig config);
    /**
     * Either label may be null.
     */
    void showRouteLabels(@Nullable String pickup, @Nullable String destination);
    void showNoRides();
    void hideNoRides();
    void showSearch();
    void setControls(boolean toggle, boolean increase);
    /**
     * Time and distance arrive as nullable strings here but as required strings in
     * showFareDetails.
     */
    void showRouteInfo(@Nullable String time, @Nullable String distance);
    void showMessage(@NotNull String it);
    /**
     * userInfo may be null; the config is always required.
     */
    void showRideChoice(@Nullable HomePresenter.UserInfo userInfo, @NotNull HomePresenter.HomeConfig config);
    void showFavorites(@NotNull List<FavoriteAddress> favoriteAddresses);
    /**
     * Price, time and distance arrive as display strings; only the taxi count is numeric.
     */
    void showFareDetails(@NotNull String price, int taxiCount, @NotNull String time, @NotNull String distance);
    void showNotice(@NotNull String message);
    void hideLoading();
    void showCompleteProfile();
    void showAddressPair(@NotNull String pickup, @NotNull String destination);
}
