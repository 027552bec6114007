package com.galnodor.ui.splash;

import org.jetbrains.annotations.Nullable;

import com.parse.ParseObject;

/**
 * showUser accepts null, so implementations must handle the case of no user.
 */
public interface SplashView {
    void showUser(@Nullable ParseObject user);

    void showError();

    void navigateToLogin();

    void logOutFacebook();

    void saveApiKeys(String apiKey, String clientToken);
}
