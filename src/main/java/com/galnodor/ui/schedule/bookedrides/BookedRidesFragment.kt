/*
 * Shows the user's booked rides in a swipe-to-refresh list and lets them cancel or start each one.
 * It implements BookedRidesView, and its callbacks showRides, showEmpty, showLoadingError and
 * openRide update the screen. Loading goes through BookedRidesPresenter on every resume and on
 * each pull-to-refresh. A cancel first asks for confirmation, then calls the presenter, and on
 * success deletes the stored ride row and its reminders. The binding must be set in onCreateView
 * and the presenter in onViewCreated before any other method runs.
 */
package com.galnodor.ui.schedule.bookedrides

import android.content.Intent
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
import com.galnodor.data.toEntity
import com.galnodor.databinding.FragmentBookedRidesBinding
import com.galnodor.ui.adapter.ActiveRideAdapter
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.utils.DialogBuilder
import com.galnodor.utils.hide as gone
import com.galnodor.utils.isContextValid
import com.galnodor.utils.show as visible

class BookedRidesFragment : Fragment(), BookedRidesView {

    private var binding: FragmentBookedRidesBinding? = null
    /**
     * Throws if read before onCreateView has assigned binding.
     */
    private val requireBinding get() = binding!!
    /**
     * Replaced with a new adapter each time showRides gets a non-empty list.
     */
    private lateinit var bookedRidesAdapter: ActiveRideAdapter
    private lateinit var presenter: BookedRidesPresenter

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentBookedRidesBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is assigned only when the fragment has an activity; otherwise later
        // lateinit reads of presenter throw.
        activity?.let { activity ->
            val appPreferences = (activity.application as MobAppsApplication).sessionManager
            presenter = BookedRidesPresenter(this, appPreferences)
        }
        requireBinding.listContainer.setOnRefreshListener {
            refreshRides()
        }
    }

    private fun refreshRides() {
        // The completion callback only stops the refresh spinner, so the list itself changes only
        // through the view callbacks.
        presenter.loadBookedRaces {
            requireBinding.listContainer.isRefreshing = false
        }
    }

    /**
     * Reloads on every resume and hides the empty text until the result arrives.
     */
    override fun onResume() {
        super.onResume()
        requireBinding.textViewNoBookedRides.gone()
        loadRides()
    }

    private fun loadRides() {
        requireBinding.progressBarLoading.visible()
        // No completion callback is passed here, so the progress bar is hidden by showRides or
        // showLoadingError.
        presenter.loadBookedRaces()
    }

    /**
     * The dialog's onFinish callback is forwarded with the ride id, so the caller decides when to
     * run it.
     */
    private fun showRideConfirmation(ride: Ride, onConfirm: (String, () -> Unit) -> Unit) {
        val dialog = DialogBuilder(requireContext(), layoutInflater)
            .self()
            .setTitle(getString(R.string.text_attention))
            .setMessage(getString(R.string.text_confirmation_remove_ride, ride.getFormattedDate(requireContext())))
            .showNegativeButton()
            .setCallback { onFinish ->
                onConfirm.invoke(ride.id, onFinish)
            }
            .createDialog()
        // createDialog can return null, and then no dialog is shown.
        dialog?.show()
    }

    override fun showLoadingError() {
        requireBinding.progressBarLoading.gone()
        requireBinding.textViewNoBookedRides.visible()
        requireBinding.rvBookedRides.gone()
        // The toast is shown only while the fragment is attached to a context that isContextValid
        // accepts.
        context?.also { context ->
            if (context.isContextValid()) {
                Toast.makeText(context, R.string.text_loading, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Only shows a toast and leaves the list and empty text as they are.
     */
    override fun showEmpty() {
        context?.also { context ->
            if (context.isContextValid()) {

                Toast.makeText(context, R.string.text_empty, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun openRide(raceId: String) {

        val intent = Intent(requireContext(), TrafficCorrida::class.java).apply {
            // NEW_TASK together with SINGLE_TOP stops a duplicate ride screen from being stacked
            // on top of an existing one.
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            putExtra("idCorrida", raceId)
            putExtra("finishRace", false)
        }

        startActivity(intent)
        // Closes the host activity, so back navigation does not return to this list.
        activity?.finish()

    }

    override fun showRides(rides: List<Ride>) {
        requireBinding.progressBarLoading.gone()

        // An empty list shows the empty-state text instead of toasts.
        if (rides.isNotEmpty()) {
            bookedRidesAdapter = ActiveRideAdapter(
                rides,
                { ride -> showRideConfirmation(ride) { rideId, onFinish ->
                    // Once the presenter has cancelled the ride, drop it locally and cancel its reminders
                    presenter.cancelBookedRace(rideId) {
                        try {
                            // onFinish runs before the deletion, so it still runs if the database
                            // or scheduler call throws.
                            onFinish()
                            val rideModel = ride.toEntity()
                            val database = AppRoomDatabase.getInstance(requireContext())
                            database.scheduledRideDao.delete(rideModel)
                            // Reminders are derived from the ride, so both
                            // must come from the same Ride the row was removed for.
                            RideReminderScheduler(requireContext()).cancelReminders(ride.reminders)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } },
                { ride -> presenter.startBookedRace(ride.id, requireContext()) }
            )

            // The layout manager is set again on every non-empty result, together with the new
            // adapter.
            with(requireBinding.rvBookedRides) {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = this@BookedRidesFragment.bookedRidesAdapter
            }

            requireBinding.textViewNoBookedRides.gone()
            requireBinding.rvBookedRides.visible()

        } else {
            requireBinding.textViewNoBookedRides.visible()
            requireBinding.rvBookedRides.gone()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance() = BookedRidesFragment()
    }
}
