/*
 * Shows one list of drivers, either favorites or the blacklist, chosen by a ListType passed as a
 * serializable argument under TYPE_KEY. On view creation it shows a touch-blocking loading overlay
 * and asks DriverPresenter to load the list by that type's key. The view callbacks showDrivers,
 * showEmpty and showCount each hide the overlay first. Tapping a driver opens a confirmation, and
 * confirming shows loading again and asks the presenter to remove that driver under the same key.
 * A ViewFlipper switches between the list and the empty view.
 */
package com.galnodor.ui.drivers

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.databinding.DriverListBinding
import com.galnodor.models.Driver
import com.galnodor.ui.adapter.DriversAdapter
import com.galnodor.utils.ViewUtils

class DriverListFragment : Fragment(), DriverListView {
    companion object {
        private const val FAVORITE_DRIVERS_KEY = "favoriteDrivers"
        private const val BLACK_LIST_KEY = "blackList"
        const val TYPE_KEY = "TYPE"
    }

    /**
     * Each type pairs an icon, a title resource and a key. The key is what the presenter receives
     * and what DriverFragment matches tabs against.
     */
    enum class ListType(val iconRes: Int, @StringRes val titleRes: Int, val key: String) {
        BlackList(R.drawable.outline_block_24, R.string.blacklist_title, BLACK_LIST_KEY),
        FavoriteList(R.drawable.outline_favorite_border_24, R.string.favorite_drivers_title, FAVORITE_DRIVERS_KEY)
    }

    private var adapter: DriversAdapter? = null
    private var dialog: AlertDialog? = null
    private var binding: DriverListBinding? = null
    private val requireBinding get() = binding!!
    private lateinit var presenter: DriverPresenter<DriverListView>

    /**
     * Clears FLAG_NOT_TOUCHABLE so the window accepts input again. Every showLoading needs a
     * matching call here, or the screen stays unresponsive.
     */
    private fun hideLoading() {
        requireBinding.also { viewBinding ->
            ViewUtils.hide(viewBinding.loadingContainer)
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
        }
    }

    /**
     * Flags and mask are the same value, so only the not-touchable bit changes while the request
     * runs.
     */
    private fun showLoading() {
        requireBinding.also { viewBinding ->
            ViewUtils.show(viewBinding.loadingContainer)
            activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
            )
        }
    }

    /**
     * A null list switches to the empty view. A non-null list, even an empty one, gets a fresh
     * adapter.
     */
    override fun showDrivers(listDrivers: List<Driver>?) {
        hideLoading()
        requireBinding.also { viewBinding ->
            if (listDrivers != null) {
                adapter = DriversAdapter(listDrivers) { selected ->
                    if (dialog?.isShowing != true) {
                        dialog = AlertDialog.Builder(requireContext(), R.style.AlertDialog)
                            .setTitle(getString(R.string.confirmation))
                            .setMessage(getString(R.string.delete_message))
                            .setPositiveButton(R.string.ok) { _, _ ->
                                showLoading()
                                // The type is read again when the user confirms. Without the
                                // argument no removal is requested.
                                val listType = arguments?.getSerializable(TYPE_KEY) as ListType?
                                listType?.also { presenter.removeDriver(selected, it.key) }
                            }
                            .setNegativeButton(R.string.cancel, null)
                            .setCancelable(false)
                            .show()
                    }
                }
                val layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                with(viewBinding.driverList) {
                    setLayoutManager(layoutManager)
                    // Qualified because inside with(...) a bare adapter would mean the
                    // RecyclerView's own property.
                    adapter = this@DriverListFragment.adapter
                }
                // Leave the empty view if it is currently displayed
                viewBinding.viewFlipper.takeIf { it.currentView?.id == R.id.driver_list_empty }
                    ?.showPrevious()
            } else showEmpty()
        }
    }

    /**
     * Ends loading and shows the given string resource as a long toast.
     */
    override fun showCount(@StringRes messageCode: Int) {
        hideLoading()
        this.context?.also {
            ViewUtils.runWithContext(it) { context ->
                Toast.makeText(context, messageCode, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Advances the flipper by one child. showDrivers steps back only when the current child is
     * driver_list_empty.
     */
    override fun showEmpty() {
        hideLoading()
        requireBinding.also { viewBinding ->
            viewBinding.viewFlipper.showNext()
        }
    }

    /**
     * The key of this fragment's list type, or null when no type argument was given.
     */
    fun getListType(): String? {
        return (arguments?.getSerializable(TYPE_KEY) as ListType?)?.key
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DriverListBinding.inflate(inflater, container, false)
        return requireBinding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.also { presenter = DriverPresenter(this, (it.application as MobAppsApplication).sessionManager) }
        (arguments?.getSerializable(TYPE_KEY) as ListType?)?.also {
            showLoading()
            presenter.loadDriverList(it.key)
        }
    }
}
