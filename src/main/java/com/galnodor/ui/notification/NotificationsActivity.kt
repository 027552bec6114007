/*
 * Lists push notifications page by page, acting as the view that NotificationsPresenter calls
 * back. onCreate asks for page 0; the presenter answers with appendNotifications for a first page
 * or showNotifications for later ones, and with showLoading or showEmpty on empty or failed loads.
 * The loading flag lets only one next-page request be pending: it turns true when the more-items
 * bar appears and false again only when a presenter callback runs hideLoading.
 */
package com.galnodor.ui.notification

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.R
import com.galnodor.databinding.NotificationsBinding
import com.galnodor.models.PushNotification
import com.galnodor.ui.adapter.NotificationsAdapter
import com.galnodor.ui.base.BaseActivity
import com.galnodor.utils.ViewUtils

class NotificationsActivity : BaseActivity(), NotificationListView {

    private var notifications: MutableList<PushNotification> = mutableListOf()
    /**
     * Passed to the presenter; the scroll listener raises it by 10 per request, so requests go 0,
     * 10, 20.
     */
    private var currentPage = 0
    private lateinit var binding: NotificationsBinding

    private lateinit var presenter: NotificationsPresenter
    private var adapter: NotificationsAdapter? = null

    private var loading: Boolean = false

    private fun hideLoading() {
        loading = false
        ViewUtils.hide(binding.containerLoading)
    }

    private fun hideMoreItemsBar() {
        // Leaves loading true because only a presenter callback clears it; if none arrives, no
        // further page is requested.
        loading = true
        ViewUtils.hide(binding.moreItemsBar)
    }

    private fun showMoreItemsBar() {
        loading = true
        ViewUtils.show(binding.moreItemsBar)
    }

    private fun setupBackButton() {
        binding.backPress.setOnClickListener { onBackPressed() }
    }

    /**
     * Clears the loading flag, hides the loading container and flips to the flipper's next child.
     */
    override fun showLoading() {
        Log.d(TAG, "showEmptyMessage: ")
        hideLoading()
        binding.viewFlipper.showNext()
    }

    override fun showNotifications(newList: List<PushNotification>) {
        // Later pages are added to the held list and the adapter is told to redraw everything.
        notifications.addAll(newList)
        hideLoading()
        adapter?.notifyDataSetChanged()
    }

    override fun appendNotifications(notificationsStorage: List<PushNotification>) {
        // The incoming list is taken only while nothing is held yet; otherwise the current list is
        // kept.
        if (notifications.isEmpty()) {
            notifications = notificationsStorage.toMutableList()
        }
        Log.d(TAG, "showListNotifications: ")

        hideLoading()
        // Each call builds a fresh adapter whose item click opens NotificationActivity with
        // "onBack" true, so back returns to this list.
        adapter = NotificationsAdapter(
            notifications,
            { notification ->
                val intent = Intent(this, NotificationActivity::class.java)
                intent.putExtra("onBack", true)
                intent.putExtra("notification", notification)
                startActivity(intent)
            },
            this
        )
        val manager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)

        binding.notificationsList.layoutManager = manager
        binding.notificationsList.adapter = adapter
        binding.notificationsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only downward scrolls can trigger a request.
                if (dy > 0) {
                    val visibleItemCount = checkNotNull(recyclerView.layoutManager).childCount
                    val pastVisibleItems =
                        (recyclerView.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    val totalItemCount = adapter!!.itemCount

                    // Reached the end of the list: request the next page after a short delay
                    if (!loading) {
                        // Example: 5 visible rows starting at position 15 give 20, which meets a
                        // 20-item total, so the next page is scheduled after 5 seconds.
                        if (visibleItemCount + pastVisibleItems >= totalItemCount) {
                            showMoreItemsBar()
                            currentPage += 10
                            val handler = Handler()
                            handler.postDelayed({
                                presenter.loadNotifications(currentPage)
                                hideMoreItemsBar()
                            }, 5000)
                        }
                    }
                }
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // When the list container is currently shown, the flipper steps back to the previous
        // child.
        if (binding.viewFlipper.currentView != null
            && binding.viewFlipper.currentView.id == R.id.containerList
        ) {
            binding.viewFlipper.showPrevious()
        }

    }

    override fun showEmpty() {
        showToast(R.string.error_detail)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = NotificationsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = NotificationsPresenter(this)
        presenter.loadNotifications(currentPage)
        setupBackButton()

    }

    companion object {
        private const val TAG = "NotificationsActivity"
    }

}
