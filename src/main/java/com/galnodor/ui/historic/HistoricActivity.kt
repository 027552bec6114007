/*
 * Lists the passenger's rides from a HistoricPresenter whose rides list the adapter reads
 * directly, so each presenter callback only needs a refresh or a switch to the empty notice.
 * Scrolling drives paging: reaching the last row while scrolling down requests the next page.
 */
package com.galnodor.ui.historic

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.databinding.RaceListBinding
import com.galnodor.ui.adapter.RideHistoryAdapter
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.ridedetails.RideDetailsActivity
import com.galnodor.utils.ViewUtils

/**
 * The passenger's ride history; a tapped ride opens its details, and scrolling to the end loads
 * the next page.
 */
class HistoricActivity : BaseActivity(), HistoricView {

    private lateinit var binding: RaceListBinding
    private lateinit var presenter: HistoricPresenter
    private lateinit var adapter: RideHistoryAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = RaceListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = HistoricPresenter(this)
        // A tapped row opens its details by the ride's objectId.
        adapter = RideHistoryAdapter(presenter.rides) { ride ->
            startActivity(Intent(this, RideDetailsActivity::class.java).putExtra("rideId", ride.objectId))
        }
        val manager = LinearLayoutManager(this)
        binding.rideRecyclerView.layoutManager = manager
        binding.rideRecyclerView.adapter = adapter
        binding.rideRecyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // With 10 rides loaded, scrolling down until row 9 is visible asks for more; the
                // presenter ignores the call while a page loads or after the last page.
                if (dy > 0 && manager.findLastVisibleItemPosition() >= adapter.itemCount - 1) presenter.loadRides()
            }
        })
        binding.backButton.setOnClickListener { onBackPressed() }
        binding.noRaceAlert.setText(R.string.history_empty)
        // All notices start hidden; the loading views stay until the first page answers.
        ViewUtils.hide(binding.noNetworkAlert)
        ViewUtils.hide(binding.connectionErrorAnimation)
        ViewUtils.hide(binding.noRaceAlert)
        presenter.loadRides()
    }

    private fun hideLoading() {
        ViewUtils.hide(binding.loadingContainer)
        ViewUtils.hide(binding.loadingBar)
    }

    override fun showHistoric() {
        hideLoading()
        ViewUtils.hide(binding.noRaceAlert)
        ViewUtils.show(binding.rideRecyclerView)
        // Refreshes the whole list, since the presenter appends pages without telling the adapter
        // where.
        adapter.notifyDataSetChanged()
    }

    override fun showEmptyHistoric() {
        hideLoading()
        ViewUtils.hide(binding.rideRecyclerView)
        ViewUtils.show(binding.noRaceAlert)
    }

    companion object {
        fun createIntent(context: Context) = Intent(context, HistoricActivity::class.java)
    }
}
