/*
 * Backs a ViewPager2 of coupon lists hosted by an activity. It holds a single page, the active
 * coupons list, whose fragment gets the coupon type and the latitude and longitude as arguments.
 */
package com.galnodor.ui.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.galnodor.ui.coupons.CouponsListFragment
import com.parse.ParseObject

class CouponsPagerAdapter(val fragment: FragmentActivity, lat: Double, lon: Double) : FragmentStateAdapter(fragment) {

    private val fragmentFactories: ArrayList<() -> Fragment> = ArrayList<() -> Fragment>().apply {
        add {
            newCouponsFragment(CouponsListFragment.CouponType.Active, lat, lon)
        }
    }

    private fun newCouponsFragment(type: CouponsListFragment.CouponType, lat: Double, lon: Double) = CouponsListFragment().apply {
        arguments = Bundle().apply {
            putSerializable("TYPE", type)
            putDouble("lat", lat)
            putDouble("lng", lon)
        }
    }

    /**
     * Pushes a coupon to every coupon list fragment held by the activity's fragment manager, and
     * that includes the pager's pages.
     */
    fun propagateCoupon(coupon: ParseObject) {
        fragment.supportFragmentManager.fragments.forEach { fragment ->
            if (fragment is CouponsListFragment) {
                fragment.addCoupon(coupon)
            }
        }
    }

    override fun createFragment(position: Int): Fragment = fragmentFactories[position]()

    fun getFragmentKey(position: Int): String? {
        // Builds a fresh fragment for the position only to read its type. That instance is never
        // added to the pager.
        with(fragmentFactories[position]()) {
            return when (this) {
                is CouponsListFragment -> this.getType()
                else -> null
            }
        }
    }

    override fun getItemCount(): Int = fragmentFactories.size

}
