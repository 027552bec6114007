/*
 * Wraps a Kotlin lambda as a java.util.TimerTask so a Timer can run it on schedule.
 */
package com.galnodor.utils

import java.util.TimerTask

class CallbackTimerTask(private val callback: () -> Unit) : TimerTask() {
    override fun run() {
        callback?.invoke()
    }
}
