/*
 * Launches a coroutine through BasePresenter and switches to the main thread before telling the
 * view to build its schedule tabs.
 */
package com.galnodor.ui.schedule

import base.BasePresenter
import com.galnodor.utils.runOnMain as runOnMainThread
import kotlinx.coroutines.launch

class SchedulePresenter(
    private val view: ScheduleView
) : BasePresenter() {

    fun loadSchedule() {
        launch {
            runOnMainThread {
                view.showSchedule()
            }
        }
    }

    companion object {
        private const val TAG = "SchedulePresenter"
    }
}
