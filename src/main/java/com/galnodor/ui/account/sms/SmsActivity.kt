/*
 * Runs the SMS verification screen: it confirms a phone number, asks SmsPresenter to send a code,
 * then checks the four digits the user types or that arrive by SMS. On a fresh start,
 * readIntentArgs opens the phone dialog, whose accept button calls presenter.sendCode; the
 * presenter answers through the SmsVerificationView callbacks showResendTimer and showCodeSent.
 * showResendTimer stores the expected code, starts the countdown and registers an SmsReceiver,
 * whose onSmsReceived fills the inputs and submits them. The fields code, phone and requestTime
 * survive recreation through the saved-state bundle, and ready gates submitCode until state is
 * loaded. A successful check returns RESULT_OK with the phone and code; every other exit returns
 * RESULT_CANCELED.
 */
package com.galnodor.ui.account.sms

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.auth.api.phone.SmsRetrieverClient
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.data.PassengerPreferences
import com.galnodor.databinding.ActivitySmsBinding
import com.galnodor.ui.base.BaseActivity
import com.galnodor.utils.AppUtils
import com.galnodor.utils.MaskUtils
import com.galnodor.utils.PhoneMaskWatcher
import com.galnodor.utils.SmsCodeHelper
import com.galnodor.utils.Validator
import com.galnodor.utils.ViewUtils
import java.util.Calendar

/**
 * Acts as the presenter's view and as the listener that SmsReceiver reports incoming messages to.
 */
class SmsActivity : BaseActivity(), SmsVerificationView,
    SmsReceiver.SmsListener {

    private lateinit var binding: ActivitySmsBinding

    private lateinit var presenter: SmsPresenter

    /**
     * The expected code from the last showResendTimer call; 0 means none has arrived yet, which
     * makes onSmsReceived ignore messages.
     */
    private var code: Int = 0
    private var phone: String? = null
    /**
     * When the current code window began; the countdown length is measured from it, and it is
     * reset to null whenever a fresh send is started.
     */
    private var requestTime: Calendar? = null
    private var countDownTimer: CountDownTimer? = null
    /**
     * Set once the intent arguments or the saved state have been read, and cleared in onDestroy;
     * submitCode does nothing while it is false.
     */
    private var ready: Boolean = false

    private var smsRetrieverClient: SmsRetrieverClient? = null
    /**
     * Created on the first successful retriever start and reused after that; it is registered on
     * the application context, so onDestroy must unregister it.
     */
    private var receiver: SmsReceiver? = null

    /**
     * Used only in showCodeDialog, which passes the first entry of getAppSignatures to
     * presenter.sendCode.
     */
    private val helper = SmsCodeHelper(this)
    private val sessionManagerLazy by lazy {
        app.sessionManager
    }
    private val sessionManager: PassengerPreferences
        get() = sessionManagerLazy

    /**
     * The presenter must exist before bindListeners, because the help button calls it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        binding = ActivitySmsBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)

        presenter =
            SmsPresenter(this, (application as MobAppsApplication).sessionManager)

        setupToolbar()
        bindListeners()

        smsRetrieverClient =
            SmsRetriever.getClient(this)

        // After recreation the arguments are not read again, so the phone dialog is not shown a
        // second time; onRestoreInstanceState restores the fields and sets ready instead.
        if (savedInstanceState == null) {
            readIntentArgs()
            ready = true
        }
    }

    /**
     * Clearing ready first stops a late SMS callback from submitting; cancelling the timer
     * prevents onFinish from opening a dialog on a destroyed activity.
     */
    override fun onDestroy() {
        ready = false
        countDownTimer?.cancel()
        receiver?.let {
            applicationContext.unregisterReceiver(it)
        }
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            setResult(RESULT_CANCELED)
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Restores the fields saved by onSaveInstanceState, then calls showResendTimer with the
     * restored code. That restarts the countdown with the time left and re-arms the SMS retriever.
     * Any exception while reading is printed, and ready is still set afterwards.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Log.d(TAG, "onRestoreInstanceState:")
        Log.d(TAG, "-->" + savedInstanceState.keySet())
        clearErrors()
        try {
            if (savedInstanceState.containsKey(TIME_KEY)) {
                requestTime =
                    savedInstanceState.getSerializable(
                        TIME_KEY
                    ) as Calendar?
            }

            if (savedInstanceState.containsKey(CODE_KEY)) {
                code = savedInstanceState.getInt(CODE_KEY)
            }

            if (savedInstanceState.containsKey(PHONE_ARG)) {
                phone = savedInstanceState.getString(PHONE_ARG)
                binding.sendToText.text = getString(R.string.sms_subtitle, phone)
            }

            // The requestTime restored above is not null here, so the timer resumes from the saved
            // start. For example, saved 60 s earlier, the timer runs for 180000 - 60000 = 120000
            // ms.
            showResendTimer(code)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        ready = true

        Log.d(TAG, "Code-->" + if (code != 0) "***" else "none")
    }

    /**
     * Only a masked marker for the code is logged, so the code itself never reaches the log.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        Log.d(TAG, "onSaveInstanceState:")
        Log.d(TAG, "Code-->" + if (code != 0) "***" else "none")
        outState.putInt(CODE_KEY, code)
        outState.putString(PHONE_ARG, phone)
        outState.putSerializable(TIME_KEY, requestTime)
        super.onSaveInstanceState(outState)
    }

    /**
     * Dispatches on the result string from the presenter. SEND_FAIL and TIME_EXPIRATION open the
     * error dialog, PHONE_INVALID shows a toast and reopens the phone dialog, RESULT_SUCCESS
     * finishes with the result, and any other value marks the code as invalid. Loading is hidden
     * first in every case.
     */
    override fun showCodeSent(result: String, messageCode: Int) {
        hideLoading()

        when (result) {
            "SEND_FAIL" ->
                showErrorDialog(
                    R.string.sms_error_title,
                    messageCode,
                    R.string.sms_error_accept,
                    R.string.sms_error_cancel
                )

            "PHONE_INVALID" -> {
                Toast.makeText(
                    this,
                    getString(messageCode),
                    Toast.LENGTH_LONG
                ).show()
                // Reopens the phone dialog so the number can be corrected and sent again.
                readIntentArgs()
            }

            "RESULT_SUCCESS" ->
                sendResult()

            "TIME_EXPIRATION" -> {
                // Clearing the start time makes the next showResendTimer open a full window.
                requestTime = null
                showErrorDialog(
                    R.string.sms_time_expiration_title,
                    messageCode
                )
            }

            else ->
                showInvalidCode()
        }
    }

    /**
     * Records the new code and starts or resumes the countdown. The remaining time is TIME_OUT
     * minus the time since requestTime; for a fresh request that difference is about 0, giving
     * 180000 ms. The previous timer is cancelled first, so only one can fire onFinish. The method
     * then starts the SMS Retriever and, on success, registers the receiver for
     * SMS_RETRIEVED_ACTION.
     */
    override fun showResendTimer(code: Int) {
        hideLoading()

        this.code = code

        // Keeps an existing start time, so a resend or a restore does not extend the window.
        if (requestTime == null) {
            requestTime = Calendar.getInstance()
        }

        val timePassed =
            requestTime?.let {
                Calendar.getInstance().timeInMillis - it.timeInMillis
            } ?: 0L

        countDownTimer?.cancel()
        countDownTimer =
            object : CountDownTimer(TIME_OUT - timePassed, 1000) {
                override fun onFinish() {
                    showErrorDialog(
                        R.string.sms_timeout_title,
                        R.string.sms_timeout_message
                    )
                }

                // Splits the remaining time into minutes and seconds. For 150000 ms that is 150 s,
                // which becomes min 2 and sec 30 and is shown as "2:30".
                override fun onTick(millisUntilFinished: Long) {
                    val seconds = millisUntilFinished / 1000
                    val min = seconds / 60
                    val sec = seconds % 60

                    binding.counterText.text =
                        getString(
                            R.string.sms_time_remaining,
                            "$min:$sec"
                        )
                }
            }
                .start()

        // A registration happens on each successful start; the null check only ensures that a
        // single receiver instance is reused.
        smsRetrieverClient?.let {
            it.startSmsRetriever()
                ?.addOnSuccessListener {
                    Log.d(TAG, "addOnSuccessListener start Success!")
                    if (receiver == null) {
                        receiver = SmsReceiver(this)
                    }

                    val filter = IntentFilter()
                    filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)

                    // Exported because the retrieved-SMS broadcast is sent by Play services, not
                    // by this app.
                    ContextCompat.registerReceiver(
                        applicationContext,
                        receiver!!,
                        filter,
                        ContextCompat.RECEIVER_EXPORTED
                    )
                }
                ?.addOnFailureListener {
                    Log.d(
                        TAG,
                        "SmsRetrievalResult start failed. error:" +
                            it.message
                    )
                }
        }
    }

    private fun clearErrors() {
        binding.inputOneLayout.isErrorEnabled = false
        binding.inputTwoLayout.isErrorEnabled = false
        binding.inputThreeLayout.isErrorEnabled = false
        binding.inputFourLayout.isErrorEnabled = false
    }

    private fun clearCodeInputs() {
        binding.inputOne.text?.clear()
        binding.inputTwo.text?.clear()
        binding.inputThree.text?.clear()
        binding.inputFour.text?.clear()
    }

    /**
     * Besides the toolbar, this resets the counter label and hides the loading overlay, so the
     * screen starts idle.
     */
    private fun setupToolbar() {
        val toolbar =
            findViewById<Toolbar>(R.id.toolbar)

        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(
            R.drawable.ic_arrow_back_white_24dp
        )
        title = "SMS"
        binding.counterText.text = getString(R.string.sms_time_remaining, "02:00")
        ViewUtils.hide(binding.relativeLayout)
    }

    /**
     * Wires the four single-digit fields so that focus moves forward as digits are typed and back
     * as they are deleted, and any field submits once all four are filled. The button below
     * follows the same filled-or-invalid rule.
     */
    private fun bindListeners() {
        binding.inputOne
            .addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    // Moves to the second field after a digit; an empty first field has no earlier
                    // field to return to.
                    override fun afterTextChanged(s: Editable) {
                        if (isCodeFilled()) {
                            submitCode()
                        } else if (binding.inputOne.length() != 0) {
                            binding.inputTwo.requestFocus()
                        }
                    }
                }
            )

        binding.inputTwo
            .addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    // An empty field here means a digit was deleted, so focus goes back to the
                    // previous field.
                    override fun afterTextChanged(s: Editable) {
                        if (isCodeFilled()) {
                            submitCode()
                        } else if (binding.inputTwo.length() > 0) {
                            binding.inputThree.requestFocus()
                        } else {
                            binding.inputOne.requestFocus()
                        }
                    }
                }
            )

        binding.inputThree
            .addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    override fun afterTextChanged(s: Editable) {
                        if (isCodeFilled()) {
                            submitCode()
                        } else if (binding.inputThree.length() > 0) {
                            binding.inputFour.requestFocus()
                        } else {
                            binding.inputTwo.requestFocus()
                        }
                    }
                }
            )

        binding.inputFour
            .addTextChangedListener(
                object : TextWatcher {
                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int
                    ) {
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int
                    ) {
                    }

                    // The last field has no next field, so any change that leaves the code
                    // incomplete, such as deleting the fourth digit, marks the code as invalid.
                    override fun afterTextChanged(s: Editable) {
                        if (isCodeFilled()) {
                            submitCode()
                        } else {
                            showInvalidCode()
                        }
                    }
                }
            )

        binding.sendButton
            .setOnClickListener {
                if (isCodeFilled()) {
                    submitCode()
                } else {
                    showInvalidCode()
                }
            }

        binding.needHelp
            .setOnClickListener { presenter.loadSupportContacts() }
    }

    /**
     * Joins the four fields into one string and passes it to the presenter with the expected code,
     * the request start time and the phone reduced to digits. The presenter reports back through
     * showCodeSent.
     */
    private fun submitCode() {
        val currentPhone = phone
        // Without a phone or before state is ready, nothing is sent and no loading overlay is
        // shown.
        if (ready && currentPhone != null) {
            showLoading()
            clearErrors()

            val codeTyped =
                binding.inputOne.text.toString() +
                    binding.inputTwo.text.toString() +
                    binding.inputThree.text.toString() +
                    binding.inputFour.text.toString()

            presenter.validateCode(
                codeTyped,
                code,
                requestTime,
                MaskUtils.onlyDigits(currentPhone)
            )
        }
    }

    /**
     * Reads phone, phone prefix and type from the launching intent and opens the phone dialog.
     * With no extras or no phone, the activity finishes as cancelled. A missing type falls back to
     * "forgotPassword".
     */
    private fun readIntentArgs() {
        val args = intent?.extras

        if (args == null) {
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        val type =
            args.getString(
                TYPE_ARG,
                "forgotPassword"
            )
        val currentPhone = args.getString(PHONE_ARG)
        val phoneCode = args.getString(PHONE_CODE_ARG)

        currentPhone?.let {
            binding.sendToText.text =
                getString(R.string.sms_subtitle, currentPhone)

            showCodeDialog(currentPhone, phoneCode, type)
        } ?: run {
            setResult(RESULT_CANCELED)
            finish()
        }
    }

    /**
     * Returns silently without setting a result if the extras or either phone value is missing.
     * Otherwise the result carries the current phone, which is the edited number when it differs
     * from the launch argument, and the verified code.
     */
    private fun sendResult() {
        Log.d(TAG, "sendResult: phone:$phone")
        val args = intent?.extras ?: return

        val currentPhone = args.getString(PHONE_ARG) ?: return
        val newPhone = phone ?: return

        val returnIntent = Intent()
        returnIntent.putExtra(
            PHONE_ARG,
            if (currentPhone != newPhone) {
                newPhone
            } else {
                currentPhone
            }
        )
        returnIntent.putExtra(CODE_KEY, code)
        setResult(RESULT_OK, returnIntent)
        finish()
    }

    /**
     * A value of -1 for positive or negative selects the default button labels. The dialog cannot
     * be dismissed by tapping outside; the user must choose between retrying and leaving.
     */
    private fun showErrorDialog(
        title: Int,
        message: Int,
        positive: Int = -1,
        negative: Int = -1
    ) {
        ViewUtils.runWithContext(this) {
            binding.counterText.text = getString(R.string.sms_time_remaining, "02:00")

            val alertDialogBuilder =
                AlertDialog.Builder(it, R.style.MyAlertDialogStyle)
                    .setTitle(getString(title))
                    .setMessage(getString(message))
                    .setCancelable(false)

            // Retrying clears the start time and reopens the phone dialog, so the next send gets a
            // full countdown.
            alertDialogBuilder.setPositiveButton(
                if (positive == -1) {
                    R.string.dialog_accept
                } else {
                    positive
                }
            ) { _, _ ->
                requestTime = null
                readIntentArgs()
            }

            alertDialogBuilder.setNegativeButton(
                if (negative == -1) {
                    R.string.close
                } else {
                    negative
                }
            ) { _, _ ->
                setResult(RESULT_CANCELED)
                finish()
            }
            val alertDialog = alertDialogBuilder.create()
            alertDialog.show()
        }
    }

    /**
     * Asks the user to confirm or edit the phone before a code is sent. The field is masked with
     * the country phone mask, and the hint shows that mask with each '#' turned into '0'.
     */
    private fun showCodeDialog(
        currentPhone: String,
        phoneCode: String?,
        type: String
    ) {
        ViewUtils.runWithContext(this) {
            clearErrors()

            val view =
                layoutInflater
                    .inflate(R.layout.send_sms_code_item, null, false)
            val phoneEditText =
                view.findViewById<TextInputEditText>(R.id.phone_et)!!
            val phoneContainer =
                view.findViewById<TextInputLayout>(R.id.phone_container)!!

            phoneEditText.setText(currentPhone)
            phoneEditText.addTextChangedListener(
                PhoneMaskWatcher(
                    listOf(
                        sessionManager
                            .countryConfig
                            .maskPhone
                    )
                )
            )
            phoneEditText.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) {
                    phoneEditText.hint = getString(
                        R.string.phon_hint_input,
                        sessionManager
                            .countryConfig
                            .maskPhone
                            .replace(
                                "#",
                                "0"
                            )
                    )
                } else {
                    phoneEditText.hint = ""
                }
            }

            // The positive button gets a null listener here; its real listener is attached after
            // show() below.
            val alertDialogBuilder =
                AlertDialog.Builder(this, R.style.MyAlertDialogStyle)
                    .apply {
                        setView(view)
                        setCancelable(false)
                        setTitle(getString(R.string.sms_title))
                        setPositiveButton(R.string.dialog_accept, null)
                    }

            val alertDialog =
                alertDialogBuilder
                    .setNegativeButton(R.string.dialog_cancel) { _, _ ->
                        setResult(RESULT_CANCELED)
                        finish()
                    }
                    .create()

            alertDialog.show()

            // getButton returns the button only after show(). Setting the listener directly on the
            // button replaces the default one that closes the dialog, so an invalid phone keeps it
            // open.
            alertDialog
                .getButton(
                    AlertDialog.BUTTON_POSITIVE
                )
                ?.setOnClickListener {
                    // When a prefix was passed, it is joined to the typed number with a space
                    // before validation. For example, prefix "+1" and text "5551234" become "+1
                    // 5551234".
                    val phoneTyped =
                        phoneCode?.let { code ->
                            "$code ${phoneEditText.text}"
                        } ?: run {
                            phoneEditText.text.toString()
                        }

                    // Accepting goes ahead when the field has non-blank text or the prefixed
                    // number passes Validator.isValidPhone; otherwise the container shows an
                    // error.
                    if (phoneEditText
                            .text
                            ?.isNotBlank() == true ||
                        Validator.isValidPhone(
                            phoneTyped
                        )
                    ) {
                        showLoading()
                        phoneContainer.isErrorEnabled = false
                        clearCodeInputs()
                        // The typed text, mask characters included, becomes the phone used for
                        // submitCode and the result. Old digits are cleared above so they cannot
                        // be submitted against the new code.
                        phone = phoneEditText.text.toString()
                        if (currentPhone != phone) {
                            binding.sendToText.text =
                                getString(R.string.sms_subtitle, phone)
                        }

                        presenter.sendCode(
                            MaskUtils.onlyDigits(
                                phoneEditText.text.toString()
                            ),
                            type,
                            helper.getAppSignatures()[0]
                        )

                        // Dismissed only after the send request is made; the loading overlay stays
                        // until the presenter calls back.
                        alertDialog.dismiss()
                    } else {
                        phoneContainer.error =
                            getString(R.string.error_invalid_phone)
                    }
                }
        }
    }

    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore touches until hideLoading clears it, which
     * prevents double submissions while a request is pending.
     */
    private fun showLoading() {
        ViewUtils.show(binding.relativeLayout)
        window?.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    private fun hideLoading() {
        ViewUtils.hide(binding.relativeLayout)
        window?.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    /**
     * Each field's error is set to a short marker so all four fields are highlighted; clearErrors
     * removes these markers on the next submit.
     */
    private fun showInvalidCode() {
        binding.inputOneLayout.error = "-"
        binding.inputTwoLayout.error = "-"
        binding.inputThreeLayout.error = "-"
        binding.inputFourLayout.error = "-"

        Toast.makeText(
            this,
            getString(R.string.sms_invalid_code_title),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Only checks that every field has some text; the presenter decides whether the digits are
     * correct.
     */
    private fun isCodeFilled(): Boolean =
        binding.inputOne.length() != 0 &&
            binding.inputTwo.length() != 0 &&
            binding.inputThree.length() != 0 &&
            binding.inputFour.length() != 0

    /**
     * Opens an email to the given address, or to the support string resource when the address is
     * blank.
     */
    override fun showError(
        email: String
    ) {
        Log.d(TAG, "sendEmail: email=$email")
        ViewUtils.runWithContext(this) {
            AppUtils.sendEmail(
                it as Activity,
                email.ifBlank {
                    getString(R.string.site_support_phone)
                }
            )
        }
    }

    /**
     * Opens a WhatsApp chat with the given number and no preset message.
     */
    override fun showPhone(
        number: String
    ) {
        Log.d(TAG, "sendWhatsAppMessage: number=$number")
        ViewUtils.runWithContext(this) {
            AppUtils.openWhatsApp(
                it as Activity,
                number,
                null
            )
        }
    }

    /**
     * Acts only when a code is expected and the message text contains its decimal digits. It then
     * writes one character into each field and submits. For code 4821, the fields get 4, 8, 2 and
     * 1.
     */
    override fun onSmsReceived(message: String?) {
        if (code != 0) {
            message?.let {
                if (message.contains(code.toString()) && !isFinishing) {
                    // The text watchers also fire on each setText, so a submit can start from the
                    // last watcher as well as from the explicit call below.
                    val arrCode = code.toString()
                    binding.inputOne.setText(arrCode[0].toString())
                    binding.inputTwo.setText(arrCode[1].toString())
                    binding.inputThree.setText(arrCode[2].toString())
                    binding.inputFour.setText(arrCode[3].toString())

                    submitCode()
                }
            }
        }
    }

    companion object {
        private const val TAG = "SmsActivity"

        // Lifetime of a sent code in milliseconds
        private const val TIME_OUT = 180000L

        const val PHONE_ARG = "PHONE_ARG"
        const val PHONE_CODE_ARG = "PHONE_CODE_ARG"
        const val CODE_KEY = "CODE_KEY"
        const val TIME_KEY = "TIME_KEY"
        const val TYPE_ARG = "TYPE_ARG"

        /**
         * Builds the launch intent read by readIntentArgs; phoneCode may be null, in which case
         * the phone dialog validates the number without a prefix.
         */
        fun createIntent(
            context: Context,
            phone: String,
            type: String,
            phoneCode: String? = null
        ): Intent {
            val intent = Intent(context, SmsActivity::class.java)
            val bundle = Bundle().apply {
                putString(PHONE_ARG, phone)
                putString(PHONE_CODE_ARG, phoneCode)
                putString(TYPE_ARG, type)
            }
            intent.putExtras(bundle)
            return intent
        }
    }
}
