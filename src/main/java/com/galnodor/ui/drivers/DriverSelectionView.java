/*
 * Single callback that hands a chosen DriverPresenter.DriverConfig to the screen.
 */
package com.galnodor.ui.drivers;

import org.jetbrains.annotations.NotNull;

public interface DriverSelectionView {
    void selectDriver(@NotNull DriverPresenter.DriverConfig config);
}
