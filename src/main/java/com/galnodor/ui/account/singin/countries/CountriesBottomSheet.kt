/*
 * Shows the selectable country list in a full-height bottom sheet, filters it by typed text and
 * reports the chosen country to its host activity. The host must implement InteractionListener,
 * which onAttach checks. onViewCreated builds the presenter from the application's session
 * manager. Each onResume shows the loading view and asks the presenter to load, and the presenter
 * answers through showCountries. That method installs a new adapter whose item clicks notify the
 * listener and close the sheet. Search text goes to that adapter's filter once it exists.
 */
package com.galnodor.ui.account.singin.countries

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.galnodor.MobAppsApplication
import com.galnodor.databinding.CountrySearchBinding
import com.galnodor.models.Country
import com.galnodor.ui.adapter.CountryAdapter
import com.galnodor.utils.ViewUtils

class CountriesBottomSheet : BottomSheetDialogFragment(), CountriesView {
    companion object {
        const val TAG = "CountriesBottomSheet"
    }

    /**
     * Assigned in onViewCreated when an activity is present, and onResume relies on it being set
     * by then.
     */
    private lateinit var presenter: CountriesPresenter
    /**
     * Replaced on every showCountries, and the text watcher checks isInitialized because typing
     * can happen before the first load.
     */
    private lateinit var countriesAdapter: CountryAdapter
    private var listener: InteractionListener? = null
    private var binding: CountrySearchBinding? = null
    /**
     * Throws if read before onCreateView has set the binding.
     */
    private val mBinding get() = binding!!

    override fun showCountries(countries: List<Country>) {
        // The loading container is hidden once countries arrive, and shown in onResume before
        // loading starts.
        hideLoading()
        // The adapter is rebuilt over the full list on each call, so text typed earlier is not
        // applied to the new list.
        this.countriesAdapter = CountryAdapter(countries) {
            listener?.onCountrySelected(it)
            dialog?.dismiss()
        }
        with(mBinding) {
            countriesList.run {
                layoutManager = LinearLayoutManager(requireContext())
                adapter = countriesAdapter
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is InteractionListener) {
            this.listener = context
        } else {
            // Throws Error rather than an Exception, so a host without InteractionListener fails
            // at attach time instead of when a country is tapped.
            throw Error("The activity must implement CountriesBottomSheet.InteractionListener")
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        binding = CountrySearchBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDetach() {
        super.onDetach()
        // After detach, a tap in the list still dismisses the dialog but reports to no one,
        // because the adapter calls listener?.
        listener = null
    }

    override fun onResume() {
        super.onResume()
        showLoading()
        // This runs on every resume, for example after returning to the app, so the list is
        // reloaded and the adapter replaced each time.
        presenter.loadCountries()
    }

    override fun onStart() {
        super.onStart()
        // Open the sheet fully expanded and stretched to the parent's height
        dialog?.let {
            // The dialog that BottomSheetDialogFragment creates is a BottomSheetDialog, which
            // exposes the design_bottom_sheet container.
            val bottomSheetDialog = it as BottomSheetDialog
            val parentLayout = bottomSheetDialog.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
            )
            // Clears the container's background, so only the inflated layout draws one.
            parentLayout?.setBackgroundResource(android.R.color.transparent)
            // Throws if the design_bottom_sheet view is not found.
            val behaviour = BottomSheetBehavior.from(parentLayout!!)
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
            val layoutParams = parentLayout.layoutParams
            layoutParams.height = -1
            parentLayout.layoutParams = layoutParams
        }
    }

    override fun onViewCreated(view: View,
                               savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        activity?.let { activity ->
            val sessionManager = (activity
                .application as MobAppsApplication).sessionManager
            presenter = CountriesPresenter(this, sessionManager)
        }
        setupListeners()
    }

    private fun setupListeners() {
        with(mBinding) {
            closeButton.setOnClickListener {
                onCloseClicked(it)
            }
            searchCountryInput.addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(s: Editable) = Unit
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int,
                                               after: Int) = Unit
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    if (::countriesAdapter.isInitialized) {
                        // Android's Filter runs the filtering off the main thread and publishes
                        // the narrowed list on the main thread.
                        countriesAdapter.filter.filter(s)
                    }
                }
            })
        }
    }

    private fun showLoading() {
        ViewUtils.show(mBinding.loadingView)
    }

    private fun hideLoading() {
        ViewUtils.hide(mBinding.loadingView)
    }

    private fun onCloseClicked(view: View) {
        dismiss()
    }

    /**
     * Implemented by the host activity, and LoginActivity uses it to pass the country to the
     * sign-in screen.
     */
    interface InteractionListener {
        fun onCountrySelected(country: Country)
    }
}
