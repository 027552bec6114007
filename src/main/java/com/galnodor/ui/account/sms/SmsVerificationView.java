/*
 * Callbacks, on top of BaseView, for an SMS code screen: the phone shown, a resend countdown in
 * seconds, a code sent with its length, and error text.
 */
package com.galnodor.ui.account.sms;

import base.BaseView;

import org.jetbrains.annotations.NotNull;

public interface SmsVerificationView extends BaseView {
    void showPhone(@NotNull String phone);
    void showResendTimer(int seconds);
    void showCodeSent(@NotNull String phone, int length);
    void showError(@NotNull String message);
}
