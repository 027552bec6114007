/*
 * Lists the user's scheduled rides and lets each one be cancelled. The presenter is created in
 * onViewCreated, and rides load on every onResume or on swipe-to-refresh. The presenter then calls
 * back showRides or showEmpty, which switch between the progress bar, the empty text and the list.
 * Cancelling goes through a confirm dialog and then presenter.cancelBooking, whose completion
 * callback finishes the dialog, deletes the local row, cancels its reminders and cancels its
 * scheduled work.
 */
package com.galnodor.ui.schedule.availablerides

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.RideReminderScheduler
import com.galnodor.data.Ride
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.data.db.models.toModel
import com.galnodor.databinding.ScheduleListBinding
import com.galnodor.ui.adapter.AvailableRideAdapter
import com.galnodor.utils.DialogBuilder
import com.galnodor.utils.hide
import com.galnodor.utils.isConnected
import com.galnodor.utils.runWithContext
import com.galnodor.utils.show
import com.galnodor.workers.ScheduleRideManager
import kotlin.jvm.JvmStatic

class ScheduleListFragment : Fragment(), AvailableRidesView {
    /**
     * Assigned in onCreateView; every use dereferences it with !!.
     */
    private var binding: ScheduleListBinding? = null
    /**
     * Assigned only inside activity?.let in onViewCreated; onResume's loadRides and the refresh
     * listener both rely on it.
     */
    private lateinit var presenter: AvailableRidesPresenter
    private lateinit var adapter: AvailableRideAdapter

    /**
     * DialogBuilder's callback supplies a finish function, which is passed on with the ride so
     * that onDeleteConfirm decides when to call it.
     */
    private fun showConfirmDialog(ride: Ride, onDeleteConfirm: (Ride, onFinished: () -> Unit) -> Unit) {
        val dialog = DialogBuilder(requireContext(), layoutInflater).self()
            .setTitle(getString(R.string.ride_details))
            .setMessage(getString(R.string.ride_delete, ride.getFormattedDate(requireContext())))
            .showNegativeButton()
            .setCallback { onCancelFinished ->
                onDeleteConfirm.invoke(ride, onCancelFinished)
            }.createDialog()
        dialog?.show()
    }

    override fun showRides(rides: List<Ride>) {
        binding!!.progressBarLoading.hide()

        // A fresh adapter is built for each non-empty result; an empty list shows the empty text
        // but not the toast that showEmpty gives.
        if (rides.isNotEmpty()) {
            adapter = AvailableRideAdapter(
                rides = rides,
                onAcceptRide = {},
                onCancelRide = {
                    showConfirmDialog(ride = it, onDeleteConfirm = { ride, onCancelFinished ->
                        presenter.cancelBooking(ride = ride) {
                            // Runs once cancelBooking reports completion; onCancelFinished is
                            // called first so the dialog is finished even if the cleanup below
                            // throws.
                            try {
                                onCancelFinished()
                                // The stored entity is read by ride id before it is deleted, so
                                // its reminders are still available to cancel.
                                val trackEntity = AppRoomDatabase.getInstance(requireContext()).scheduledRideDao.findById(ride.id)
                                AppRoomDatabase.getInstance(requireContext()).scheduledRideDao.delete(trackEntity)
                                RideReminderScheduler(requireContext()).cancelReminders(trackEntity.toModel().reminders)
                                context?.let {
                                    it.runWithContext {
                                        ScheduleRideManager.cancelRideWork(context = it, ride = ride)
                                    }
                                }
                            } catch (ex: Exception) {
                                // A failure in the local cleanup is only printed; nothing here
                                // reloads the list.
                                ex.printStackTrace()
                            }
                        }
                    })
                }
            )
            with(binding!!.rvScheduleRides) {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = this@ScheduleListFragment.adapter
            }
            binding!!.textViewNoRequestsAvailable.hide()
            binding!!.rvScheduleRides.show()
        } else {
            binding!!.textViewNoRequestsAvailable.show()
            binding!!.rvScheduleRides.hide()
        }
    }

    override fun showEmpty() {
        binding!!.progressBarLoading.hide()
        binding!!.textViewNoRequestsAvailable.show()
        binding!!.rvScheduleRides.hide()
        context?.let {
            // The empty-schedule toast appears only when the device reports a connection.
            if (it.isConnected) {
                Toast.makeText(it, R.string.schedule_empty, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = ScheduleListBinding.inflate(inflater, container, false).let {
        binding = it
        it.root
    }

    override fun onResume() {
        super.onResume()
        // Hidden on each resume so only the progress bar shows until the presenter calls back.
        binding!!.textViewNoRequestsAvailable.hide()
        loadRides()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let {
            // The session manager comes from the application object, cast to MobAppsApplication.
            presenter = AvailableRidesPresenter(this, sessionManager = (it.application as MobAppsApplication).sessionManager)
        }
        binding!!.listContainer.setOnRefreshListener {
            // The refresh path passes a completion lambda that stops the swipe spinner, and it
            // does not show the progress bar as loadRides does.
            presenter.loadRides {
                binding!!.listContainer.isRefreshing = false
            }
        }
    }

    private fun loadRides() {
        binding!!.progressBarLoading.show()
        presenter.loadRides()
    }

    companion object {
        private const val TAG = "ScheduleListFragment"

        @JvmStatic fun create() = ScheduleListFragment()
    }
}
