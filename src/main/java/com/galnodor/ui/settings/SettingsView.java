package com.galnodor.ui.settings;

import base.BaseView;

import org.jetbrains.annotations.NotNull;

/**
 * Screen contract for settings; showMessage requires a non-null title and message.
 */
public interface SettingsView extends BaseView {

    void showProgress();

    void hideProgress();

    void showMessage(@NotNull String title, @NotNull String message);

}
