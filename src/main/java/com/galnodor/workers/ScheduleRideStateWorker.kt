/*
 * Checks a booked ride's state on the server at a scheduled moment and acts on what it finds.
 * createWorkRequest packs the work name, ride id, date and time into a delayed request that runs
 * only with a network connection and is tagged with the ride's unique name. When the request runs,
 * doWork reads those inputs back, asks getRideState for the ride's state, and then either
 * finishes, shows an alert or opens the ride screen, or returns retry. A retry reruns the same
 * check after the linear backoff, so waiting states are polled every few minutes.
 */
package com.galnodor.workers

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.work.BackoffPolicy
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkerParameters
import com.galnodor.MobAppsApplication
import com.galnodor.core.AppNotificationManager
import com.galnodor.core.ParseClient
import com.galnodor.data.RideStatus
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.workers.ScheduleRideManager.RideWorkerState
import com.galnodor.workers.ScheduleRideManager.RideWorkerState.RIDE_CANCEL_STATE
import com.galnodor.workers.ScheduleRideManager.RideWorkerState.RIDE_FAIL_STATE
import com.galnodor.workers.ScheduleRideManager.RideWorkerState.RIDE_NOT_STARTED_STATE
import com.galnodor.workers.ScheduleRideManager.RideWorkerState.RIDE_STARTED_STATE
import com.galnodor.workers.ScheduleRideManager.RideWorkerState.RIDE_WITHOUT_DRIVER_STATE
import com.parse.ParseCloud
import com.parse.ParseObject
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ScheduleRideStateWorker(
    private val appContext: Context,
    params: WorkerParameters
) : CoroutineWorker(appContext, params) {

    companion object {
        private const val TAG = "ScheduleRideStateWorker"

        /**
         * Every check calls the cloud, so the request is held back until a network connection
         * exists instead of failing offline.
         */
        private val NETWORK_CONSTRAINTS =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()

        /**
         * The same string serves as the unique chain name and as the tag, so cancelling by it
         * stops both checks of one ride and leaves other rides alone.
         */
        fun uniqueWorkName(rideId: String): String = "ScheduleRideStateWorker-$rideId"

        fun createWorkRequest(workName: String, bookedRaceId: String, date: String, time: String, delayMillis: Long): OneTimeWorkRequest {
            Log.d(TAG, "schedule: delay:${delayMillis}")
            val inputData = Data.Builder()
                .putString("workName", workName)
                .putString("id", bookedRaceId)
                .putString("date", date)
                .putString("time", time)
                .build()
            // With LINEAR backoff at one minute, the retry delay grows by one minute per attempt:
            // 1, 2, 3 minutes and so on.
            return OneTimeWorkRequest.Builder(ScheduleRideStateWorker::class.java)
                .setConstraints(NETWORK_CONSTRAINTS)
                .setBackoffCriteria(BackoffPolicy.LINEAR, 1, TimeUnit.MINUTES)
                .setInitialDelay(delayMillis, TimeUnit.MILLISECONDS)
                .setInputData(inputData)
                .addTag(uniqueWorkName(bookedRaceId))
                .build()
        }
    }

    /**
     * Only the started state carries the ride id; all other states keep the empty default because
     * doWork never reads the id for them.
     */
    private data class RideState(
        private val rideId: String = "",
        private val state: RideWorkerState,
    ) {
        fun getBookedRaceId(): String = rideId
        fun getStateType(): RideWorkerState = state
    }

    /**
     * A missing input returns retry, but the input data of a request does not change, so such a
     * request retries with the same missing value.
     */
    override suspend fun doWork(): ListenableWorker.Result = withContext(Dispatchers.IO) {
        val workName = inputData.getString("workName") ?: return@withContext ListenableWorker.Result.retry()
        val id = inputData.getString("id") ?: return@withContext ListenableWorker.Result.retry()
        val date = inputData.getString("date") ?: return@withContext ListenableWorker.Result.retry()
        val time = inputData.getString("time")  ?: return@withContext ListenableWorker.Result.retry()
        val rideState = getRideState(id)
        Log.d(TAG, "[${uniqueWorkName(id)}]doWork: ${rideState.getStateType()} workName:$workName")
        when (rideState.getStateType()) {
            RIDE_CANCEL_STATE -> ListenableWorker.Result.success()
            // A read failure and a ride that has a driver but is still booked are both rechecked
            // later.
            RIDE_FAIL_STATE,
            RIDE_NOT_STARTED_STATE -> ListenableWorker.Result.retry()
            // The last argument is true only for the check at the ride's time, so the alert can
            // differ from the one sent 30 minutes before. Retry then repeats the alert on each
            // backoff until a driver is assigned or the ride is cancelled.
            RIDE_WITHOUT_DRIVER_STATE -> {
                AppNotificationManager.showRideScheduleAlert(
                    appContext,
                    time,
                    date,
                    workName == ScheduleRideManager.AT_TIME_OF_EVENT_WORK_NAME
                )
                ListenableWorker.Result.retry()
            }
            // The id is saved in the session first, so it is stored whether the screen opens
            // directly or a notification is shown.
            RIDE_STARTED_STATE -> {
                // The cast requires the worker's context to be the MobAppsApplication instance.
                val mobApps = (appContext as MobAppsApplication)
                mobApps.sessionManager.setLastRideId(rideState.getBookedRaceId())

                if (MobAppsApplication.isForeground) {
                   mobApps.startActivity(Intent(TrafficCorrida.newIntent(mobApps)))
                   return@withContext ListenableWorker.Result.success()
                }

                // Save rider with new update.
                val parseClient = ParseClient.initialize()
                val profile = parseClient.profile
                // The profile save runs in the background and is not awaited; success is returned
                // whatever its outcome.
                if(profile != null) {
                    profile.setLastRideId(rideState.getBookedRaceId())
                    profile.saveInBackground()
                }

                AppNotificationManager.showScheduleTimeUp(mobApps, time, date)
                ListenableWorker.Result.success()
            }
        }
    }

    /**
     * Asks the cloud for the booked ride and maps it to a worker state.
     */
    private fun getRideState(bookedRaceId: String): RideState {
        Log.d(TAG, "getRideState: bookedRaceId:$bookedRaceId")

        var result: RideState

        try {
            // The cloud call blocks until it replies, which is why doWork runs on the IO
            // dispatcher. A reply that is not a HashMap throws here and ends as RIDE_FAIL_STATE.
            var map = ParseCloud.callFunction<Any>(
                "bookedRaceStatus",
                mapOf("bookedRaceId" to bookedRaceId)
            ) as HashMap<String, Any>?

            if (map == null) return RideState(state = RIDE_FAIL_STATE)
            // The ride counts as started once it is no longer marked as booked.
            val rideStarted = map.containsKey("isBooked") && !map["isBooked"].toString().toBoolean()

            if (!map.containsKey("race")) return RideState(state = RIDE_FAIL_STATE)
            val race = map["race"] as ParseObject

            // Cancellation is checked before the driver, so a cancelled ride that still has a
            // driver ends its checks.
            if (race.has("status")) {
                val status = race.getParseObject("status")
                if (status?.objectId == RideStatus.CANCELED_ID) {
                    return RideState(state = RIDE_CANCEL_STATE)
                }
            }

            // Either key counts as a driver. Example: "taxista" present and isBooked "false" gives
            // started; the same ride with isBooked missing or "true" gives not started.
            result = if (race.has("taxista") || (race.has("driver"))) {
                if (rideStarted) RideState(race.objectId, RIDE_STARTED_STATE) else RideState(state = RIDE_NOT_STARTED_STATE)
            } else RideState(state = RIDE_WITHOUT_DRIVER_STATE)
        } catch (e: Exception) {
            Log.d(TAG, "getRideState: Fail:${e.message}")
            e.printStackTrace()
            result = RideState(state = RIDE_FAIL_STATE)
        }

        return result
    }
}
