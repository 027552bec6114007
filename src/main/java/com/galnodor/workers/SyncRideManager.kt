/*
 * Enqueues one sync of the last ride's status to run 30 minutes later, once a network is
 * connected. Because REPLACE is used under SyncRideWorker.TAG, each call cancels any pending sync
 * and the 30 minute wait starts again.
 */
package com.galnodor.workers

import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

object SyncRideManager {
    private val CONSTRAINTS = Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
    /**
     * A fresh request object is built on each access, so every enqueue has its own id.
     */
    private val SYNC_REQUEST get() = OneTimeWorkRequest.Builder(SyncRideWorker::class.java)
        .setConstraints(CONSTRAINTS)
        .setInitialDelay(30, TimeUnit.MINUTES)
        .addTag("SyncRideWorker")
        .build()
    fun enqueueSyncRide(workManager: WorkManager) {
        workManager.enqueueUniqueWork(
            SyncRideWorker.TAG,
            ExistingWorkPolicy.REPLACE,
            SYNC_REQUEST
        )
    }
}
