/*
 * Single callback that turns a confirmation code screen's resend action on or off.
 */
package com.galnodor.ui.confirmationcode;

public interface ConfirmationCodeView {
    void setResendEnabled(boolean isEnabled);
}
