/*
 * Reads the status of the ride id stored in the session from the server, passes it to the
 * notification manager, and keeps the work alive until the status is final. A final status ends
 * the work, any other status or a missing one retries, and an error stops it.
 */
package com.galnodor.workers

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.galnodor.MobAppsApplication
import com.galnodor.core.AppNotificationManager
import com.galnodor.data.RideStatus
import com.galnodor.utils.ParseKeys
import com.parse.ParseObject
import com.parse.ParseQuery
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Retrieves the latest status of the last ride.
 */
class SyncRideWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    /**
     * The lazy lookup defers the cast until the worker first needs the session.
     */
    private val repository by lazy {(applicationContext as MobAppsApplication).sessionManager}

    companion object {
        const val TAG = "SyncRideWorker"
    }
    override suspend fun doWork(): Result = withContext(Dispatchers.IO) {
        try {
            Log.d(TAG, "Syncing Ride Status")

            val status = fetchAndSyncRideStatus()

            // Only these five status ids count as final. A null status, from a ride without a
            // status pointer, also retries.
            return@withContext if (
                status == RideStatus.FINISHED_ID ||
                status == RideStatus.COMPLETED_ID ||
                status == RideStatus.CANCELED_ID ||
                status == RideStatus.CANCELED_BY_DRIVER ||
                status == RideStatus.statusCanceledByClient
            ) Result.success() else Result.retry()
        } catch (error: Exception) {
            // Failure ends this unique work with no retry; a new sync starts only when
            // enqueueSyncRide is called again.
            Log.e(TAG, "Error syncing ride status", error)
            Result.failure()
        }
    }

    private fun fetchAndSyncRideStatus(): String? {
        val id = repository.getLastRideId()
        // Only the status key is fetched. When no ride matches the id, first throws, and doWork
        // turns that into failure.
        val statusPointer = ParseQuery.getQuery<ParseObject>(ParseKeys.sRideClass).whereEqualTo("objectId", id)
            .selectKeys(listOf("status")).first.getParseObject("status") ?: return null

        val statusId = statusPointer.objectId ?: return null
        Log.d(TAG, "Updating ride status $statusId")
        // The notification is updated on every run, even when the status is not final and the work
        // will retry.
        AppNotificationManager.updateRideStatus(applicationContext, statusId, id!!)

        return statusId
    }
}
