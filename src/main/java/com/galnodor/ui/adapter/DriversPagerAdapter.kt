/*
 * Builds the driver list tabs from the configuration. It has a favorites page and a black list
 * page, each present only when its flag is on.
 */
package com.galnodor.ui.adapter

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.galnodor.ui.drivers.DriverListFragment
import com.galnodor.ui.drivers.DriverPresenter

class DriversPagerAdapter(fragment: Fragment, config: DriverPresenter.DriverConfig) : FragmentStateAdapter(fragment) {

    private val fragmentFactories: ArrayList<() -> Fragment> = ArrayList<() -> Fragment>().apply {
        // The order is fixed as favorites before black list, so positions shift with the flags.
        // With only the black list enabled, position 0 is the black list, and with both flags off
        // there are no pages.
        if (config.isFavoriteListEnabled) add {
            newDriversFragment(DriverListFragment.ListType.FavoriteList)
        }
        if (config.isBlackListEnabled) add {
            newDriversFragment(DriverListFragment.ListType.BlackList)
        }
    }

    private fun newDriversFragment(listType: DriverListFragment.ListType) = DriverListFragment().apply {
        arguments = Bundle().apply {
            putSerializable("TYPE", listType)
        }
    }

    fun getTabKey(position: Int): String? {
        with(fragmentFactories[position]()) {
            return when (this) {
                is DriverListFragment -> this.getListType()
                else -> null
            }
        }
    }

    override fun createFragment(position: Int): Fragment = fragmentFactories[position]()

    override fun getItemCount(): Int = fragmentFactories.size

}
