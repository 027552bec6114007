/*
 * Counts elapsed time upward on the main looper in 100 ms steps and reports the running total in
 * milliseconds, as text, to the listener. start schedules the first tick, and stop cancels it and
 * resets the total.
 */
package com.galnodor.utils

import android.os.Handler
import android.os.Looper

class CountdownTimer(listener: TimerListener) {

    interface TimerListener {
        fun onTick(elapsed: String)
    }

    private val handler: Handler

    private var elapsed: Long
    private var intervalMillis: Long
    private var tickRunnable: Runnable = Runnable {
        // After three ticks the listener receives "300".
        elapsed += intervalMillis
        handler.postDelayed(tickRunnable, intervalMillis)
        listener.onTick(elapsed.toString())
    }

    fun start() {
        handler.postDelayed(tickRunnable, intervalMillis)
    }

    fun stop() {
        handler.removeCallbacks(tickRunnable)
        elapsed = 0L
    }

    init {
        handler = Handler(Looper.getMainLooper())
        elapsed = 0L
        intervalMillis = 100L
    }
}
