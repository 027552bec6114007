/*
 * Callbacks for password recovery steps: reset form, success, retry, loading, email sent, badge
 * and progress.
 */
package com.galnodor.ui.passwordrecovery;

import org.jetbrains.annotations.NotNull;

public interface PasswordRecoveryView {
    void showReset();
    void showSuccess();
    void showRetry();
    void showLoading();
    void hideLoading();
    /**
     * Names the field as a string and the error as an int.
     */
    void showFieldError(@NotNull String field, int error);
    void showEmailSent();
    void showBadge(int count);
    void showProgress(int progress, int total);
}
