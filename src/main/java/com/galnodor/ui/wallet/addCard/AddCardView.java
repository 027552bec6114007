/*
 * Card-entry callbacks: web view from session token and client id, load error, back.
 */
package com.galnodor.ui.wallet.addCard;

import org.jetbrains.annotations.NotNull;

/**
 * Card-entry screen contract.
 */
public interface AddCardView {

    void showWebView(@NotNull String sessionToken, @NotNull String clientId);

    void showLoadError();

    void onBack();
}
