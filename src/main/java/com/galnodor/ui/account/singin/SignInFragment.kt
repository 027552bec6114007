/*
 * Runs the sign-in screen, where the user enters a phone number or a CPF and then a password, and
 * hands each decision to SignInPresenter, which answers through the SignInView callbacks.
 * onViewCreated builds the FieldValidator and the presenter before setupView and setupListeners,
 * because both of those use the presenter. Any edit to the phone or CPF field clears and hides the
 * password, tells the presenter, and recomputes whether the login button is enabled. A login click
 * shows a loading overlay that blocks touches, and a later callback such as showError,
 * showFieldError, showPasswordField or openSignUp hides it again. A country config arriving from
 * the presenter resets the phone mask, and the CPF option is offered only for the "+55" code.
 */
package com.galnodor.ui.account.singin

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.navigation.Navigation
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.config.AppConfigProvider
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.databinding.SignInBinding
import com.galnodor.models.Country
import com.galnodor.models.CountryConfig
import com.galnodor.ui.account.singin.countries.CountriesBottomSheet
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.passwordrecovery.ForgotPasswordActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.riderequest.ConfirmActivity
import com.galnodor.utils.AppUtils
import com.galnodor.utils.DialogBuilder
import com.galnodor.utils.FieldValidator
import com.galnodor.utils.MaskUtils
import com.galnodor.utils.ParseKeys
import com.galnodor.utils.PhoneMaskWatcher
import com.galnodor.utils.Validator
import com.galnodor.utils.hideKeyboard
import com.galnodor.utils.invisible as makeInvisible
import com.galnodor.utils.runWithContext
import com.galnodor.utils.show
import com.galnodor.utils.showKeyboard
import com.parse.LogInCallback
import com.parse.facebook.ParseFacebookUtils

class SignInFragment : Fragment(), SignInView {

    // ── Dependências ──────────────────────────────────────────────────────────

    private val sessionManager by lazy {
        (activity?.application as MobAppsApplication).sessionManager
    }

    /**
     * Assigned in onViewCreated before setupView runs, and setupView already calls
     * selectCountryCode on it.
     */
    private lateinit var presenter: SignInPresenter
    private lateinit var validation: FieldValidator

    // ── Estado de exibição ────────────────────────────────────────────────────

    private var phoneMode          = false
    /**
     * Set to true only by the OK button of the Facebook dialog; after that, openSignUp navigates
     * without passing phone or country arguments.
     */
    private var emailOnly          = false
    /**
     * Set to true by showDriverPasswordInput and reset by showPasswordField; while it is true,
     * showPasswordRecovery shows a contact message instead of any recovery option.
     */
    private var blocked            = false
    /**
     * Holds a default CountryConfig until applyCountryConfig replaces it; the login click and
     * isPhoneValid read its phone code, ISO code and validator switch.
     */
    private var countryConfig      = CountryConfig()
    /**
     * Kept as a field so a repeated openSignUpWithFacebook does not stack a second dialog while
     * one is still showing.
     */
    private var confirmDialog      : AlertDialog? = null
    /**
     * Kept so showPasswordRecovery can avoid opening a duplicate, and so openForgotPassword can
     * dismiss it.
     */
    private var methodDialog       : AlertDialog? = null
    private var _binding           : SignInBinding? = null

    // ── Máscaras ──────────────────────────────────────────────────────────────

    private var phoneMaskWatcher   : PhoneMaskWatcher? = null
    /**
     * Holds the CPF mask watcher, which reuses the PhoneMaskWatcher type, so that setCpfMask can
     * remove the previous watcher before it adds a new one.
     */
    private var cpfMaskWatcher     : PhoneMaskWatcher? = null
    /**
     * Throws if it is read while _binding is null, so it may only be used after onCreateView has
     * run.
     */
    private val binding get()       = _binding!!

    // ── Facebook ──────────────────────────────────────────────────────────────

    private val facebookPermissions = arrayListOf("public_profile")

    // =========================================================================
    // LIFECYCLE
    // =========================================================================

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery attaches the returned root view
        // itself.
        _binding = SignInBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        validation = FieldValidator(context)
        activity?.also { act ->
            val app = act.application as MobAppsApplication
            // The app signature is passed to the presenter together with the config provider, the
            // session manager and the Room database.
            val sha = AppUtils.getAppSignature(app)
            val configProvider = AppConfigProvider.create(app.sessionManager)
            presenter = SignInPresenter(
                    this,
                    sha,
                    configProvider,
                    app.sessionManager,
                    AppRoomDatabase.getInstance(app)
            )
        }

        setupView()
        setupListeners()
    }

    /**
     * A cancelled result, such as backing out of the Facebook login, hides the overlay that the
     * Facebook click showed. Every result is then forwarded to ParseFacebookUtils, so that a
     * pending Facebook login can complete its LogInCallback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_CANCELED) hideLoading()
        ParseFacebookUtils.onActivityResult(requestCode, resultCode, data)
    }

    override fun onPause() {
        hideKeyboard()
        super.onPause()
    }

    // =========================================================================
    // SETUP
    // =========================================================================

    private fun setupView() {
        binding.apply {
            activity?.setTitle(getString(R.string.title_login))

            // These are the default masks until a country config arrives. The phone mask is 15
            // characters long and gives the hint example "(00) 00000-0000"; the CPF mask is 14
            // characters long.
            setPhoneMask("(##) #####-####")
            setCpfMask("###.###.###-##")
            // Asks the presenter for the country; a config passed later to applyCountryConfig
            // replaces the default phone mask set just above.
            presenter.selectCountryCode()

            forgetPassword.paintFlags =
                    binding.forgetPassword.paintFlags or Paint.UNDERLINE_TEXT_FLAG

            // The overlay starts hidden, and only showLoading makes it visible.
            containerLoadingSignIn.makeInvisible()
        }
    }

    private fun setupListeners() {
        // Runs before any listener is attached, so the button starts disabled or enabled to match
        // the initial, normally empty, fields.
        refreshLoginState()
        binding.apply {

            // Telefone
            txtPhoneInput.addTextChangedListener(object : TextWatcher {
                // A changed phone number makes any password field already revealed for the old
                // number stale, so it is cleared and hidden, and the presenter is told.
                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    clearPasswordField()
                    presenter.onCredentialsChanged()
                    refreshLoginState()
                }

                override fun afterTextChanged(editable: Editable) {}

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            })

            // Senha
            txtPasswordInput.run {
                setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) { showKeyboard() }
                }
            }

            // Esqueci minha senha
            forgetPassword.setOnClickListener {
                presenter.showUserName()
            }

            // Botão de login
            btnLogin.setOnClickListener {
                // Errors are cleared and the overlay is shown first; the overlay stays until a
                // presenter callback calls hideLoading.
                clearErrors()
                showLoading()
                hideKeyboard()

                // When phoneMode is true, the CPF layout is visible, so the login sends the
                // password and the CPF digits, for example "123.456.789-09" becomes "12345678909".
                // Otherwise it sends the country ISO code, the phone code and the phone digits.
                if (phoneMode) {
                    presenter.signInDefaults(
                        password    = binding.txtPasswordInput.text.toString(),
                        cpf         = MaskUtils.onlyDigits(binding.txtCpfInput.text.toString()),
                    )
                } else {
                    presenter.signInDefaults(
                        countryIso  = countryConfig.countryIsoCodeOne,
                        phoneCode   = countryConfig.phoneCode,
                        phone       = MaskUtils.onlyDigits(txtPhoneInput.text.toString()),
                        password    = txtPasswordInput.text.toString(),
                    )
                }
            }

            if (txtPhoneInput.length() == 0) { txtPhoneInput.requestFocus() }

            // Ajuda pelo WhatsApp
            btnHelpWhatsApp.setOnClickListener {
                presenter.showStoredPhone()
            }

            // Alterna para modo CPF
            loginCPF.setOnClickListener {
                // Switches to CPF entry: the phone layout is hidden, the CPF layout and the "back
                // to phone" link are shown, and the button state is recomputed against the CPF
                // field.
                phoneMode = true
                tvText.text = getString(R.string.sign_in_message)
                layoutPhone.makeInvisible()
                layoutCpf.show()
                loginPhone.show()
                loginCPF.makeInvisible()
                refreshLoginState()
            }

            // Alterna para modo Telefone
            loginPhone.setOnClickListener {
                // Reverses the CPF switch, so that the phone field once again drives validation
                // and sign-in.
                phoneMode = false
                tvText.text = getString(R.string.lbl_provide_phone_message)
                layoutPhone.show()
                layoutCpf.makeInvisible()
                loginPhone.makeInvisible()
                loginCPF.show()
                refreshLoginState()
            }

            // CPF
            txtCpfInput.addTextChangedListener(object : TextWatcher {
                // Works the same way as the phone watcher: any CPF edit hides the password and
                // recomputes the button state.
                override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
                    clearPasswordField()
                    presenter.onCredentialsChanged()
                    refreshLoginState()
                }

                override fun afterTextChanged(editable: Editable?) {}

                override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {}
            })

            if (txtCpfInput.length() == 0) { txtCpfInput.requestFocus() }
        }
    }

    // =========================================================================
    // GERENCIAMENTO DE CAMPOS
    // =========================================================================

    fun applyCountry(country: Country) {
        // Public entry point that takes a Country and applies only its config.
        applyCountryConfig(country.config)
    }

    /**
     * Stores the config, saves it in the session, rebuilds the phone mask and shows the code
     * selector. Because setPhoneMask clears the phone text, the phone TextWatcher fires, and that
     * also clears the password field.
     */
    private fun applyCountryConfig(config: CountryConfig) {
        Log.d(TAG, "setCountryConfig:")
        binding.apply {
            countryConfig = config
            countrySelected.text = config.phoneCode
            sessionManager.setCountryConfig(countryConfig)
            setPhoneMask(countryConfig.maskPhone)
            // The CPF login option appears only for the "+55" phone code; every other code hides
            // it.
            if (countryConfig.phoneCode == "+55") binding.loginCPF.show()
            else binding.loginCPF.makeInvisible()
            boxPhoneCode.show()
        }
    }

    /**
     * Habilita o botão de login conforme a validade do telefone ou do CPF.
     */
    private fun refreshLoginState() {
        // In CPF mode, the button is enabled only when the CPF has digits, passes validateRequired
        // and passes the CPF check; in that case it is enabled and coloured with the primary
        // colour, otherwise it is disabled and grey.
        if (phoneMode) {
            val cpfInput = binding.txtCpfInput
            if (cpfInput != null
                && MaskUtils.onlyDigits(cpfInput.text.toString()).isNotBlank()
                && validation.validateRequired(binding.txtCpfInput) && isCpfValid()){
                binding.btnLogin.isEnabled = true
                binding.btnLogin.setCardBackgroundColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
            } else {
                binding.btnLogin.isEnabled = false
                binding.btnLogin.setCardBackgroundColor(ResourcesCompat.getColor(resources, R.color.catabriteGray, null))
            }
        } else {
            // In phone mode, the button needs non-empty digits, a passing validateRequired check
            // and isPhoneValid to return true.
            val phone = MaskUtils.onlyDigits(binding.txtPhoneInput.text.toString())
            if (phone.isNotBlank() && validation.validateRequired(binding.txtPhoneInput) && isPhoneValid()) {
                binding.btnLogin.isEnabled = true
                binding.btnLogin.setCardBackgroundColor(ResourcesCompat.getColor(resources, R.color.colorPrimary, null))
            } else {
                binding.btnLogin.isEnabled = false
                binding.btnLogin.setCardBackgroundColor(ResourcesCompat.getColor(resources, R.color.catabriteGray, null))
            }
        }

    }

    /** Limpa a senha e oculta o campo de senha e o link de recuperação. */
    fun clearPasswordField() {
        // Hides the recovery link and the password layout and empties the input; only
        // showPasswordField reveals them again.
        binding.forgetPassword.makeInvisible()
        binding.txtPasswordInput.setText(null)
        binding.txtPassword.makeInvisible()
    }

    private fun clearErrors() {
        binding.txtPhone.isErrorEnabled = false
        binding.txtPassword.isErrorEnabled = false
    }

    /**
     * Clears the text and removes the previous watcher first, so that masks never stack. The
     * length filter equals the mask length, for example 15 for "(##) #####-####", and the hint
     * swaps each "#" for "0".
     */
    private fun setPhoneMask(mask: String) {
        binding.apply {
            txtPhoneInput.text?.clear()
            phoneMaskWatcher?.let { txtPhoneInput.removeTextChangedListener(it) }
            phoneMaskWatcher = PhoneMaskWatcher(listOf(mask)).also {
                txtPhoneInput.addTextChangedListener(it)
            }
            txtPhoneInput.text?.apply {
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(mask.length))
            }
            txtPhoneInput.hint = getString(R.string.lbl_example, mask.replace("#", "0"))
        }
    }

    /**
     * Does the same for the CPF field: "###.###.###-##" gives a 14-character limit and the hint
     * "000.000.000-00".
     */
    private fun setCpfMask(mask: String) {
        binding.apply {
            txtCpfInput.text?.clear()
            cpfMaskWatcher?.let { txtCpfInput.removeTextChangedListener(it) }
            cpfMaskWatcher = PhoneMaskWatcher(listOf(mask)).also {
                txtCpfInput.addTextChangedListener(it)
            }
            txtCpfInput.text?.apply {
                filters = arrayOf<InputFilter>(InputFilter.LengthFilter(mask.length))
            }
            txtCpfInput.hint = getString(R.string.lbl_example, mask.replace("#", "0"))
        }
    }

    // =========================================================================
    // LOADING / TECLADO
    // =========================================================================

    private fun showLoading() {
        // FLAG_NOT_TOUCHABLE makes the whole window ignore touches until hideLoading clears the
        // flag, so a caller that never reaches hideLoading leaves the screen unresponsive.
        binding.containerLoadingSignIn.show()
        activity?.window?.setFlags(
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    private fun hideLoading() {
        binding.containerLoadingSignIn.makeInvisible()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE)
    }

    private fun showKeyboard() { activity?.showKeyboard() }
    private fun hideKeyboard() { activity?.hideKeyboard() }

    // =========================================================================
    // VALIDAÇÃO
    // =========================================================================

    private fun isPhoneValid(): Boolean {
        // A config with disableValidator accepts any phone without checking it.
        if (countryConfig.disableValidator) { return true }
        // Builds the phone code, a space and the masked text, for example "+55 (11) 98765-4321",
        // which is checked against the country's ISO code.
        val full = "${countryConfig.phoneCode} ${binding.txtPhoneInput.text}"
        return Validator.isValidPhone(full, countryConfig.countryIsoCodeOne)
    }

    private fun isCpfValid() : Boolean {
        return FieldValidator.isValidCpf(MaskUtils.onlyDigits(binding.txtCpfInput.text.toString()))
    }

    // =========================================================================
    // SIGN IN VIEW (callbacks da view)
    // =========================================================================

    override fun openSignUp(countryIsoCode: String?, phoneCode: String?) {
        // Hides the overlay. Unless emailOnly is set, it passes the phone exactly as typed, with
        // its mask, and passes the country codes only when both are non-null.
        hideLoading()
        if (!emailOnly) {
            val args = Bundle()
            if (binding.txtPhoneInput.text.toString().isNotEmpty()) {
                args.putString("phone", binding.txtPhoneInput.text.toString())
            }
            if (countryIsoCode != null && phoneCode != null) {
                args.putString("countryIsoCode", countryIsoCode)
                args.putString("phoneCode", phoneCode)
            }
            view?.let { Navigation.findNavController(it).navigate(R.id.signInToVerificationCode, args) }
        } else {
            view?.let { Navigation.findNavController(it).navigate(R.id.signInToVerificationCode) }
        }
    }

    override fun openSignUpWithFacebook() {
        val ctx = context
        // A new dialog is built only when none exists or the last one has closed.
        if (confirmDialog == null || confirmDialog?.isShowing == false) {
            confirmDialog = AlertDialog.Builder(ctx, R.style.AlertDialogTheme)
                .setTitle(getString(R.string.lbl_message))
                .setMessage(getString(R.string.lbl_account_login_general_message))
                .apply {
                    // OK switches to email-only sign-up before openSignUp runs; Cancel logs out
                    // through the presenter and removes the overlay.
                    setPositiveButton(R.string.action_ok) { _, _ ->
                        emailOnly = true
                        openSignUp()
                    }
                    setNegativeButton(R.string.general_cancel) { _, _ ->
                        presenter.logOut()
                        hideLoading()
                    }
                }
                .create()
            confirmDialog?.show()
        }
    }

    override fun openHelp(number: String) {
        // The context is cast to Activity to open WhatsApp with the number supplied by the
        // presenter.
        context?.runWithContext {
            AppUtils.openWhatsApp(it as Activity, number, getString(R.string.lbl_get_help))
        }
    }

    /**
     * Notifies the application of the login and then picks a destination: a ride in progress if
     * consumeStoredFlag returns true, otherwise the ride-request confirmation if isSettingFlag is
     * set, otherwise the main screen. consumeStoredFlag is checked first, so it wins when both are
     * true.
     */
    override fun goToMain() {
        val app = activity?.application as MobAppsApplication
        app.onUserLoggedIn()
        val mainIntent = when {
            app.sessionManager.consumeStoredFlag() ->
                Intent(context, TrafficCorrida::class.java).also { it.putExtra(ParseKeys.EXTRA_RIDE_IN_PROGRESS, true) }
            app.sessionManager.isSettingFlag ->
                Intent(context, ConfirmActivity::class.java).also { it.putExtra(ParseKeys.EXTRA_RIDE_REQUEST, true) }
            else -> Intent(context, MainActivity::class.java)
        }
        // NEW_TASK is required because the activity is started from the application context rather
        // than an Activity. CLEAR_TOP, together with finishing this activity, removes the sign-in
        // screen.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        app.startActivity(mainIntent)
        activity?.finish()
    }

    override fun showDriverPasswordInput() {
        // showPasswordField resets blocked to false and hides the overlay, so blocked must be set
        // to true after it.
        showPasswordField()
        blocked = true
        AlertDialog.Builder(context)
            .setTitle(getString(R.string.lbl_restored_password))
            .setMessage(getString(R.string.lbl_restored_password_success))
            .setPositiveButton(R.string.action_ok, null)
            .create()
            .also { it.show() }
    }

    override fun showSignUpUnavailable() {
        hideLoading()
        DialogBuilder(requireContext(), layoutInflater)
                .self()
                .setTitle(getString(R.string.lbl_account_not_found))
                .setMessage(getString(R.string.lbl_account_not_found_message))
                .setPositiveListener()
                .createDialog()?.show()
    }

    /**
     * Only "ERROR_PHONE" and "ERROR_PASSWORD" set an error; any other key shows nothing, but the
     * overlay is still hidden.
     */
    override fun showFieldError(focusInput: String, messageCode: Int) {
        when (focusInput) {
            "ERROR_PHONE" -> {
                binding.txtPhone.error = getString(messageCode)
            }
            "ERROR_PASSWORD" -> {
                binding.txtPassword.apply {
                    error = getString(messageCode)
                    // A value of 0 removes the error icon, so only the text is shown on the
                    // password field.
                    setErrorIconDrawable(0)
                }
            }
        }
        hideLoading()
    }

    override fun showError(messageCode: Int) {
        hideLoading()
        // getString needs an attached fragment, so a callback that arrives after the fragment is
        // detached only hides the overlay.
        if (isAdded) context?.let { Toast.makeText(it, getString(messageCode), Toast.LENGTH_LONG).show() }
    }

    /**
     * Reapplies the config that is already held, which is the default one if nothing was loaded,
     * so the mask and the code label are still set.
     */
    override fun onCountryLoadFailed() { applyCountryConfig(countryConfig) }

    /**
     * The Facebook button is wired only when the presenter asks for it. The result returns through
     * onActivityResult to ParseFacebookUtils, then to LogInCallback, then to
     * presenter.onFacebookLogin.
     */
    override fun showFacebookLogin() {
        binding.apply {
            loginFacebook.setOnClickListener {
                showLoading()
                ParseFacebookUtils.logInWithReadPermissionsInBackground(
                    this@SignInFragment,
                    facebookPermissions,
                    LogInCallback { user, ex -> presenter.onFacebookLogin(user, ex) }
                )
            }
            facebookContainer.show()
            loginFacebook.show()
        }
    }

    override fun showHelpButton() {
        binding.btnHelpWhatsApp.show()
    }

    /**
     * There are three cases. A blocked account gets a contact message. If SMS is available, the
     * user chooses between email and phone. Otherwise email recovery opens directly.
     */
    override fun showPasswordRecovery(hasSms: Boolean) {
        context?.also { ctx ->
            if (blocked) {
                AlertDialog.Builder(ctx)
                    .setTitle(getString(R.string.lbl_get_details))
                    .setMessage(getString(R.string.lbl_contact_use_right_sign_in_message))
                    .setPositiveButton(R.string.action_ok, null)
                    .create()
                    .also { it.show() }
            } else if (hasSms) {
                if (methodDialog == null || methodDialog?.isShowing == false) {
                    DialogBuilder(ctx, layoutInflater).self().apply {
                        val view = setContentLayout(R.layout.dialog_recovery_method)
                        // Both views must exist in dialog_recovery_method; the non-null assertion
                        // throws if either id is missing.
                        val radioGroup = view.findViewById<RadioGroup>(R.id.rgSMSOptionRecovery)!!
                        val textNext = view.findViewById<TextView>(R.id.tvNextPage)!!
                        // The "next" text appears only after a choice is made, and each new choice
                        // replaces its click listener, so the last selection decides the method.
                        radioGroup.setOnCheckedChangeListener { _, checkedId ->
                            textNext.show()
                            when (checkedId) {
                                R.id.rbRecoveryByEmail -> textNext.setOnClickListener { openForgotPassword("EMAIL_ARG") }
                                R.id.rbRecoveryByPhone -> textNext.setOnClickListener { openForgotPassword("PHONE_ARG") }
                            }
                        }
                        methodDialog = createDialog()
                        methodDialog?.show()
                    }
                }
            } else {
                openForgotPassword("EMAIL_ARG")
            }
        }
    }

    /**
     * Dismisses the method dialog. The phone field text is sent under the key "EMAIL_ARG" or
     * "PHONE_ARG", so the recovery method is carried by which key is present.
     */
    private fun openForgotPassword(arg: String) {
        methodDialog?.dismiss()
        val it = Intent(activity, ForgotPasswordActivity::class.java).also {
            it.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            it.putExtra(arg, binding.txtPhoneInput.text.toString())
        }
        startActivity(it)
    }

    override fun showPasswordField() {
        // Clears blocked, reveals the password input and the recovery link, and focuses the input,
        // which shows the keyboard through its focus listener.
        blocked = false
        binding.apply {
            txtPassword.show()
            forgetPassword.show()
            txtPasswordInput.requestFocus()
        }
        hideLoading()
    }

    /**
     * The country picker becomes clickable only once a config has loaded; onCountryLoadFailed
     * never wires it.
     */
    override fun onCountryConfigLoaded(countryConfig: CountryConfig) {
        binding.phoneCodeContainer.setOnClickListener {
            activity?.also {
                CountriesBottomSheet().show(it.supportFragmentManager, "CountriesBottomSheet")
            }
        }
        applyCountryConfig(countryConfig)
    }

    /**
     * The dialog cannot be cancelled, so the user must press OK, which leads straight into
     * showPasswordRecovery with the same hasSms value.
     */
    override fun showForceResetPassword(hasSms: Boolean) {
        context?.also { ctx ->
            AlertDialog.Builder(ctx, R.style.AlertDialogTheme)
                .setCancelable(false)
                .setMessage(getString(R.string.lbl_account_user_not_exist, getString(R.string.lbl_use_another_account)))
                .setPositiveButton(R.string.action_ok) { _, _ -> showPasswordRecovery(hasSms) }
                .create()
                .also { it.show() }
        }
    }

    // =========================================================================
    // COMPANION
    // =========================================================================

    companion object {
        const val TAG             = "SignInFragment"
        /**
         * Has the same value as the literal key passed to openForgotPassword for email recovery.
         */
        const val EMAIL_ARG       = "EMAIL_ARG"
    }
}
