/*
 * Lets the user pick a ride's origin, destination and up to two intermediate stops, from
 * favorites, from autocomplete suggestions, or by placing a pin in SearchOnMap. onCreate builds a
 * SearchPresenter, and the presenter answers through the SearchView callbacks (showPage,
 * showResults, showSelection, setLoading, showSuggestions, showEmpty). Those callbacks fill the
 * list and the Address2 fields held here. actualFieldSelected is the shared state that decides
 * which input a query is read from and which Address2 a chosen result is stored in. Once the stops
 * are complete, handleWaypoints passes them to the presenter, and showSuggestions or showEmpty
 * then starts RideRequestActivity and finishes this screen. In origin-only mode, a chosen origin
 * is returned as the activity result instead.
 */
package com.galnodor.ui.search

import android.app.AlertDialog
import android.content.Intent
import android.location.Address
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.google.android.gms.maps.model.LatLng
import com.google.android.libraries.places.api.Places
import com.google.android.libraries.places.api.model.AutocompleteSessionToken
import com.google.android.libraries.places.api.net.PlacesClient
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.LogManager
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.databinding.AddressSearchBinding
import com.galnodor.models.Address2
import com.galnodor.ui.adapter.AddressAdapter
import com.galnodor.ui.adapter.FavoriteAdapter
import com.galnodor.ui.adapter.ValueCallback
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.riderequest.RideRequestActivity
import com.galnodor.utils.Debouncer
import com.galnodor.utils.DialogBuilder
import com.galnodor.utils.ParseKeys
import com.galnodor.utils.TutorialSpotlight
import com.galnodor.utils.ViewUtils

class SearchActivity : BaseActivity(), SearchView {
    private lateinit var presenter: SearchPresenter
    /**
     * Set to true only when the launching intent carries ADDRESS_REQUEST_CODE. In that mode the
     * destination and waypoint UI is hidden, and picking an origin finishes the activity with the
     * result instead of moving on to the destination.
     */
    private var originSearch: Boolean = false
    /**
     * Stays null unless the view type is Google autocomplete or state is being restored. It is
     * saved under "token" and handed to the presenter whenever it changes.
     */
    private var sessionToken: AutocompleteSessionToken? = null
    private var placesClient: PlacesClient? = null
    /**
     * Kept so that showConfirmDialog can skip building a second dialog while one is already
     * showing, and so the change button can dismiss it.
     */
    private  var dialog: AlertDialog? = null
    private lateinit var binding: AddressSearchBinding
    /**
     * For each of these four addresses, a null location means "not chosen yet". Every branch below
     * tests location, not id, to decide whether a stop is set.
     */
    private var origin: Address2 = Address2()
    private var destination: Address2 = Address2()
    private var firstWaypoint: Address2 = Address2()
    private var lastWaypoint: Address2 = Address2()

    /**
     * Chooses the suggestion provider. The *_AUTOCOMPLETE_ types search while the user types and
     * hide the search button; any other value keeps the manual search button. The value is read
     * from the "viewType" intent extra in readIntentExtras.
     */
    private var viewType: String = GOOGLE_SAMPLE_TYPE
    /**
     * Holds one of the four *_FIELD constants and starts on DESTINATION_FIELD. search reads its
     * query from the input named here. showSelection, showPage and onActivityResult decide by it
     * where a chosen address goes.
     */
    private var actualFieldSelected: String = DESTINATION_FIELD

    /**
     * Every text watcher invokes this handler with the current viewType, not with the typed text.
     * The argument becomes search's provider type, and search reads the query itself from the
     * field named by actualFieldSelected.
     */
    private val queryChangeHandler: (String) -> Unit = Debouncer().debounce { query -> search(query) }

    /**
     * Runs only when a field gains focus (status true). The focused container is drawn at full
     * alpha and the other three at half. The else branch covers DESTINATION_FIELD. When focus
     * moves to a different field than the recorded one, fillAddressFields first rewrites the
     * origin and destination texts from the stored addresses.
     */
    private fun changeBackgroundView(inputType: String, status: Boolean) {
        Log.d(TAG, "changeBackgroundView:")
        if (!status) {
            return
        }
        // This comparison must run before the caller updates actualFieldSelected; otherwise the
        // field switch would never be detected.
        if (actualFieldSelected != inputType)
            fillAddressFields(origin, destination)


        when (inputType) {
            ORIGIN_FIELD -> {
                binding.txtContainerOriginAddress.alpha = 1.0f
                binding.txtContainerDestinationAddress.alpha = 0.5f
                binding.txtContainerFirstWaypoint.alpha = 0.5f
                binding.txtContainerLastWaypoint.alpha = 0.5f
            }
            FIRST_WAYPOINT_FIELD -> {
                binding.txtContainerDestinationAddress.alpha = 0.5f
                binding.txtContainerOriginAddress.alpha = 0.5f
                binding.txtContainerFirstWaypoint.alpha = 1.0f
                binding.txtContainerLastWaypoint.alpha = 0.5f
            }
            LAST_WAYPOINT_FIELD -> {
                binding.txtContainerDestinationAddress.alpha = 0.5f
                binding.txtContainerOriginAddress.alpha = 0.5f
                binding.txtContainerFirstWaypoint.alpha = 0.5f
                binding.txtContainerLastWaypoint.alpha = 1.0f
            }
            else -> {
                binding.txtContainerDestinationAddress.alpha = 1.0f
                binding.txtContainerOriginAddress.alpha = 0.5f
                binding.txtContainerFirstWaypoint.alpha = 0.5f
                binding.txtContainerLastWaypoint.alpha = 0.5f
            }
        }
    }

    /**
     * Relabels the stops according to which waypoint containers are visible. With only the first
     * waypoint shown, the destination input becomes the first stop and the first waypoint input
     * becomes the last stop. With both shown, the first waypoint input becomes the second stop and
     * the last waypoint input becomes the last stop. With none shown, the destination keeps its
     * destination hint and pin icon.
     */
    private fun updateWaypointHints() {
        val drawableEnd =
            if (binding.txtContainerFirstWaypoint.visibility == View.VISIBLE) {
                binding.txtContainerDestinationAddress.hint = getString(R.string.first_stop_hint)
                ContextCompat.getDrawable(this, R.drawable.ic_pin_first_stop)
            } else {
                binding.txtContainerDestinationAddress.hint = getString(R.string.destination_address_hint)
                ContextCompat.getDrawable(this, R.drawable.ic_pin_destiny)
            }
        binding.txtContainerDestinationAddress.startIconDrawable = drawableEnd
        if(binding.txtContainerLastWaypoint.visibility == View.VISIBLE) {
            binding.txtContainerFirstWaypoint.hint = getString(R.string.second_stop_hint)
            binding.txtContainerLastWaypoint.hint = getString(R.string.last_stop_hint)
        } else {
            binding.txtContainerFirstWaypoint.hint = getString(R.string.last_stop_hint)
        }
    }

    /**
     * Moves focus one step along destination → first waypoint → last waypoint, and only into a
     * container that is currently visible. Focus never wraps around. From LAST_WAYPOINT_FIELD or
     * ORIGIN_FIELD, or when the next container is hidden, nothing changes.
     */
    private fun advanceToNextWaypointField() {
        if (actualFieldSelected == DESTINATION_FIELD && binding.txtContainerFirstWaypoint.visibility == View.VISIBLE) {
            binding.txtInputFirstWaypoint.requestFocus()
            actualFieldSelected = FIRST_WAYPOINT_FIELD
            changeBackgroundView(actualFieldSelected,true)
            return
        }

        if (actualFieldSelected == FIRST_WAYPOINT_FIELD && binding.txtContainerLastWaypoint.visibility == View.VISIBLE) {
            binding.txtInputLastWaypoint.requestFocus()
            actualFieldSelected = LAST_WAYPOINT_FIELD
            changeBackgroundView(actualFieldSelected,true)
        }
    }

    /**
     * Reads the launch extras into origin, the screen mode and viewType. It needs binding and
     * presenter to exist already, so onCreate calls it after both are set up.
     */
    private fun readIntentExtras() {
        // The location is set only when both "lat" and "lng" are present, so a lone coordinate is
        // ignored and the 0.0 defaults are never used.
        if (intent.hasExtra("lat") && intent.hasExtra("lng")) {
            origin.location = LatLng(
                    intent.getDoubleExtra("lat", 0.0), intent.getDoubleExtra("lng", 0.0))

        }
        var hereMapsToken: String? = null
        if (intent.hasExtra("hereMapsToken"))
            hereMapsToken = intent.getStringExtra("hereMapsToken")

        if (intent.hasExtra("originAddress")) {
            val address = intent.getParcelableExtra<Address>("originAddress")
            address?.let {
                // Prefers the street name (thoroughfare) as the short label and falls back to
                // featureName when the street is null or empty. This id is the text that
                // fillAddressFields later puts into the origin input.
                origin.id =
                        if (it.thoroughfare.isNullOrEmpty())
                            it.featureName
                        else it.thoroughfare
                origin.name = it.getAddressLine(0)
                origin.city = it.adminArea
                origin.neighborhood = it.subAdminArea
                origin.reference = it.subLocality
            }
        }

        // A missing "requestCode" reads as 0, which falls into the normal flow: origin plus
        // destination, with focus on the destination.
        when (intent.getIntExtra("requestCode", 0)) {
            ADDRESS_REQUEST_CODE -> {
                // Origin-only mode hides the destination input and the add-stop button, so
                // waypoints cannot be added here.
                originSearch = true
                ViewUtils.hide(binding.btnNewWaypoint)
                ViewUtils.hide(binding.txtContainerDestinationAddress)
                binding.pageToolbarTitle.text = getString(R.string.where_is_origin_title)
                binding.txtContainerOriginAddress.requestFocus()
                actualFieldSelected = ORIGIN_FIELD
                changeBackgroundView(actualFieldSelected, true)

            }
            else -> {
                binding.pageToolbarTitle.text = getString(R.string.where_are_you_going_title)
                fillAddressFields(origin, destination)
                binding.txtContainerDestinationAddress.requestFocus()
                changeBackgroundView(DESTINATION_FIELD, true)
                actualFieldSelected = DESTINATION_FIELD
            }
        }
        // A blank or missing "viewType" leaves the GOOGLE_SAMPLE_TYPE default in place.
        if (intent.hasExtra("viewType")) {
            val cc = intent.getStringExtra("viewType")
            if (!cc.isNullOrBlank()) {
                intent.getStringExtra("viewType")?.let { viewType = it }
            }
        }
        // The presenter is configured only when the origin has a location. Without the lat/lng
        // extras, setConfigs is skipped.
        origin.location?.let { it ->
            presenter.setConfigs(it, getString(R.string.server_country_config), hereMapsToken, originSearch)
        }
    }

    /**
     * Stores a chosen address into the slot for the focused field and decides what happens next.
     * For the destination with no waypoint fields shown, the ride is requested at once. When the
     * visible waypoints all have locations, the presenter validates them, which can lead to the
     * confirm dialog through setLoading. Otherwise focus moves to the next stop.
     */
    private fun applySelectedAddress(address: Address2) {
        if (actualFieldSelected == DESTINATION_FIELD) {
            destination = address

            if (binding.txtContainerLastWaypoint.visibility != View.VISIBLE &&
                binding.txtContainerFirstWaypoint.visibility != View.VISIBLE) {
                handleWaypoints()
                return
            }
        }
        if (actualFieldSelected == FIRST_WAYPOINT_FIELD) {
            firstWaypoint = address
        }  else if (actualFieldSelected == LAST_WAYPOINT_FIELD) {
            lastWaypoint = address
        }

        // Example: both waypoint fields are visible and only firstWaypoint has a location. The
        // first clause fails because the last field is visible, and the second fails because
        // lastWaypoint.location is null, so focus advances to the last waypoint instead of
        // validating.
        if ((binding.txtContainerFirstWaypoint.visibility == View.VISIBLE &&
                    binding.txtContainerLastWaypoint.visibility != View.VISIBLE &&
                        firstWaypoint.location != null) ||
            (binding.txtContainerFirstWaypoint.visibility == View.VISIBLE &&
                        binding.txtContainerLastWaypoint.visibility == View.VISIBLE &&
                        firstWaypoint.location != null &&
                        lastWaypoint.location != null) ) {
            presenter.validateWaypoints(destination, firstWaypoint, lastWaypoint)
        } else {
            advanceToNextWaypointField()
        }
    }

    /**
     * Adds the stops to the presenter in route order (destination, first, last), skipping any
     * without a location, and then asks it to request the ride. The presenter's answer arrives
     * through showSuggestions or showEmpty.
     */
    private fun handleWaypoints() {
        Log.d(TAG, "handleWaypoints: ")
        destination.location?.let {
            presenter.addWaypoint(destination)
        }
        firstWaypoint.location?.let {
            presenter.addWaypoint(firstWaypoint)
        }
        lastWaypoint.location?.let {
            presenter.addWaypoint(lastWaypoint)
        }

        if (firstWaypoint.location != null) {
            LogManager.logEvent("add_multiple_destiny")
        }
        presenter.requestRide()
    }

    private fun showResultsList() {
        ViewUtils.show(binding.listSearch)
        ViewUtils.hide(binding.emptyResultsContainer)
    }

    /**
     * The search button comes back only for the non-autocomplete types. setupListeners hides it
     * for the autocomplete types, and this check keeps it hidden there.
     */
    private fun hideSearchLoading() {
        ViewUtils.hide(binding.searchLoading)
        if (viewType != GOOGLE_AUTOCOMPLETE_TYPE && viewType != MAPBOX_AUTOCOMPLETE_TYPE && viewType != HERE_MAPS_AUTOCOMPLETE_TYPE) {
            ViewUtils.show(binding.searchButton)
        }
    }

    /**
     * Auxiliar callbacks
     */
    private fun onRemoveWaypointClicked(view: View) {
        ViewUtils.show(binding.btnRemoveWaypoint)
        presenter.nextWaypointIndex()
        if (binding.txtContainerFirstWaypoint.visibility == View.VISIBLE) {
            ViewUtils.fadeIn(binding.txtContainerLastWaypoint)
            ViewUtils.show(binding.txtContainerLastWaypoint)
            ViewUtils.fadeOut(view)
            ViewUtils.hide(view)
        } else {
            ViewUtils.fadeIn(binding.txtContainerFirstWaypoint)
            ViewUtils.show(binding.txtContainerFirstWaypoint)
        }
        // Hints are recomputed after the visibility changes, so the labels match the new number of
        // stops before focus moves on.
        updateWaypointHints()

        advanceToNextWaypointField()
    }

    /**
     * Bound to btnRemoveWaypoint and removes only the newest stop. With both waypoint fields
     * shown, it hides the last one and clears its location and text. With only the first shown, it
     * hides that field and this button. The first block leaves the last field's visibility
     * unchanged, so one click never removes both stops.
     */
    private fun onClearWaypointClicked(view: View) {
        presenter.previousWaypointIndex()
        if (binding.txtContainerFirstWaypoint.visibility == View.VISIBLE
                && binding.txtContainerLastWaypoint.visibility != View.VISIBLE) {
            ViewUtils.fadeOut(binding.txtContainerFirstWaypoint)
            ViewUtils.hide(binding.txtContainerFirstWaypoint)
            ViewUtils.fadeIn(binding.btnNewWaypoint)
            ViewUtils.show(binding.btnNewWaypoint)
            ViewUtils.fadeOut(view)
            ViewUtils.hide(view)
            firstWaypoint.location = null
            binding.txtInputFirstWaypoint.setText("")

        }
        if (binding.txtContainerLastWaypoint.visibility == View.VISIBLE) {
            ViewUtils.fadeOut(binding.txtContainerLastWaypoint)
            ViewUtils.hide(binding.txtContainerLastWaypoint)
            ViewUtils.fadeIn(binding.btnNewWaypoint)
            ViewUtils.show(binding.btnNewWaypoint)
            lastWaypoint.location = null
            binding.txtInputLastWaypoint.setText("")
        }
        updateWaypointHints()

        // When every waypoint field is gone and the destination input still has text, the ride is
        // requested straight away with the stored stops.
        if (binding.txtContainerLastWaypoint.visibility != View.VISIBLE
                && binding.txtContainerFirstWaypoint.visibility != View.VISIBLE
                && binding.txtInputDestinationAddress.text != null
                && binding.txtInputDestinationAddress.text!!.length > 0) {

            handleWaypoints()
        }
    }

    private fun onBackButtonClicked(view: View) {
        onBackPressed()
    }

    private fun onSearchButtonClicked(view: View) {
        search(viewType)
    }

    /**
     * updateFavoriteList runs before actualFieldSelected is reassigned, because it reloads
     * favorites only when the field actually changes. The other focus handlers keep the same
     * order.
     */
    private fun onFirstWaypointFocusChanged(v: View, hasFocus: Boolean) {
        binding.txtInputFirstWaypoint.hint = if(hasFocus) getString(R.string.enter_destination) else ""
        changeBackgroundView(FIRST_WAYPOINT_FIELD, hasFocus)
        updateFavoriteList(FIRST_WAYPOINT_FIELD,origin.location)
        actualFieldSelected = FIRST_WAYPOINT_FIELD
    }

    /**
     * NEXT only hides the keyboard and consumes the event. SEARCH runs a search with the current
     * viewType. Any other action returns false so the platform's default handling applies. The
     * three editor-action handlers below follow the same rules.
     */
    private fun onFirstWaypointEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
                ViewUtils.hideKeyboard(this)
                return true
            }
            EditorInfo.IME_ACTION_SEARCH -> {
                search(viewType)
                return true
            }
        }
        return false
    }

    private fun onLastWaypointFocusChanged(v: View, hasFocus: Boolean) {
        changeBackgroundView(LAST_WAYPOINT_FIELD, hasFocus)
        binding.txtInputLastWaypoint.hint = if(hasFocus) getString(R.string.enter_destination) else ""
        updateFavoriteList(LAST_WAYPOINT_FIELD,origin.location)
        actualFieldSelected = LAST_WAYPOINT_FIELD
    }

    private fun onLastWaypointEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
                ViewUtils.hideKeyboard(this)
                return true
            }
            EditorInfo.IME_ACTION_SEARCH -> {
                search(viewType)
                return true
            }
        }
        return false
    }

    /**
     * On gaining focus, the whole existing text is selected, so that typing replaces the previous
     * address instead of appending to it.
     */
    private fun onDestinationFocusChanged(v: View, hasFocus: Boolean){
        changeBackgroundView(DESTINATION_FIELD, hasFocus)
        binding.txtInputDestinationAddress.hint = if(hasFocus) getString(R.string.enter_destination) else ""
        updateFavoriteList(DESTINATION_FIELD,origin.location)
        actualFieldSelected = DESTINATION_FIELD

        val city = binding.txtInputDestinationAddress.text.toString()
        if (hasFocus && city.length > 0) {
            binding.txtInputDestinationAddress.setSelection(0, city.length)
        }
    }

    private fun onOriginFocusChanged(v: View, hasFocus: Boolean){
        changeBackgroundView(ORIGIN_FIELD, hasFocus)

        updateFavoriteList(ORIGIN_FIELD,origin.location)
        actualFieldSelected = ORIGIN_FIELD


        val city = binding.txtInputOriginAddress.text.toString()
        if (hasFocus && city.length > 0) {
            binding.txtInputOriginAddress.setSelection(0, city.length)
        }
    }

    private fun onOriginEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
                ViewUtils.hideKeyboard(this)
                return true
            }
            EditorInfo.IME_ACTION_SEARCH -> {
                search(viewType)
                return true
            }
        }
        return false
    }

    private fun onDestinationEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        when (actionId) {
            EditorInfo.IME_ACTION_NEXT -> {
                ViewUtils.hideKeyboard(this)
                return true
            }
            EditorInfo.IME_ACTION_SEARCH -> {
                search(viewType)
                return true
            }
        }
        return false
    }

    /**
     * Logic
     */


    private fun search(type: String) {
        if (binding.searchLoading.visibility == View.VISIBLE) {
            showToast(R.string.wait_loading_suggestions)
        } else {
            showLoading()
            val query = when (actualFieldSelected) {
                ORIGIN_FIELD -> binding.txtInputOriginAddress.text.toString()
                FIRST_WAYPOINT_FIELD -> binding.txtInputFirstWaypoint.text.toString()
                DESTINATION_FIELD -> binding.txtInputDestinationAddress.text.toString()
                LAST_WAYPOINT_FIELD -> binding.txtInputLastWaypoint.text.toString()
                else -> binding.txtInputOriginAddress.text.toString()
            }
            // The country comes from the device locale's country code, not from the origin
            // location. The last argument is false only when the origin field is being searched.
            val country = resources.configuration.locale.country
            presenter.autocomplete(country,query , type, actualFieldSelected != ORIGIN_FIELD)
        }
    }

    /**
     * Starts a debounced search only when the destination input is focused, characters were added
     * (count - before > 0) and the text is at least five characters long. Example: inserting one
     * character into "Main" gives length 5, count 1 and before 0, so the search fires; deleting a
     * character gives count 0 and before 1, so it does not.
     */
    private class DestinationTextWatcher(val binding: AddressSearchBinding, val activity: SearchActivity) : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if(s!= null && count - before > 0 && binding.txtInputDestinationAddress.isFocused
                    && s.length > 0 && s.length > 4) {
                activity.queryChangeHandler.invoke(activity.viewType)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Applies the same rule as DestinationTextWatcher to the origin input.
     */
    private class OriginTextWatcher(val binding: AddressSearchBinding, val activity: SearchActivity) : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if(s!= null && count - before > 0 && binding.txtInputOriginAddress.isFocused
                    && s.length > 0 && s.length > 4) {
                activity.queryChangeHandler.invoke(activity.viewType)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Applies the same rule to the last waypoint input.
     */
    private class LastWaypointTextWatcher(val binding: AddressSearchBinding, val activity: SearchActivity) : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if(s!= null && count - before > 0 && binding.txtInputLastWaypoint.isFocused
                    && s.length > 0 && s.length > 4) {
                activity.queryChangeHandler.invoke(activity.viewType)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Applies the same rule to the first waypoint input.
     */
    private class FirstWaypointTextWatcher(val binding: AddressSearchBinding, val activity: SearchActivity) : TextWatcher {
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if(s!= null && count - before > 0 && binding.txtInputFirstWaypoint.isFocused
                    && s.length > 0 && s.length > 4) {
                activity.queryChangeHandler.invoke(activity.viewType)
            }
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) { }

        override fun afterTextChanged(s: Editable?) {
        }
    }

    /**
     * Attached only for the autocomplete view types. Every watcher checks its own field's focus,
     * so text changed in an unfocused field triggers no search.
     */
    private fun attachSearchTextWatchers(binding: AddressSearchBinding) {
        binding.txtInputDestinationAddress.addTextChangedListener(DestinationTextWatcher(binding, this))
        binding.txtInputOriginAddress.addTextChangedListener(OriginTextWatcher(binding, this))
        binding.txtInputLastWaypoint.addTextChangedListener(LastWaypointTextWatcher(binding, this))
        binding.txtInputFirstWaypoint.addTextChangedListener(FirstWaypointTextWatcher(binding, this))
    }

    /**
     * Passes the current origin, destination, mode and focused field to SearchOnMap. The chosen
     * place comes back in onActivityResult under PLACE_ON_MAP_REQUEST_CODE. The view type and map
     * token are forwarded only if the launching intent had them.
     */
    private fun openPlaceOnMap() {
        Log.d(TAG, "setPlaceOnMap:")
        val intent = Intent(this, SearchOnMap::class.java)
        intent.putExtra("origin", origin)
        intent.putExtra("originSearch", originSearch)
        intent.putExtra("destination", destination)
        intent.putExtra("actualFieldSelected", actualFieldSelected)
        if (getIntent().hasExtra(ParseKeys.VIEW_TYPE)) {
            val viewType = getIntent().getStringExtra(ParseKeys.VIEW_TYPE)
            viewType?.let { intent.putExtra(ParseKeys.VIEW_TYPE, it) }
        }
        if (getIntent().hasExtra(ParseKeys.HERE_MAPS_TOKEN)) {
            val mToken = getIntent().getStringExtra(ParseKeys.HERE_MAPS_TOKEN)
            mToken?.let { intent.putExtra(ParseKeys.HERE_MAPS_TOKEN, it) }
        }
        startActivityForResult(intent, PLACE_ON_MAP_REQUEST_CODE)
    }

    /**
     * Writes the stored addresses' ids back into the inputs. A destination without a location
     * clears the destination text. An origin without a location leaves whatever text the origin
     * input already has.
     */
    private fun fillAddressFields(origin: Address2, destination: Address2) {
        if (destination.location != null) {
            binding.txtInputDestinationAddress.setText(destination.id.toString())
        } else {
            binding.txtInputDestinationAddress.setText("")
        }

        if (origin.location != null) {
            binding.txtInputOriginAddress.setText(origin.id.toString())
        }
    }

    /**
     * Shows a summary of the route before the ride is requested. With both waypoint fields
     * visible, the dialog lists first and last stops labelled second and last stop. With only the
     * first field visible, that single stop is labelled last stop. The request button runs
     * handleWaypoints, and the change button only dismisses the dialog.
     */
    private fun showConfirmDialog() {
        ViewUtils.runWithContext(this) {
            // The guard stops repeated setLoading(true) calls from stacking several dialogs on top
            // of each other.
            if (dialog?.isShowing == true) return@runWithContext
            val builder = DialogBuilder(this, layoutInflater).self()
            val dialogView = builder.setContentLayout(R.layout.dialog_request_with_waypoints)
            dialogView.findViewById<TextView>(R.id.etDepartureAddress)?.text = origin.id.toString()
            dialogView.findViewById<TextView>(R.id.etDestinationAddress)?.text = destination.id.toString()

            if (binding.txtContainerLastWaypoint.visibility == View.VISIBLE) {
                dialogView.findViewById<AppCompatTextView>(R.id.tvFirstWaypoint)?.let { tv ->
                    tv.text = getString(R.string.second_stop_hint)
                    tv.setTextColor(ContextCompat.getColor(it, R.color.yellow))
                    ViewUtils.show(tv)
                }
                dialogView.findViewById<TextView>(R.id.etFirstWaypoint)?.let { et ->
                    et.text = firstWaypoint.id.toString()
                    ViewUtils.show(et)
                }
                dialogView.findViewById<AppCompatTextView>(R.id.tvLastWaypoint)?.let { tv ->
                    tv.text = getString(R.string.last_stop_hint)
                    ViewUtils.show(tv)
                }
                dialogView.findViewById<TextView>(R.id.etLastWaypoint)?.let { et ->
                    et.text = lastWaypoint.id.toString()
                    ViewUtils.show(et)
                }
            } else {
                dialogView.findViewById<AppCompatTextView>(R.id.tvFirstWaypoint)?.let { tv ->
                    tv.text = getString(R.string.last_stop_hint)
                    tv.setTextColor(ContextCompat.getColor(it, R.color.yellow))
                    ViewUtils.show(tv)
                }
                dialogView.findViewById<TextView>(R.id.etFirstWaypoint)?.let { et ->
                    et.text = firstWaypoint.id.toString()
                    ViewUtils.show(et)
                }

            }
            dialogView.findViewById<Button>(R.id.btnRequestRide)?.setOnClickListener {
                handleWaypoints()
            }
            dialogView.findViewById<Button>(R.id.btnChangeRequest)?.setOnClickListener {
                dialog?.dismiss()
            }
            dialog = builder.createDialog()
            // setCancelable is called after create(). Whether it still applies to the dialog that
            // was built depends on DialogBuilder.
            builder.setCancelable(false)
            dialog?.show()
        }
    }

    private fun showEmptyResults() {
        ViewUtils.hide(binding.listSearch)
        ViewUtils.show(binding.emptyResultsContainer)
    }

    private fun showLoading() {
        ViewUtils.hide(binding.searchButton)
        ViewUtils.show(binding.searchLoading)
    }

    /**
     * Favorites are reloaded only when the focused field differs from the recorded one. Callers
     * therefore must call this before updating actualFieldSelected. The boolean tells the
     * presenter whether the origin list is wanted.
     */
    private fun updateFavoriteList(inputType: String, actualLocation: LatLng?) {
        Log.d(TAG, "updateFavoriteList:")
        if (actualFieldSelected != inputType)
            presenter.loadFavorites(inputType == ORIGIN_FIELD, actualLocation)
    }

    /**
     * Needs viewType from readIntentExtras, because viewType decides whether the Google branding
     * is hidden and whether typing triggers searches. Ends by loading the initial favorites for
     * the current mode.
     */
    private fun setupListeners() {
        //Remove google footer branding
        if (viewType != GOOGLE_AUTOCOMPLETE_TYPE && viewType != GOOGLE_SAMPLE_TYPE)
            ViewUtils.hide(binding.poweredByGoogle)

        //Place autocomplete
        if (viewType == GOOGLE_AUTOCOMPLETE_TYPE || viewType == MAPBOX_AUTOCOMPLETE_TYPE || viewType == HERE_MAPS_AUTOCOMPLETE_TYPE) {
            ViewUtils.hide(binding.searchButton)
            attachSearchTextWatchers(binding)
        }


        binding.btnAddAddressManually.setOnClickListener(this::onMapButtonClicked)

        binding.btnNewWaypoint.setOnClickListener(this::onRemoveWaypointClicked)

        binding.btnRemoveWaypoint.setOnClickListener(this::onClearWaypointClicked)

        binding.backPress.setOnClickListener(this::onBackButtonClicked)

        binding.searchButton.setOnClickListener(this::onSearchButtonClicked)

        binding.txtInputFirstWaypoint.setOnFocusChangeListener(this::onFirstWaypointFocusChanged)

        binding.txtInputFirstWaypoint.setOnEditorActionListener(this::onFirstWaypointEditorAction)

        binding.txtInputLastWaypoint.setOnFocusChangeListener(this::onLastWaypointFocusChanged)

        binding.txtInputLastWaypoint.setOnEditorActionListener(this::onLastWaypointEditorAction)

        binding.txtInputDestinationAddress.setOnFocusChangeListener(this::onDestinationFocusChanged)

        binding.txtInputOriginAddress.setOnFocusChangeListener(this::onOriginFocusChanged)

        binding.txtInputOriginAddress.setOnEditorActionListener(this::onOriginEditorAction)

        binding.txtInputDestinationAddress.setOnEditorActionListener(this::onDestinationEditorAction)
        presenter.loadFavorites(originSearch, origin.location)
    }



    private fun onMapButtonClicked(view: View) {
        openPlaceOnMap()
    }

    /**
     * The list passed in is modified: a "set on map" entry is appended as the last row. Rows are
     * told apart by comparing id with that string. Tapping a normal row while a request is still
     * loading shows a toast instead of starting a second selection.
     */
    override fun showResults(list: ArrayList<Address2>) {
        Log.d(TAG, "showAddressSearchResult: ")
        hideSearchLoading()

        if (list.size > 0) {
            showResultsList()

            val mapSuggestionItem = Address2()
            mapSuggestionItem.id = getString(R.string.set_on_map)

            list.add(mapSuggestionItem)

            binding.listSearch.adapter = FavoriteAdapter(list) { item: Address2 ->
                if (item.id == getString(R.string.set_on_map)) {
                    openPlaceOnMap()
                } else if (binding.searchLoading.visibility == View.VISIBLE) {
                    showToast(R.string.wait_loading_suggestions)
                } else {
                    showLoading()
                    presenter.selectItem(item, actualFieldSelected)
                }
            }
        } else {
            showEmptyResults()
        }
    }

    /**
     * A true result from the presenter opens the confirm dialog. A false one shows the given error
     * as a long toast, or nothing when the message is null.
     */
    override fun setLoading(valid: Boolean, errorMessage: Int?) {
        Log.d(TAG, "formIsValid: valid=$valid")
        if (valid) {
            showConfirmDialog()
        } else {
            errorMessage?.let { Toast.makeText(this@SearchActivity,getString(it),Toast.LENGTH_LONG).show() }
        }
    }

    /**
     * Shows favorites for the focused field and appends extra rows to the given list. The
     * fast-race row is added only for the destination with no waypoint fields shown and
     * isHiddenFastRace false, and "set on map" is always added last. Choosing fast race stores it
     * as the destination and requests the ride at once; showEmpty later recognises it by its id.
     */
    override fun showPage(list: ArrayList<Address2>, isHiddenFastRace: Boolean, isCity: Boolean) {
        Log.d(TAG, "showFavorites: isHiddenFastRace:$isHiddenFastRace actualFieldSelected:$actualFieldSelected")
        showResultsList()
        if (!isHiddenFastRace
                && actualFieldSelected != ORIGIN_FIELD
                && actualFieldSelected != FIRST_WAYPOINT_FIELD
                && actualFieldSelected != LAST_WAYPOINT_FIELD
                && binding.txtContainerLastWaypoint.visibility != View.VISIBLE
                && binding.txtContainerFirstWaypoint.visibility != View.VISIBLE) {
            list.add(Address2(getString(R.string.fast_race_option), ""))
        }

        list.add(Address2(getString(R.string.set_on_map), ""))
        binding.listSearch.adapter = FavoriteAdapter(list, object : ValueCallback<Address2> {
            override fun onValue(item: Address2) {
                if (item.id == getString(R.string.fast_race_option)) {
                    destination = item
                    handleWaypoints()
                } else if (item.id == getString(R.string.set_on_map)) {
                    openPlaceOnMap()
                } else {
                    LogManager.logEvent(if (isCity) "favorites_city" else "favorites_client")
                    // For every field except the origin, the favorite's id is written into the
                    // input, and applySelectedAddress then stores the item. An origin favorite is
                    // copied field by field into origin and routed through showSelection instead.
                    when (actualFieldSelected) {
                        DESTINATION_FIELD -> binding.txtInputDestinationAddress.setText(item.id)
                        ORIGIN_FIELD -> {
                            origin.id = item.id
                            origin.name = item.name
                            origin.location = item.location
                            showSelection(origin, actualFieldSelected)
                        }
                        FIRST_WAYPOINT_FIELD -> binding.txtInputFirstWaypoint.setText(item.id)
                        LAST_WAYPOINT_FIELD -> binding.txtInputLastWaypoint.setText(item.id)
                    }
                    if (actualFieldSelected != ORIGIN_FIELD) {
                        applySelectedAddress(item)
                    }
                }
            }
        })
    }

    /**
     * Hiding the loading indicator first clears the busy state that search and the result rows
     * check, so the user can retry after an error.
     */
    override fun showToast(message: Int) {
        Log.d(TAG, "showToast:")
        hideSearchLoading()
        super.showToast(message)
    }

    /**
     * Puts a resolved address into the field named by the argument, not by the member of the same
     * name, and then records that field as selected. In origin-only mode, choosing the origin ends
     * the activity with RESULT_OK and returns early. Every other path ends by trying to advance
     * focus to the next visible stop.
     */
    override fun showSelection(address: Address2, actualFieldSelected: String) {
        Log.d(TAG, "showAddress: ")
        hideSearchLoading()
        when (actualFieldSelected) {
            DESTINATION_FIELD -> {
                binding.txtInputDestinationAddress.setText(address.id.toString())
                applySelectedAddress(address)
                this.actualFieldSelected = DESTINATION_FIELD
            }
            ORIGIN_FIELD -> {
                origin = address

                if (originSearch) {
                    val returnIntent = Intent()
                    returnIntent.putExtra("origin", origin)
                    setResult(RESULT_OK, returnIntent)
                    finish()
                    return
                } else {
                    fillAddressFields(origin, destination)

                    binding.txtContainerDestinationAddress.requestFocus()
                    changeBackgroundView(DESTINATION_FIELD, true)
                    this.actualFieldSelected = DESTINATION_FIELD
                }
            }
            FIRST_WAYPOINT_FIELD -> {
                binding.txtInputFirstWaypoint.setText(address.id.toString())
                applySelectedAddress(address)
                this.actualFieldSelected = FIRST_WAYPOINT_FIELD
            }
            LAST_WAYPOINT_FIELD -> {
                binding.txtInputLastWaypoint.setText(address.id.toString())
                applySelectedAddress(address)
                this.actualFieldSelected = LAST_WAYPOINT_FIELD
            }
            else -> {
                applySelectedAddress(address)
            }
        }
        advanceToNextWaypointField()
    }

    /**
     * The final element becomes the destination and the remaining elements are passed on as
     * intermediate stops. Example: [A, B, C] gives destination C and waypoints [A, B]. The list
     * must not be empty, because index size - 1 is read first.
     */
    override fun showSuggestions(waypoints: ArrayList<Address2>) {
        Log.d(TAG, "startRequestRaceWithWaypoints origin:$origin destination:$destination waypoints:$waypoints")
        destination = waypoints[waypoints.size - 1]
        waypoints.removeAt(waypoints.size - 1)
        startActivity(RideRequestActivity.createIntent(this, origin, destination, waypoints, intent))
        finish()
    }

    /**
     * A destination whose id equals the fast-race label is sent to RideRequestActivity as null,
     * which means a ride without a destination.
     */
    override fun showEmpty() {
        Log.d(TAG, "startRequestRaceActivity origin:$origin destination:$destination")
        val getEstyId = getString(R.string.fast_race_option)

        val destinationToUse = if(destination.id != getEstyId) {
            destination
        } else {
            LogManager.logEvent("request_without_destination")
            null
        }
        startActivity(RideRequestActivity.createIntent(this, origin, destinationToUse, null, intent))
        finish()
    }

    /**
     * Only results for PLACE_ON_MAP_REQUEST_CODE are handled. A cancelled or empty result shows a
     * toast. The place is stored in the slot of the focused field. The destination is read from
     * the "destination" extra, while the origin and both waypoints are read from the "origin"
     * extra. If the extra is missing, the current value is kept.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        Log.d(TAG, "onActivityResult:")
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == PLACE_ON_MAP_REQUEST_CODE) {
            if (resultCode == RESULT_OK && data != null) {
                when (actualFieldSelected ) {
                    DESTINATION_FIELD -> {
                        destination = data.getParcelableExtra<Address2>("destination") ?: destination
                        showSelection(destination, actualFieldSelected)
                    }
                    ORIGIN_FIELD -> {
                        origin = data.getParcelableExtra<Address2>("origin") ?: origin
                        showSelection(origin, actualFieldSelected)
                    }
                    FIRST_WAYPOINT_FIELD -> {
                        firstWaypoint = data.getParcelableExtra<Address2>("origin") ?: firstWaypoint
                        showSelection(firstWaypoint, actualFieldSelected)
                    }
                    LAST_WAYPOINT_FIELD -> {
                        lastWaypoint = data.getParcelableExtra<Address2>("origin") ?: lastWaypoint
                        showSelection(lastWaypoint, actualFieldSelected)
                    }
                }

            } else {
                super.showToast(R.string.unable_set_place)
            }
        }
    }

    /**
     * The order of steps matters. The binding must exist before readIntentExtras, and the
     * presenter must exist before readIntentExtras and before the token is set. viewType must be
     * read before the session token is created and before setupListeners. placesClient starts null
     * in every new instance, so a client is created on each call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AddressSearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (savedInstanceState == null || placesClient == null) {
            placesClient = Places.createClient(baseContext)
        }

        placesClient?.let {
            presenter = SearchPresenter(
                    this,
                    AppRoomDatabase.getInstance(this),
                    app.sessionManager,
                    sessionToken, it)
        }
        readIntentExtras()
        //Start a new autocomplete session
        if (savedInstanceState == null && sessionToken == null && viewType == GOOGLE_AUTOCOMPLETE_TYPE) {
            sessionToken = AutocompleteSessionToken.newInstance()
            presenter.setSessionToken2(sessionToken)
        }
        val application = application as MobAppsApplication
        val tutorial = TutorialSpotlight(application, this, application.sessionManager)
        // 300 is the delay or offset value passed to the tutorial spotlight for this screen's TAG.
        tutorial.showPageSpotlight(TAG, layoutInflater,300)
        setupListeners()
    }

    /**
     * Runs after onCreate, so the presenter already exists here. The keys must match
     * onSaveInstanceState. If no token was saved, a new one is created, so after a restore the
     * presenter always receives a non-null token, whatever the view type.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        Log.d(TAG, "onRestoreInstanceState")
        super.onRestoreInstanceState(savedInstanceState)


        originSearch = savedInstanceState.getBoolean("originSearch", false)
        savedInstanceState.getParcelable<Address2>("origin")?.let { origin = it }
        savedInstanceState.getParcelable<Address2>("destination")?.let { destination = it }
        savedInstanceState.getParcelable<Address2>("firstWaypoint")?.let { firstWaypoint = it }
        savedInstanceState.getParcelable<Address2>("lastWaypoint")?.let { lastWaypoint = it }
        //Restore session token
        sessionToken = if (savedInstanceState.containsKey("token")) {
            savedInstanceState.getParcelable("token")
        } else {
            AutocompleteSessionToken.newInstance()
        }
        presenter.setSessionToken2(sessionToken)
    }

    /**
     * The field and mode are not saved. viewType and actualFieldSelected are rebuilt from the
     * intent in onCreate.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putParcelable("origin", origin)
        outState.putParcelable("destination", destination)
        outState.putBoolean("originSearch", originSearch)
        outState.putParcelable("firstWaypoint", firstWaypoint)
        outState.putParcelable("lastWaypoint", lastWaypoint)
        sessionToken?.let {
            outState.putParcelable("token", it)
        }
        super.onSaveInstanceState(outState)
    }


    companion object {
        const val TAG = "SearchActivity"
        /**
         * The view-type values are compared with the "viewType" intent extra. Only the three
         * *_AUTOCOMPLETE_TYPE values switch the screen to search-as-you-type.
         */
        const val MAPBOX_AUTOCOMPLETE_TYPE = "AUTOCOMPLETE_MAPBOX"
        const val MAPBOX_SAMPLE_TYPE = "SAMPLE_MAPBOX"

        const val GOOGLE_AUTOCOMPLETE_TYPE = "AUTOCOMPLETE_GOOGLE"
        const val GOOGLE_SAMPLE_TYPE = "SAMPLE_GOOGLE"

        const val HERE_MAPS_AUTOCOMPLETE_TYPE = "AUTOCOMPLETE_HERE_MAPS"
        const val HERE_MAPS_SAMPLE_TYPE = "SAMPLE_HERE_MAPS"

        /**
         * A launch with requestCode 187 opens the origin-only mode in readIntentExtras.
         */
        const val ADDRESS_REQUEST_CODE = 187

        /**
         * These identifiers are stored in actualFieldSelected and compared by string equality
         * throughout this class and in calls to the presenter.
         */
        const val ORIGIN_FIELD = "INPUT_ORIGIN"
        const val DESTINATION_FIELD = "INPUT_DESTINATION"

        const val FIRST_WAYPOINT_FIELD = "INPUT_FIRST_WAYPOINT"
        const val LAST_WAYPOINT_FIELD = "INPUT_LAST_WAYPOINT"

        /**
         * Request code for SearchOnMap; onActivityResult ignores results with any other code.
         */
        private const val PLACE_ON_MAP_REQUEST_CODE = 163
    }

}
