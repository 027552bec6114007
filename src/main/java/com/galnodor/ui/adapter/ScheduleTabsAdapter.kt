/*
 * Gives a ViewPager2 the pre-built fragments from the given list, one page per entry, returned by
 * position.
 */
package com.galnodor.ui.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ScheduleTabsAdapter(fa: FragmentActivity, private val fragments: List<Fragment>) : FragmentStateAdapter(fa) {

    override fun createFragment(position: Int): Fragment {

        return fragments[position]
    }

    override fun getItemCount(): Int {
        return fragments.size
    }
}
