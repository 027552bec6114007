package com.galnodor.ui.coupons

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import com.google.android.material.tabs.TabLayoutMediator
import com.galnodor.R
import com.galnodor.databinding.CodeboxPageBinding
import com.galnodor.ui.adapter.CouponsPagerAdapter
import com.galnodor.ui.base.BaseActivity
import com.galnodor.utils.ViewUtils
import com.parse.ParseObject

/**
 * Shows the coupon screen. It reads optional coordinates and a prefilled code from the intent,
 * then asks the presenter to revalidate a saved code. showExpired builds the tab pager and the
 * submit handler. A non-empty code shows the loader and goes to the presenter with the
 * coordinates, and the presenter answers through the CouponDetailView callbacks. showCoupon
 * restores the content and passes the result to the pager adapter.
 */
class CouponsActivity : BaseActivity(), CouponDetailView {
    private lateinit var presenter: CouponsPresenter<CouponDetailView>
    private var adapter: CouponsPagerAdapter? = null
    private var dialog: AlertDialog? = null
    /**
     * Both coordinates stay at 0.0 when the intent lacks the extra, so a missing location is sent
     * as 0.0, 0.0.
     */
    private var latitude = 0.0
    private var longitude = 0.0
    /**
     * getStringExtra can return null, and in that case the input is not prefilled.
     */
    private var coupon: String? = ""
    private lateinit var binding: CodeboxPageBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CodeboxPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (intent.hasExtra("lat")) {
            latitude = intent.getDoubleExtra("lat", 0.0)
        }
        if (intent.hasExtra("lng")) {
            longitude = intent.getDoubleExtra("lng", 0.0)
        }
        if (intent.hasExtra("coupon")) {
            coupon = intent.getStringExtra("coupon")
        }
        presenter = CouponsPresenter(this, app.sessionManager)
        presenter.revalidateSavedCode(latitude, longitude)
        // showExpired is also a view callback; each call creates a new adapter and attaches a new
        // tab mediator.
        showExpired()
    }

    private fun getStatusTitle(position: Int): String? {
        // Only the Active coupon key maps to a title; any other key returns null, leaving that tab
        // without text.
        when (adapter?.getFragmentKey(position)) {
            CouponsListFragment.CouponType.Active.value -> return getString(CouponsListFragment.CouponType.Active.titleRes)
        }
        return null
    }

    override fun showProgress(title: Int, message: Int) {
        // A dialog that is still showing is kept rather than stacked; a dismissed or absent one is
        // replaced by a new non-cancelable dialog.
        if (dialog == null || !dialog!!.isShowing) {
            dialog = AlertDialog.Builder(this, R.style.AlertDialogProgress)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(R.string.ok, null)
                .setCancelable(false)
                .show()
        }
    }

    override fun showCoupon(coupon: ParseObject) {
        showRedeemed()
        adapter?.propagateCoupon(coupon)
    }

    override fun showRedeemed() {
        ViewUtils.hide(binding!!.loader)
        ViewUtils.show(binding!!.content)
        binding.input.setText("")
    }

    override fun showExpired() {
        // Both coordinates are non-null doubles, so the let chain always runs and an adapter is
        // always built from the current latitude and longitude.
        adapter = latitude?.let { longitude?.let { it1 -> CouponsPagerAdapter(this, it, it1) } }
        binding?.viewPager?.adapter = adapter
        val tabLayoutMediator = TabLayoutMediator(binding.tabs, binding.viewPager) { tab, position ->
            tab.text = getStatusTitle(position)
        }
        tabLayoutMediator.attach()
        binding?.backButton?.setOnClickListener {onBackPressed() }
        if (coupon != null) {
            binding.input.setText(coupon)
        }
        binding?.submitButton?.setOnClickListener {
            // Only emptiness is checked; any text, even spaces, is submitted, and validity is left
            // to the presenter.
            if (binding.input.text.length > 0) {
                showLoading()
                presenter.validateCoupon(
                    latitude,
                    longitude,
                    binding.input.text.toString()
                )
            } else {
                // Empty input opens the dialog instead of calling the presenter.
                showProgress(
                    R.string.invalid_coupon_message,
                    R.string.invalid_coupon
                )
            }
        }
    }

    /**
     * Swaps the content for the loader; showRedeemed swaps them back.
     */
    fun showLoading() {
        ViewUtils.show(binding!!.loader)
        ViewUtils.invisible(binding!!.content)
    }
}
