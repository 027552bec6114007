/*
 * Hosts a tabbed pager of driver lists with back and help buttons. On view creation it builds a
 * DriverPresenter from the application's sessionManager and calls showDriverConfig. When a config
 * arrives through selectDriver, the fragment builds the pager adapter and links the tab strip to
 * the pager. Tab titles and the help dialog both come from the adapter's tab key for a position,
 * mapped through ListType. onCreateView must set the binding before any of this runs.
 */
package com.galnodor.ui.drivers

import android.app.AlertDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.databinding.TabbedPagerBinding
import com.galnodor.ui.adapter.DriversPagerAdapter
import com.galnodor.ui.drivers.DriverListFragment.ListType
import com.galnodor.utils.ViewUtils

class DriverFragment : Fragment(), DriverSelectionView {
    private lateinit var presenter: DriverPresenter<DriverSelectionView>
    private var dialog: AlertDialog? = null
    private var binding: TabbedPagerBinding? = null
    /**
     * Non-null view of the binding; it throws if used before onCreateView assigns it.
     */
    private val requireBinding get() = binding!!
    private var adapter: DriversPagerAdapter? = null

    /**
     * Maps a displayed tab title back to its explanation by comparing it with the resolved title
     * strings. Any other title gives null, which means no dialog.
     */
    private fun findMessageResIdForTitle(title: String): Int? {
        return when (title) {
            getString(R.string.favorite_drivers_title) -> R.string.favorite_drivers_message
            getString(R.string.blacklist_title) -> R.string.blacklist_message
            else -> null
        }
    }

    /**
     * Returns null when no adapter has been set yet or when the tab key is neither list type, so
     * that tab gets no text.
     */
    private fun getTitleForTab(position: Int): String? {
        return when (adapter?.getTabKey(position)) {
            ListType.FavoriteList.key -> getString(ListType.FavoriteList.titleRes)
            ListType.BlackList.key -> getString(ListType.BlackList.titleRes)
            else -> null
        }
    }

    private fun onBackClick(@Suppress("UNUSED_PARAMETER") view: View) {
        @Suppress("DEPRECATION")
        activity?.onBackPressed()
    }

    private fun onInfoClick(@Suppress("UNUSED_PARAMETER") view: View) {
        showInfoDialog()
    }

    /**
     * Builds the help dialog for the selected tab, but only shows it when that tab's title maps to
     * a message.
     */
    private fun showInfoDialog() {
        val ctx = this.context ?: return
        ViewUtils.runWithContext(ctx) { context ->
            AlertDialog.Builder(context).apply {
                val title = getTitleForTab(requireBinding.tabLayout.selectedTabPosition)
                setTitle(title)
                title?.let(::findMessageResIdForTitle)?.also { messageId ->
                    setMessage(messageId)
                    setPositiveButton(R.string.ok) { dlg, _ -> dlg.dismiss() }
                    // Dismisses a dialog that is still showing before replacing the field, so at
                    // most one tracked help dialog stays on screen.
                    if (dialog?.isShowing == true) {
                        dialog?.dismiss()
                    }
                    dialog = create()
                    dialog?.show()
                }
            }
        }
    }

    private fun bindTabTitle(tab: TabLayout.Tab, position: Int) {
        tab.text = getTitleForTab(position)
    }

    /**
     * Each call creates a new adapter and attaches a new TabLayoutMediator for it.
     */
    override fun selectDriver(config: DriverPresenter.DriverConfig) {
        DriversPagerAdapter(this, config).also { iAdapter ->
            adapter = iAdapter
            requireBinding.also { viewBinding ->
                viewBinding.viewPager.adapter = iAdapter
                // The mediator calls bindTabTitle once per page position to fill in the tab text.
                TabLayoutMediator(viewBinding.tabLayout, viewBinding.viewPager, ::bindTabTitle).attach()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TabbedPagerBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter is only created when an activity is attached; showDriverConfig on the next
        // line relies on it having been set.
        activity?.also { presenter = DriverPresenter(this, (it.application as MobAppsApplication).sessionManager) }
        presenter.showDriverConfig()
        bindClickListeners()
    }

    /**
     * Needs the binding, so it is only valid after onCreateView.
     */
    fun bindClickListeners() {
        requireBinding.also { viewBinding ->
            with(viewBinding) {
                backButton.setOnClickListener(::onBackClick)
                helpButton.setOnClickListener(::onInfoClick)
            }
        }
    }
}
