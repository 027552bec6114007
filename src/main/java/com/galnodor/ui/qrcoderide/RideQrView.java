package com.galnodor.ui.qrcoderide;

public interface RideQrView {
    void showClosed();
    void showStartRaceError(int errorCode);
    void showScanner();
    void showCode();

    /**
     * Static helper that supplies the default argument for showStartRaceError.
     */
    public static final class DefaultImpls {
        // Uses 0 as the error code when the first bit of the defaults mask is set.
        public static void showStartRaceError(RideQrView view, int errorCode, int defaults, Object marker) {
            // A non-null marker means a super call, which this helper refuses to handle.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: showStartRaceError");
            } else {
                // Bit 1 of the mask means the caller left out the error code, so 0 is used
                // instead.
                if ((defaults & 1) != 0) {
                    errorCode = 0;
                }

                view.showStartRaceError(errorCode);
            }
        }
    }
}
