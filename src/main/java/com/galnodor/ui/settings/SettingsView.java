/*
 * Callbacks a settings screen implements: showing two legal link strings, a confirmation-code
 * prompt, and logout.
 */
package com.galnodor.ui.settings;

import base.BaseView;

import org.jetbrains.annotations.NotNull;

/**
 * Screen contract for settings.
 */
public interface SettingsView extends BaseView {

    void showLegalLinks(@NotNull String privacy, @NotNull String terms);

    void showConfirmationCode();

    void logout();

}
