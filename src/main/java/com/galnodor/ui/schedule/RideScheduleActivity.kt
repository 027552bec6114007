/*
 * Shows a two-tab pager of available and booked rides, and can show an info dialog when the
 * activity is launched with a driverless-ride status. onCreate inflates the binding before asking
 * the presenter to load, and the presenter calls back showSchedule, which builds the pager and
 * labels each tab by position. createIntent packs the status, time, date and event-flag extras
 * that onCreate later reads back. The dialog is kept in a field so that its own callback and
 * onDestroy can both dismiss it.
 */
package com.galnodor.ui.schedule

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayoutMediator
import com.galnodor.R
import com.galnodor.databinding.ScheduleBinding
import com.galnodor.ui.adapter.ScheduleTabsAdapter
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.schedule.availablerides.ScheduleListFragment
import com.galnodor.ui.schedule.bookedrides.BookedRidesFragment
import com.galnodor.utils.DialogBuilder
import com.galnodor.utils.runWithContext
import com.galnodor.workers.ScheduleRideManager.RideWorkerState

class RideScheduleActivity : BaseActivity(), ScheduleView {
    private val presenter: SchedulePresenter = SchedulePresenter(this)
    private lateinit var binding: ScheduleBinding
    /**
     * Null until the driverless-ride dialog is built; shared by the dialog callback and onDestroy.
     */
    private var dialog: Dialog? = null

    override fun showSchedule() {
        // Order matters: position 0 is available rides and position 1 is booked rides, and
        // fragmentsTitle must match index for index or the tabs get the wrong labels.
        val fragments = listOf<Fragment>(
            ScheduleListFragment.create(),
            BookedRidesFragment.newInstance()
        )
        val fragmentsTitle = listOf(
            getString(R.string.available_rides),
            getString(R.string.booked_rides)
        )

        binding.pagerSchedule.adapter = ScheduleTabsAdapter(
            fa = this,
            fragments = fragments
        )
        // The mediator asks for each tab's text by pager position and looks it up in
        // fragmentsTitle; the tabs are only filled once attach() runs.
        TabLayoutMediator(
            binding.tabsSchedule,
            binding.pagerSchedule
        ) { tab, position ->
            tab.text = fragmentsTitle[position]
        }.attach()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // binding must be assigned before presenter.loadSchedule, because showSchedule reads
        // binding.pagerSchedule.
        binding = ScheduleBinding.inflate(layoutInflater)
        setContentView(binding.root)

        presenter.loadSchedule()

        binding.backButton.setOnClickListener { onBackPressed() }

        // The dialog appears only when the status extra equals RIDE_WITHOUT_DRIVER_STATE; a
        // missing time or date becomes an empty string, and a missing flag becomes false.
        if (intent.hasExtra(EXTRA_STATUS)
            && intent.getSerializableExtra(EXTRA_STATUS) == RideWorkerState.RIDE_WITHOUT_DRIVER_STATE
        ) {
            showRideWithoutDriverDialog(
                time = intent.getStringExtra(EXTRA_TIME).orEmpty(),
                date = intent.getStringExtra(EXTRA_DATE).orEmpty(),
                isTimeToEvent = intent.getBooleanExtra(EXTRA_IS_TIME_TO_EVENT, false)
            )
        }
    }

    override fun onDestroy() {
        // Dismissed before super so an open dialog does not outlive the activity's window.
        dialog?.dismiss()
        super.onDestroy()
    }

    private fun showRideWithoutDriverDialog(time: String, date: String, isTimeToEvent: Boolean) {
        runWithContext {
            // isTimeToEvent only chooses the message template, and both templates are formatted
            // with time first and date second.
            val eventMessage = if (isTimeToEvent) {
                getString(R.string.ride_type_event, time, date)
            } else {
                getString(R.string.ride_scheduled_event, time, date)
            }
            dialog = DialogBuilder(this, layoutInflater).self()
                .setTitle(getString(R.string.ride_info))
                .setMessage(eventMessage)
                .setCallback {
                    dialog?.dismiss()
                }
                .createDialog()
            dialog?.show()
        }
    }

    companion object {
        private const val TAG = "RideScheduleActivity"
        private const val EXTRA_STATUS = "status"
        private const val EXTRA_TIME = "time"
        private const val EXTRA_DATE = "date"
        private const val EXTRA_IS_TIME_TO_EVENT = "isTimeToEvent"

        fun createIntent(
            context: Context,
            time: String,
            date: String,
            isTimeToEvent: Boolean,
            status: RideWorkerState
        ): Intent {
            val intent = Intent(context, RideScheduleActivity::class.java)
            intent.apply {
                // NEW_TASK lets this intent start from a non-activity context, and CLEAR_TASK with
                // it clears the existing task, so this activity becomes the root of that task.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                putExtra(EXTRA_STATUS, status)
                putExtra(EXTRA_TIME, time)
                putExtra(EXTRA_IS_TIME_TO_EVENT, isTimeToEvent)
                putExtra(EXTRA_DATE, date)
            }
            return intent
        }
    }
}
