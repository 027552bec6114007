package com.galnodor.workers

import android.content.Context
import android.util.Log
import androidx.work.ExistingWorkPolicy
import androidx.work.WorkManager
import com.galnodor.data.Ride
import java.util.Calendar

/**
 * Schedules and cancels the state checks of a booked ride.
 */
object ScheduleRideManager {
    private const val TAG = "ScheduleRideManager"

    const val THIRTY_MINUTES_WORK_NAME = "WORK_THIRTY_MINUTES"
    const val AT_TIME_OF_EVENT_WORK_NAME = "WORK_AT_TIME_OF_EVENT"

    enum class RideWorkerState {
        /**
         * The ride has no driver assigned.
         */
        RIDE_WITHOUT_DRIVER_STATE,
        /**
         * The ride's status is cancelled.
         */
        RIDE_CANCEL_STATE,
        /**
         * The ride has a driver and is no longer marked as booked.
         */
        RIDE_STARTED_STATE,
        /**
         * The ride has a driver but is still marked as booked.
         */
        RIDE_NOT_STARTED_STATE,
        /**
         * The ride state could not be read.
         */
        RIDE_FAIL_STATE
    }

    /**
     * Schedules a state check 30 minutes before the ride, followed by one at the time of the ride.
     */
    fun scheduleRideWork(context: Context, ride: Ride) {
        Log.d(TAG, "schedule:")

        // Copying the scheduled date into a Calendar lets the minute shift leave the ride's own
        // date unchanged.
        val scheduleRide = Calendar.getInstance().also { it.time = ride.date }

        // The first check runs 30 minutes before the ride.
        scheduleRide.add(Calendar.MINUTE, -30)

        // REPLACE drops any earlier chain for this ride, so rescheduling never leaves two chains
        // running.
        WorkManager.getInstance(context)
            .beginUniqueWork(
                ScheduleRideStateWorker.uniqueWorkName(ride.id),
                ExistingWorkPolicy.REPLACE,
                ScheduleRideStateWorker.createWorkRequest(
                    workName = THIRTY_MINUTES_WORK_NAME,
                    bookedRaceId = ride.id,
                    date = ride.getDateText(),
                    time = ride.getTimeText(),
                    delayMillis = scheduleRide.time.time.minus(Calendar.getInstance().timeInMillis)))
            .then(ScheduleRideStateWorker.createWorkRequest(
                workName = AT_TIME_OF_EVENT_WORK_NAME,
                bookedRaceId = ride.id,
                date = ride.getDateText(),
                time = ride.getTimeText(),
                delayMillis = ride.date.time.minus(maxOf(scheduleRide.timeInMillis, Calendar.getInstance().timeInMillis))))
            .enqueue()
    }

    /**
     * Cancels the state checks of the ride.
     */
    fun cancelRideWork(context: Context, ride: Ride) {
        Log.d(TAG, "cancel:")
        // Cancelling by unique name stops both checks in the chain.
        WorkManager.getInstance(context).cancelUniqueWork(ScheduleRideStateWorker.uniqueWorkName(ride.id))

    }
}
