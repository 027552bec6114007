/*
 * Collapses bursts of calls into one. Each function built by debounce waits on a
 * Default-dispatcher scope and passes only the latest value to runOnMain.
 */
package com.galnodor.utils

import android.util.Log
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class Debouncer(private var delayMillis: Long = 800) : CoroutineScope {
    /**
     * SupervisorJob keeps one failed launch from cancelling the whole scope.
     */
    private val scopeJob: CompletableJob = SupervisorJob()

    override val coroutineContext: CoroutineContext = scopeJob + Dispatchers.Default


    fun <T> debounce(callback: (value: T) -> Unit): (value: T) -> Unit {
        Log.d(TAG, "Debounce:")

        // Each returned function keeps its own pending job, so separate debounce calls never
        // cancel each other.
        var job: Job? = null
        return { value: T ->
            Log.d(TAG, "Debounce...")

            // Each call cancels the pending job, so the callback gets the last value of
            // each window.
            job?.cancel()
            job = launch {
                // With 800 ms, calls at 0, 300 and 500 ms deliver only the 500 ms value, at about
                // 1300 ms.
                delay(delayMillis)
                runOnMain {
                    Log.d(TAG, "Debounce back!")
                    callback(value)
                }
            }

        }
    }

    companion object {
        private const val TAG = "Debounce"
    }

}
