package com.galnodor.ui.splash;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import com.parse.ParseObject;

/**
 * onUserLoaded accepts null, so implementations must handle the case of no user.
 */
public interface SplashView {
    void showLoading();

    void onUserLoaded(@Nullable ParseObject user);

    void showError(@NotNull String title, @NotNull String message);

    void navigateToHome();

    void navigateToLogin();
}
