package com.galnodor.ui.wallet.addCard;

import org.jetbrains.annotations.NotNull;

/**
 * Card-entry screen contract; showCardError requires a non-null title and message.
 */
public interface AddCardView {

    void showLoading();

    void onCardSaved();

    void showCardError(@NotNull String title, @NotNull String message);
}
