package com.galnodor.data;

import com.parse.ParseObject;

import java.util.Objects;

public class RideStatus {

    /**
     * Object ids of StatusCorrida rows; the getters build pointer objects from them without
     * fetching.
     */
    public static String statusIdStarted = "M2YecU8abR", statusIdCompleted = "EpPJexDAQe", statusIdUnlinked = "aapmkArN20";

    public static String statusIdPaymentBlocked = "lEHKk0ancS", statusIdPaymentProcessing = "izYkuxbKPb", statusIdPaymentCompleted = "vuPNvd4AHz";

    public static String statusIdPending = "49HuGlt2rr", statusIdExpired = "sp1JBbkfjX", statusIdCanceled = "CCS09FHyJe";

    public static String statusTryingSave = "TRYING_SAVE", statusSaveFailure = "SAVE_FAILURE";

    // getters

    public static ParseObject getStatusExpired() {
        return ParseObject.createWithoutData("StatusCorrida", statusIdExpired);
    }

    public static ParseObject getStatusCompleted() {
        return ParseObject.createWithoutData("StatusCorrida", statusIdCompleted);
    }

    public static ParseObject getStatusPaymentCompleted() {
        return ParseObject.createWithoutData("StatusCorrida", statusIdPaymentCompleted);
    }

    public static ParseObject getStatusCanceled() {
        return ParseObject.createWithoutData("StatusCorrida", statusIdCanceled);
    }

    public static ParseObject getStatusPending() {
        return ParseObject.createWithoutData("StatusCorrida", statusIdPending);
    }

    public static ParseObject getStatusStarted() {
        return ParseObject.createWithoutData("StatusCorrida", statusIdStarted);
    }

    public static ParseObject getStatusPaymentBlocked() {
        return ParseObject.createWithoutData("StatusCorrida", statusIdPaymentBlocked);
    }

    public static ParseObject getStatusPaymentProcessing() {
        return ParseObject.createWithoutData("StatusCorrida", statusIdPaymentProcessing);
    }

    // Checks
    public static Boolean isOngoingStatus(String id) {
        // True for any id outside these six, including expired, canceled, payment completed and
        // null.
        return !(Objects.equals(id, statusIdStarted) || Objects.equals(id, statusIdCompleted) || Objects.equals(id, statusIdUnlinked)
                || Objects.equals(id, statusIdPending) || Objects.equals(id, statusIdPaymentBlocked) || Objects.equals(id, statusIdPaymentProcessing));
    }

}
