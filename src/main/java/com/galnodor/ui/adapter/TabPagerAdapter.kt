/*
 * Backs a FragmentPagerAdapter with a list of TabItem entries, using each entry as the page
 * fragment and its title resource id as the tab label; only the current page reaches the resumed
 * state.
 */
package com.galnodor.ui.adapter

import android.content.Context
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

open class TabPagerAdapter(
    fm: FragmentManager,
    private val context: Context,
    private val fragments: List<TabItem>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment {
        // Every TabItem must also be a Fragment, or this cast throws ClassCastException.
        return fragments[position] as Fragment
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.getString(fragments[position].title)
    }

    override fun getCount(): Int {
        return fragments.size
    }

    interface TabItem {

        val title: Int

    }
}
