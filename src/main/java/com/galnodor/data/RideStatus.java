/*
 * Holds the object ids of ride status records as static strings, plus alias names that copy those
 * ids, helpers that build Parse pointers to the class StatusCorrida, and two checks on an id. The
 * pointers come from ParseObject.createWithoutData, which sets only the object id and fetches
 * nothing. Every field is a non-final static, and each alias copies its source value once, when
 * the class is initialized. Reassigning a source id later therefore leaves its aliases unchanged.
 */
package com.galnodor.data;

import com.parse.ParseObject;

import java.util.Objects;

public class RideStatus {

    public static String statusIdStarted = "M2YecU8abR", statusIdCompleted = "EpPJexDAQe", statusIdUnlinked = "aapmkArN20";

    public static String statusIdPaymentBlocked = "lEHKk0ancS", statusIdPaymentProcessing = "izYkuxbKPb", statusIdPaymentCompleted = "vuPNvd4AHz";

    public static String statusIdPending = "49HuGlt2rr", statusIdExpired = "sp1JBbkfjX", statusIdCanceled = "CCS09FHyJe";

    public static String statusTryingSave = "TRYING_SAVE", statusSaveFailure = "SAVE_FAILURE";

    public static String statusIdAccepted = "stAccepted", statusIdDriverOnSite = "stDrvOnSit", statusIdCanceledByClient = "stCanclCli", statusIdCanceledByDriver = "stCanclDrv";

    // Names the callers use for the ids above
    public static String ACCEPTED = statusIdAccepted, STATUS_ACCEPTED = statusIdAccepted, statusAccepted = statusIdAccepted, statusIdG = statusIdAccepted, BOOKED = statusIdAccepted;

    public static String DRIVER_ON_SITE = statusIdDriverOnSite, DRIVER_ARRIVED = statusIdDriverOnSite, STATUS_BOARDING = statusIdDriverOnSite, statusWaiting = statusIdDriverOnSite;

    public static String STARTED = statusIdStarted, IN_PROGRESS = statusIdStarted, STATUS_IN_RIDE = statusIdStarted, statusStarted = statusIdStarted, statusIdK = statusIdStarted, inProgressId = statusIdStarted;

    /**
     * COMPLETED_ID is the payment-completed id, not statusIdCompleted like the other names on this
     * line.
     */
    public static String FINISHED = statusIdCompleted, STATUS_FINISHED = statusIdCompleted, FINISHED_ID = statusIdCompleted, finishedId = statusIdCompleted, COMPLETED_ID = statusIdPaymentCompleted;

    public static String WAITING_DRIVER = statusIdPending, statusSearching = statusIdPending, pendingId = statusIdPending, EXPIRED = statusIdExpired;

    // A cancellation the passenger is told about is the driver's
    public static String CANCELED = statusIdCanceledByDriver, CANCELED_BY_DRIVER = statusIdCanceledByDriver, STATUS_CANCELLED = statusIdCanceledByDriver, statusCanceled = statusIdCanceledByDriver, driverCanceledStatusId = statusIdCanceledByDriver;

    /**
     * CANCELED_ID and closedStatusId hold the plain canceled id, which differs from CANCELED on
     * the line above.
     */
    public static String CANCELED_ID = statusIdCanceled, closedStatusId = statusIdCanceled, statusCanceledByClient = statusIdCanceledByClient, passengerCanceledStatusId = statusIdCanceledByClient;

    /**
     * NONE is the empty string, which matches no id in either check, so isOngoingStatus returns
     * true for it.
     */
    public static String REQUESTING = statusTryingSave, statusIdC = statusSaveFailure, NONE = "";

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


    public static ParseObject canceledByClient() {
        return ParseObject.createWithoutData("StatusCorrida", statusIdCanceledByClient);
    }

    /**
     * True only for accepted, driver on site and started; null or any other id gives false,
     * because Objects.equals handles null.
     */
    public static boolean isInProgress(String id) {
        return Objects.equals(id, statusIdAccepted) || Objects.equals(id, statusIdDriverOnSite) || Objects.equals(id, statusIdStarted);
    }

    // Checks
    public static Boolean isOngoingStatus(String id) {
        // The list is negated, so this returns true for any id outside the six listed, including
        // null, NONE, accepted, driver on site, expired and the canceled ids. For example,
        // statusIdStarted gives false here although isInProgress gives true.
        return !(Objects.equals(id, statusIdStarted) || Objects.equals(id, statusIdCompleted) || Objects.equals(id, statusIdUnlinked)
                || Objects.equals(id, statusIdPending) || Objects.equals(id, statusIdPaymentBlocked) || Objects.equals(id, statusIdPaymentProcessing));
    }

}
