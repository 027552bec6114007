/*
 * Shows coupons for a location in a RecyclerView. In onViewCreated it builds a presenter from the
 * application's session manager and, if the arguments carry a coupon type, reads "lat"/"lng",
 * shows the loading container and asks the presenter for coupons. The presenter answers through
 * the CouponListView callbacks: showCoupons attaches an adapter, showEmpty flips to the no-coupons
 * page, and showCount shows a toast. The list and empty pages share one ViewFlipper, toggled by
 * showNext and showPrevious.
 */
package com.galnodor.ui.coupons

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.databinding.DriverListBinding
import com.galnodor.ui.adapter.CouponsAdapter
import com.galnodor.utils.hide
import com.galnodor.utils.runWithContext
import com.galnodor.utils.show
import com.parse.ParseObject

class CouponsListFragment : Fragment(), CouponListView {

    /**
     * Assigned only when an activity is attached during onViewCreated; any use before that throws.
     */
    private lateinit var presenter: CouponsPresenter<CouponListView>
    private var adapter: CouponsAdapter? = null
    /**
     * Set in onCreateView; getBinding asserts it is non-null.
     */
    private var binding: DriverListBinding? = null

    /**
     * Stays 0.0 unless a coupon type is present; Bundle.getDouble also yields 0.0 for a missing
     * key.
     */
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0

    private fun getBinding(): DriverListBinding {
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DriverListBinding.inflate(inflater, container, false)
        return getBinding().root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        activity?.let {
            val prefs = (it.application as MobAppsApplication).sessionManager
            presenter = CouponsPresenter(this, prefs)
        }

        val bundle = arguments
        bundle?.run {
            // Without a type no query runs and no loading indicator is shown.
            val type = getSerializable(TYPE_KEY) as CouponType?
            type?.let {
                latitude = getDouble("lat")
                longitude = getDouble("lng")
                showLoading()
                presenter.queryCoupons(latitude, longitude)
            }
        }
    }

    override fun showCoupons(promotions: List<ParseObject>?, couponActive: String?) {
        Log.d(TAG, "showCouponsList")
        hideLoading()
        // A null or empty list falls through to showEmpty; otherwise the list is copied into a new
        // ArrayList for the adapter and the early return skips the empty state.
        promotions?.takeIf { it.isNotEmpty() }?.toMutableList()?.run {
            adapter = CouponsAdapter(ArrayList(this), this@CouponsListFragment, couponActive)
            setupList()
            return
        }

        showEmpty()
    }

    private fun setupList() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        getBinding().driverList.layoutManager = layoutManager
        getBinding().driverList.adapter = adapter

        // Leave the empty-state page if it is currently shown
        if (getBinding().viewFlipper.currentView?.id == R.id.noDriversAlert)
            getBinding().viewFlipper.showPrevious()
    }

    private fun showLoading() {
        getBinding().loadingContainer.show()
    }

    private fun hideLoading() {
        getBinding().loadingContainer.hide()
    }

    override fun showCount(messageCode: Int) {
        hideLoading()
        context?.runWithContext { Toast.makeText(it, messageCode, Toast.LENGTH_LONG).show() }
    }

    override fun showEmpty() {
        hideLoading()
        // Moves forward to the empty-state page, which setupList later undoes with showPrevious.
        getBinding().viewFlipper.showNext()
        getBinding().noDriversAlert.text = getString(R.string.no_coupons_loaded)
    }

    fun addCoupon(coupon: ParseObject) {
        // With no adapter yet, for example after an empty result, the new coupon's objectId
        // becomes the adapter's active coupon and setupList leaves the empty page.
        adapter?.addCoupon(coupon) ?: run {
            adapter = CouponsAdapter(arrayListOf(coupon), this, coupon.objectId)
            setupList()
        }
    }

    /**
     * For Active this returns "active"; it returns null when there are no arguments or no type.
     */
    fun getType(): String? {
        arguments?.let {
            val type = it.getSerializable(TYPE_KEY) as CouponType?
            return type?.value
        }
        return null
    }

    fun selectCoupon(promotions: ParseObject) {
        presenter.storeCouponId(promotions.objectId, null)
    }

    fun releasePresenter() {
        presenter.clearCouponSession()
    }

    /**
     * Each constant supplies a key string and a title resource.
     */
    enum class CouponType {
        Active {
            override val value: String
                get() = CouponsListFragment.ACTIVE_KEY
            override val titleRes: Int
                get() = R.string.active
        };

        abstract val value: String
        abstract val titleRes: Int
    }

    companion object {
        const val TYPE_KEY = "TYPE"
        const val TAG = "CouponsListFragment"
        private const val ACTIVE_KEY = "active"
    }
}
