/*
 * Runs the delivery-details screen, where the user picks whether the package is sent to someone or
 * collected from someone, fills in the other party's name and phone, and adds pickup or drop-off
 * instructions. onCreate reads the addresses, sender contact and package limits from the launching
 * intent, wires the buttons, then restores an earlier DeliveryForm if one was passed in. The two
 * mode setters repaint both contact cards and flip the isAddresseeMode/isDepartureMode pair. Two
 * bottom-sheet dialogs write into the shared contact and instruction fields. Both continue and
 * back navigation end in setResultAndFinish, which packs those fields into a new DeliveryForm
 * returned under deliveryFormKey.
 */
package com.galnodor.ui.deliveries

import android.content.Intent
import android.os.Bundle
import android.text.InputFilter
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.AutoCompleteTextView
import android.widget.Button
import android.widget.ImageButton
import android.widget.TextView
import android.widget.Toast
import androidx.activity.addCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.textfield.TextInputEditText
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.data.PassengerPreferences
import com.galnodor.databinding.DeliveriesBinding
import com.galnodor.models.CountryConfig
import com.galnodor.models.DeliveryForm
import com.galnodor.utils.PhoneMaskWatcher
import com.galnodor.utils.SpanHelper
import com.galnodor.utils.hide
import com.galnodor.utils.runWithContext as onContext
import com.galnodor.utils.show

class DeliveriesActivity : AppCompatActivity() {
    private lateinit var binding: DeliveriesBinding

    /**
     * Form handed in by the caller under deliveryFormKey; it is null when none was passed, and
     * then applyDeliveryForm leaves the default addressee layout in place.
     */
    private var deliveryForm: DeliveryForm? = null
    private var countryDialog: BottomSheetDialog? = null
    private var instructionsDialog: BottomSheetDialog? = null
    /**
     * Shared between the main contact TextViews and the country dialog: the dialog replaces it
     * with a watcher for the chosen mask, and later mode switches attach whichever instance is
     * current at that moment.
     */
    private var phoneMaskWatcher: PhoneMaskWatcher? = null
    private lateinit var countryConfigs: List<CountryConfig>
    /**
     * Reset to the first configured country each time the country dialog opens, and changed by the
     * dropdown; its mask drives the phone field, but its code is not stored alongside
     * addresseePhone.
     */
    private var selectedCountry = CountryConfig()
    /**
     * Drop-off (destination) and pickup (departure) instruction texts; validateAndConfirm requires
     * the one that matches the current mode.
     */
    private var destinationInstructions = ""
    private var departureInstructions = ""
    private var addresseeName = ""
    private var addresseePhone = ""
    /**
     * After any mode setter runs, exactly one of these two flags is true; the starting pair
     * matches the addressee layout that bindListeners enables.
     */
    private var isAddresseeMode = true
    private var isDepartureMode = false
    private var showMessage = false
    private var maximumValue = 0.0
    private var maximumWeight = 0.0
    private var maximumWidth = 0.0
    private var maximumHeight = 0.0
    /**
     * These are filled only by loadIntentData, so it must run before anything reads them,
     * including setDepartureMode and setAddresseeMode.
     */
    private lateinit var originAddress: String
    private lateinit var originDescription: String
    private lateinit var destinationAddress: String
    private lateinit var destinationDescription: String
    private lateinit var senderName: String
    private lateinit var senderPhone: String
    /**
     * Resolved lazily, on its first use in loadIntentData, from the application's sessionManager.
     */
    private val repository: PassengerPreferences by lazy {
        (application as MobAppsApplication).sessionManager
    }

    companion object {
        /**
         * The same key reads the incoming form in loadIntentData and writes the result in
         * setResultAndFinish.
         */
        const val deliveryFormKey = "KEY_DELIVERY_FORM"
    }

    /**
     * Clears only the stored values; the visible texts are reset by the mode setter that each mode
     * button calls right after.
     */
    private fun clearFields() {
        destinationInstructions = ""
        departureInstructions = ""
        addresseeName = ""
        addresseePhone = ""
    }

    /**
     * Sets the flag on this view, then recurses into every child when it is a ViewGroup, so a
     * whole row and its buttons and labels are enabled or disabled together.
     */
    private fun View.setViewEnabledRecursive(enabled: Boolean) {
        isEnabled = enabled
        if (this is ViewGroup) {
            for (i in 0 until childCount) {
                getChildAt(i).setViewEnabledRecursive(enabled)
            }
        }
    }

    private fun bindListeners() {
        // Starts with the addressee row usable and the departure row locked, matching the default
        // isAddresseeMode.
        binding.addPhoneDeparture.setViewEnabledRecursive(false)
        binding.addPhoneAddressee.setViewEnabledRecursive(true)

        binding.backPress.setOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // Switching modes discards the contact and instructions entered for the previous mode
        // before the layout is repainted.
        binding.btnSend.setOnClickListener {
            clearFields()
            setAddresseeMode()
        }

        binding.btnReceive.setOnClickListener {
            clearFields()
            setDepartureMode()
        }

        // Both rows open the same dialog; a disabled row ignores taps, and the dialog reads the
        // mode flags to decide which card it fills.
        binding.addPhoneDeparture.setOnClickListener { showCountryPicker() }
        binding.addPhoneAddressee.setOnClickListener { showCountryPicker() }

        // Pickup instructions: the true flag makes the dialog store the text into
        // departureInstructions.
        binding.sendMessageDrive.setOnClickListener {
            showInstructionsPicker(
                getString(R.string.create_race_about_delivery_take_package),
                getString(R.string.create_race_about_delivery_about_package), true
            )
        }

        // Drop-off instructions, stored into destinationInstructions; the same string serves as
        // both title and description.
        binding.sendMessageDriveAddressee.setOnClickListener {
            showInstructionsPicker(
                getString(R.string.create_race_about_delivery_leave_package),
                getString(R.string.create_race_about_delivery_leave_package), false
            )
        }

        binding.btnContinueDelivery.setOnClickListener { validateAndConfirm() }
    }

    /**
     * Reads the configured countries and every intent extra, then fills the departure card and,
     * when requested, the package-limits box.
     */
    private fun loadIntentData() {
        val config = repository.localConfig
        countryConfigs = config.countries

        // countries must hold at least one entry, because first() throws on an empty list.
        val initialCountry = countryConfigs.first()
        phoneMaskWatcher = PhoneMaskWatcher(listOf(initialCountry.maskPhone))

        // When an extra is missing, getStringExtra returns null, and toString() turns that into
        // the text "null".
        originAddress = intent.getStringExtra("endereco_origem").toString()
        originDescription = intent.getStringExtra("descricao_origem").toString()
        destinationAddress = intent.getStringExtra("endereco_destino").toString()
        destinationDescription = intent.getStringExtra("descricao_destino").toString()
        senderName = intent.getStringExtra("nome").toString()
        senderPhone = intent.getStringExtra("telefone").toString()
        // Absent extras read as false and 0.0, so the limits box stays hidden unless showMessage
        // is set.
        showMessage = intent.getBooleanExtra("showMessage", false)
        maximumValue = intent.getDoubleExtra("maximumValue", 0.0)
        maximumWeight = intent.getDoubleExtra("maximumWeight", 0.0)
        maximumWidth = intent.getDoubleExtra("maximumWidth", 0.0)
        maximumHeight = intent.getDoubleExtra("maximumHeight", 0.0)
        deliveryForm = intent.getParcelableExtra(deliveryFormKey)

        binding.addressDeparture.text = originAddress
        binding.descriptionDeparture.text = originDescription
        binding.addressDestinationView.text = destinationAddress
        binding.descriptionDestinationView.text = destinationDescription
        binding.nameContactDeparture.text = senderName
        // Each call adds the current watcher again; with the mode switches adding it too, the same
        // TextView can end up holding several watcher registrations.
        binding.phoneContactDeparture.addTextChangedListener(phoneMaskWatcher)
        binding.phoneContactDeparture.text = senderPhone
        binding.phoneContactDeparture.show()
        if (showMessage) {
            binding.transportMessageTitle.show()
            binding.transportMessage.show()
            binding.transportMessage.text = buildLimitsMessage(
                maximumValue,
                maximumWeight,
                maximumWidth,
                maximumHeight
            )
        }
    }


    /**
     * Restores a previously returned form. isReceiving selects departure mode, and the setter runs
     * first so that any non-blank saved name and phone then overwrite its placeholder texts.
     */
    private fun applyDeliveryForm() {
        deliveryForm?.let { form ->
            if (form.isReceiving) {
                setDepartureMode()

                if (form.namePassenger.isNotBlank()) {
                    addresseeName = form.namePassenger
                    binding.nameContactDeparture.text = addresseeName
                }

                if (form.phonePassenger.isNotBlank()) {
                    addresseePhone = form.phonePassenger
                    binding.phoneContactDeparture.text = addresseePhone
                    binding.phoneContactDeparture.show()
                }
            } else {
                setAddresseeMode()

                if (form.namePassenger.isNotBlank()) {
                    addresseeName = form.namePassenger
                    binding.nameContactAddressee.text = addresseeName
                }

                if (form.phonePassenger.isNotBlank()) {
                    addresseePhone = form.phonePassenger
                    binding.phoneContactAddressee.text = addresseePhone
                    binding.phoneContactAddressee.show()
                }
            }

            // Both instruction texts are restored whatever the mode. The setter above has just
            // hidden them, so only the non-blank ones reappear.
            if (form.whatToLeave.isNotBlank()) {
                destinationInstructions = form.whatToLeave
                binding.txtInstuctionsDestination.text = destinationInstructions
                binding.txtInstuctionsDestination.show()
            }

            if (form.whatToGet.isNotBlank()) {
                departureInstructions = form.whatToGet
                binding.txtInstuctionsDeparture.text = departureInstructions
                binding.txtInstuctionsDeparture.show()
            }
        }
    }

    /**
     * Returns RESULT_OK on both paths. isContinue tells the caller whether the user confirmed
     * (true) or backed out (false), and the rest of the form is the current field values.
     */
    private fun setResultAndFinish(isContinue: Boolean) {
        setResult(RESULT_OK, Intent().apply {
            putExtra(
                deliveryFormKey,
                DeliveryForm(
                    isContinue,
                    departureInstructions,
                    destinationInstructions,
                    addresseeName,
                    addresseePhone,
                    isAddresseeMode,
                    isDepartureMode
                )
            )
        })
        finish()
    }

    /**
     * Handles both system back and the backPress button, since that button dispatches through
     * onBackPressedDispatcher.
     */
    private fun registerBackCallback() =
        onBackPressedDispatcher.addCallback {
            setResultAndFinish(false)
        }

    /**
     * Collecting from another person: the departure card shows a placeholder for the other party,
     * the destination card shows the sender, and only the departure row's add button stays
     * enabled.
     */
    private fun setDepartureMode() {
        isDepartureMode = true
        binding.btnReceive.background =
            ContextCompat.getDrawable(binding.root.context, R.drawable.button_selected)
        binding.icReceive.setImageResource(R.drawable.icon_delivery_departure)
        binding.txtReceive.setTextColor(ContextCompat.getColor(binding.root.context, R.color.black))
        binding.textDeparture.text = getString(R.string.requesting)
        binding.nameContactDeparture.text = getString(R.string.delivery_informations_other_addressee_name)
        binding.phoneContactDeparture.hide()
        binding.textDestination.text = getString(R.string.delivery_informations_other_addressee_phone)
        binding.nameContactAddressee.text = senderName
        binding.phoneContactAddressee.addTextChangedListener(phoneMaskWatcher)
        binding.phoneContactAddressee.text = senderPhone
        binding.phoneContactAddressee.show()

        isAddresseeMode = false
        binding.btnSend.background =
            ContextCompat.getDrawable(binding.root.context, R.drawable.button_unselected)
        binding.icSend.setImageResource(R.drawable.icon_addressee_delivery)
        binding.txtSend.setTextColor(
            ContextCompat.getColor(
                binding.root.context,
                R.color.tv_signature_description
            )
        )
        binding.txtInstuctionsDestination.hide()
        binding.txtInstuctionsDeparture.hide()
        binding.addPhoneDeparture.setViewEnabledRecursive(true)
        binding.addPhoneAddressee.setViewEnabledRecursive(false)
    }

    /**
     * Sending to another person: the sender stays on the departure card, the destination card
     * waits for the addressee, and only the addressee row's add button is enabled.
     */
    private fun setAddresseeMode() {
        isAddresseeMode = true
        binding.phoneContactAddressee.show()
        binding.btnSend.background =
            ContextCompat.getDrawable(binding.root.context, R.drawable.button_selected)
        binding.icSend.setImageResource(R.drawable.icon_addressee_delivery_on)
        binding.txtSend.setTextColor(ContextCompat.getColor(binding.root.context, R.color.black))
        binding.textDeparture.text = getString(R.string.requester)
        binding.nameContactDeparture.text = senderName
        binding.phoneContactDeparture.addTextChangedListener(phoneMaskWatcher)
        binding.phoneContactDeparture.text = senderPhone
        binding.phoneContactDeparture.show()
        binding.textDestination.text = getString(R.string.delivery_informations_phone)
        binding.nameContactAddressee.text = getString(R.string.empty_value)
        binding.phoneContactAddressee.hide()

        isDepartureMode = false
        binding.btnReceive.background =
            ContextCompat.getDrawable(binding.root.context, R.drawable.button_unselected)
        binding.icReceive.setImageResource(R.drawable.icon_delivery_departure_on)
        binding.txtReceive.setTextColor(
            ContextCompat.getColor(
                binding.root.context,
                R.color.tv_signature_description
            )
        )
        binding.txtInstuctionsDestination.hide()
        binding.txtInstuctionsDeparture.hide()

        binding.addPhoneDeparture.setViewEnabledRecursive(false)
        binding.addPhoneAddressee.setViewEnabledRecursive(true)
    }

    /**
     * Builds a fresh bottom sheet on each call. It always starts on the first country with an
     * empty number, whatever was chosen on a previous opening.
     */
    private fun showCountryPicker() = onContext {
        // Keeps repeated taps from stacking a second sheet over one that is still showing.
        if (countryDialog?.isShowing == true) return@onContext

        BottomSheetDialog(this).apply {
            setContentView(R.layout.bottom_sheet_user_informations)

            val title = findViewById<TextView>(R.id.tv_about_delivery)
            val layoutPhone = findViewById<ConstraintLayout>(R.id.layout_phone_user)
            val tvCountryCode = findViewById<AutoCompleteTextView>(R.id.tv_country_code_dialog)
            val edPhoneNumber = findViewById<TextInputEditText>(R.id.ed_phone_number)
            val edName = findViewById<TextInputEditText>(R.id.ed_name)
            val btnSend = findViewById<Button>(R.id.btn_send_message_user)
            val btnClose = findViewById<ImageButton>(R.id.btn_close)

            if (isAddresseeMode)
                title?.text = getString(R.string.delivery_informations_addressee)
            if (isDepartureMode)
                title?.text = getString(R.string.delivery_informations_other_addressee)

            selectedCountry = countryConfigs.first()
            layoutPhone?.show()

            val adapter = ArrayAdapter(
                it, R.layout.item_dropdown_delivery,
                countryConfigs.map { config -> config.phoneCode })
            val lastMask = selectedCountry.maskPhone
            tvCountryCode?.setAdapter(adapter)
            tvCountryCode?.setText(selectedCountry.phoneCode, false)
            edPhoneNumber?.text?.clear()
            edPhoneNumber?.removeTextChangedListener(phoneMaskWatcher)
            phoneMaskWatcher = PhoneMaskWatcher(listOf(lastMask))
            edPhoneNumber?.addTextChangedListener(phoneMaskWatcher)
            // The length cap equals the mask length, formatting characters included; for example,
            // a 15-character mask allows at most 15 characters. The hint shows the mask with each
            // # replaced by 0.
            edPhoneNumber?.text?.filters = arrayOf(InputFilter.LengthFilter(lastMask.length))
            edPhoneNumber?.hint =
                getString(R.string.user_info_phone_example, lastMask.replace("#", "0"))

            // Picking another code swaps the mask: it clears the number, then rebuilds the
            // watcher, length cap and hint for the new mask in the same order as on opening.
            tvCountryCode?.setOnItemClickListener { _, _, position, _ ->
                selectedCountry = countryConfigs[position]
                val newMask = selectedCountry.maskPhone
                edPhoneNumber?.text?.clear()
                edPhoneNumber?.removeTextChangedListener(phoneMaskWatcher)
                phoneMaskWatcher = PhoneMaskWatcher(listOf(newMask))
                edPhoneNumber?.addTextChangedListener(phoneMaskWatcher)
                edPhoneNumber?.text?.filters = arrayOf(InputFilter.LengthFilter(newMask.length))

                edPhoneNumber?.hint = getString(
                    R.string.user_info_phone_example,
                    newMask.replace("#", "0")
                )
            }

            tvCountryCode?.setOnClickListener { tvCountryCode.showDropDown() }

            // Saves only when both name and phone are non-blank, into the card for the current
            // mode. The sheet closes in every case, so an incomplete entry is dropped without a
            // message.
            btnSend?.setOnClickListener {
                val name = edName?.text.toString()
                val phone = edPhoneNumber?.text.toString()
                if (name.isNotBlank() && phone.isNotBlank()) {
                    addresseeName = name
                    addresseePhone = phone
                    if (isAddresseeMode) {
                        binding.nameContactAddressee.text = addresseeName
                        binding.phoneContactAddressee.text = addresseePhone
                        binding.phoneContactAddressee.show()
                    } else if (isDepartureMode) {
                        binding.nameContactDeparture.text = addresseeName
                        binding.phoneContactDeparture.text = addresseePhone
                        binding.phoneContactDeparture.show()
                    }
                }
                dismiss()
            }

            btnClose?.setOnClickListener { dismiss() }
            countryDialog = this
            show()
        }
    }

    private fun showError() {
        Toast.makeText(this, getString(R.string.form_validation_error), Toast.LENGTH_LONG).show()
    }

    /**
     * Shared by pickup and drop-off instructions; isDeparture picks which field and label receive
     * the text.
     */
    private fun showInstructionsPicker(
        modalTitle: String,
        modalDescription: String,
        isDeparture: Boolean,
    ) = onContext {
        // Same guard against a second sheet as in the country dialog.
        if (instructionsDialog?.isShowing == true) return@onContext

        BottomSheetDialog(this).apply {
            setContentView(R.layout.bottom_sheet_about_package)

            val title = findViewById<TextView>(R.id.tv_about_package)
            val subTitle = findViewById<TextView>(R.id.tv_description_modal_safe_delivery)
            val send = findViewById<Button>(R.id.btn_send_about_package)
            val info = findViewById<TextInputEditText>(R.id.ed_about_package)
            val close = findViewById<ImageButton>(R.id.btn_close_about_package)

            title?.text = modalTitle
            subTitle?.text = modalDescription

            // Blank text leaves the previous instructions untouched; the sheet closes either way.
            send?.setOnClickListener {
                val text = info?.text.toString()
                if (text.isNotBlank()) {
                    if (isDeparture) {
                        departureInstructions = text
                        binding.txtInstuctionsDeparture.text = departureInstructions
                        binding.txtInstuctionsDeparture.show()
                    } else {
                        destinationInstructions = text
                        binding.txtInstuctionsDestination.text = destinationInstructions
                        binding.txtInstuctionsDestination.show()
                    }
                }
                dismiss()
            }

            close?.setOnClickListener { dismiss() }
            instructionsDialog = this
            show()
        }
    }

    /**
     * Collects one line for each non-null limit plus a final line formatted with the road string,
     * then joins them through SpanHelper. loadIntentData always passes non-null doubles, so all
     * four limit lines appear. A missing extra shows as 0.0; for example, a maximumWeight of 0.0
     * yields the weight line with "0.0".
     */
    private fun buildLimitsMessage(
        maximumValue: Double?,
        maximumWeight: Double?,
        maximumWidth: Double?,
        maximumHeight: Double?,
    ): String {
        val parts = mutableListOf<String>()

        maximumValue?.let { parts += getString(R.string.maximum_package_value, it.toString()) }
        maximumWeight?.let { parts += getString(R.string.maximum_package_weight, it.toString()) }
        maximumWidth?.let { parts += getString(R.string.maximum_package_width, it.toString()) }
        maximumHeight?.let { parts += getString(R.string.maximum_package_height, it.toString()) }

        parts += getString(R.string.description_delivery_top_2, getString(R.string.road))

        return SpanHelper.joinStrings(parts)
    }

    /**
     * Continue is allowed only with a contact plus the instructions for the current mode:
     * addressee mode needs drop-off text, and departure mode needs pickup text. For example, a
     * name and phone in addressee mode with only pickup instructions still shows the error.
     */
    private fun validateAndConfirm() {
        if (addresseeName == "" || addresseePhone == "") {
            showError()
        } else {
            if ((isAddresseeMode && destinationInstructions != "") || (isDepartureMode && departureInstructions != ""))
                setResultAndFinish(true)
            else
                showError()
        }
    }

    /**
     * Order matters here. The binding must exist before the callbacks and intent data touch views,
     * loadIntentData fills the lateinit fields that the listeners and mode setters read, and
     * applyDeliveryForm runs last so its restored values replace the defaults.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DeliveriesBinding.inflate(layoutInflater)
        setContentView(binding.root)
        registerBackCallback()
        // Runs once, not on every resume, so returning from another screen keeps the mode and the
        // contact entered since.
        loadIntentData()
        bindListeners()
        applyDeliveryForm()
    }
}
