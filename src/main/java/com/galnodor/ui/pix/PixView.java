/*
 * Callbacks for a Pix payment screen: amount as text and number, key copied, rating, load error.
 */
package com.galnodor.ui.pix;

import org.jetbrains.annotations.NotNull;

public interface PixView {
    void showAmount(@NotNull String amountText, double amount);
    void showKeyCopied();
    void openRating();
    void showLoadingError();
}
