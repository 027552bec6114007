/*
 * Callbacks for a driver list: the drivers as a nullable list, an empty state and a count.
 */
package com.galnodor.ui.drivers;

import org.jetbrains.annotations.Nullable;

import com.galnodor.models.Driver;

import java.util.List;

public interface DriverListView {
    void showDrivers(@Nullable List<Driver> drivers);
    void showEmpty();
    void showCount(int count);
}
