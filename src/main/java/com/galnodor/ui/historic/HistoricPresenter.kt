/*
 * Fetches rides in pages of PAGE_SIZE into a list the view's adapter reads, using the list's size
 * as the next offset; loading and lastPage keep calls from overlapping or running past the end.
 */
package com.galnodor.ui.historic

import android.util.Log
import base.BasePresenter
import com.galnodor.core.ParseClient
import com.galnodor.models.Ride
import com.galnodor.utils.runOnMain
import kotlinx.coroutines.launch

/**
 * Pages the passenger's past rides, newest first, into [rides]; the view only switches between
 * the list and its empty state.
 */
class HistoricPresenter(private val view: HistoricView) : BasePresenter() {

    val rides = ArrayList<Ride>()
    private var loading = false
    private var lastPage = false

    /** Loads the next page; does nothing while a page is loading or after the last one. */
    fun loadRides() {
        if (loading || lastPage) return
        loading = true
        launch {
            try {
                val client = ParseClient.initialize().profile
                val page = if (client != null) Ride.fetchRides(rides.size, client) else emptyList()
                // A short page ends paging: a page of 7 rides marks the end, while exactly 10
                // allows one more request, which may come back empty.
                lastPage = page.size < PAGE_SIZE
                rides.addAll(page)
            } catch (e: Exception) {
                // A failed page is only logged; loading resets and lastPage stays unchanged, so a
                // later scroll retries.
                Log.d(TAG, "loadRides: ${e.message}")
            }
            loading = false
            runOnMain { if (rides.isEmpty()) view.showEmptyHistoric() else view.showHistoric() }
        }
    }

    companion object {
        private const val TAG = "HistoricPresenter"
        private const val PAGE_SIZE = 10
    }
}
