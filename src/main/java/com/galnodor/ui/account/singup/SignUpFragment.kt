/*
 * Sign-up form acting as the SignUpView of a SignUpPresenter. Optional fields and the loading
 * overlay start hidden. The presenter then reveals what the config needs through the show
 * callbacks and feeds city suggestions through setCityNames. submit packs every input into one
 * UserSignUp, and errors come back keyed by the presenter's ERROR_ constants. The SMS and photo
 * steps run as activities started on the host, and their results come back into the presenter
 * through onActivityResult.
 */
package com.galnodor.ui.account.singup

import android.app.Activity
import android.app.AlertDialog
import android.app.DatePickerDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.data.SnappyDataStore
import com.galnodor.databinding.SignUpBinding
import com.galnodor.models.LocaleInfo
import com.galnodor.ui.account.photo.PhotoActivity
import com.galnodor.ui.account.sms.SmsActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.utils.MaskUtils
import com.galnodor.utils.hide
import com.galnodor.utils.show
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/** Sign-up form reached from sign-in by the nav action signInToVerificationCode (args phone, countryIsoCode, phoneCode). */
class SignUpFragment : Fragment(), SignUpView {

    /**
     * Backing field for the view binding, set in onCreateView and cleared in onDestroyView;
     * binding throws a NullPointerException outside that span.
     */
    private var _binding: SignUpBinding? = null
    private val binding get() = _binding!!
    private lateinit var presenter: SignUpPresenter
    private val app get() = requireActivity().application as MobAppsApplication
    /**
     * Last list handed over by setCityNames, used to turn a dropdown pick back into the
     * presenter's index.
     */
    private var cityNames = emptyList<String>()
    private var countryIso = ""
    private var phoneCode = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = SignUpBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val country = app.sessionManager.countryConfig
        // Navigation arguments win; without countryIsoCode or phoneCode, the session's country
        // config supplies each value separately.
        countryIso = arguments?.getString("countryIsoCode") ?: country.countryIsoCodeOne
        phoneCode = arguments?.getString("phoneCode") ?: country.phoneCode
        binding.apply {
            // Everything optional starts hidden; the presenter's showXField calls turn on only the
            // fields the config asks for.
            listOf(loadingContainer, loadingBarSignUp, motherNameLayout, cpfLayout, dateLayout, gendersLayout,
                referrerLayout, termsUseContainer, termsCheckBox).forEach { it.hide() }
            arguments?.getString("phone")?.let { phoneInput.setText(it) }
            cityInput.addTextChangedListener(object : TextWatcher {
                // Every edit asks the presenter to have cities for the typed text; any list it
                // loads arrives through setCityNames.
                override fun afterTextChanged(s: Editable?) { presenter.ensureCityLoaded(s.toString()) }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            })
            // The dropdown may be filtered, so position is not an index into cityNames. With names
            // [Lima, Quito] and only Quito shown, position 0 is looked up by its text and sends 1.
            // A name not in the list sends -1.
            cityInput.setOnItemClickListener { parent, _, position, _ ->
                presenter.selectCity(cityNames.indexOf(parent.getItemAtPosition(position).toString()))
            }
            sendButton.setOnClickListener { submit() }
        }
        presenter = SignUpPresenter(this, SignUpModel(), SnappyDataStore.getInstance(app), app.sessionManager)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    /**
     * Clears every field error first, so only this attempt's errors show. Names, email and
     * referrer are trimmed and passwords are sent as typed. The phone keeps only its digits, and
     * the gender becomes its index in R.array.genders, or -1 when the text matches no entry.
     */
    private fun submit() = binding.run {
        listOf(nameLayout, motherNameLayout, emailLayout, phoneLayout, passwordLayout, confirmPasswordLayout,
            cpfLayout, cityLayout, referrerLayout, dateLayout, gendersLayout).forEach { it.isErrorEnabled = false }
        showLoading(true)
        presenter.signUp(SignUpPresenter.UserSignUp(
            nameInput.text.toString().trim(), motherNameInput.text.toString().trim(), emailInput.text.toString().trim(),
            passwordInput.text.toString(), confirmPasswordInput.text.toString(), MaskUtils.onlyDigits(phoneInput.text.toString()),
            cpfInput.text.toString(), cityInput.text.toString(), termsCheckBox.isChecked, referrerInput.text.toString().trim(),
            resources.getStringArray(R.array.genders).indexOf(gendersInput.text.toString()),
            LocaleInfo(phoneCode = phoneCode, isoCode = countryIso)
        ))
    }

    private fun showLoading(on: Boolean) {
        // The bar copies the container's visibility, so both always switch together.
        binding.loadingContainer.visibility = if (on) View.VISIBLE else View.GONE
        binding.loadingBarSignUp.visibility = binding.loadingContainer.visibility
    }

    private fun openUrl(view: TextView, url: String) {
        // An empty URL hides the link; otherwise the URL itself is the link text, and a tap opens
        // it in a viewer.
        if (url.isEmpty()) return view.hide()
        view.text = url
        view.setOnClickListener { startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
    }

    override fun showName(name: String?) {
        binding.nameInput.setText(name)
        binding.nameInput.isEnabled = false
    }

    override fun showSmsCodeScreen() {
        showLoading(false)
        // Started on the host activity, so the result reaches this fragment only as the host
        // passes it on; the phone goes as typed, not reduced to digits.
        requireActivity().startActivityForResult(
            SmsActivity.createIntent(requireContext(), binding.phoneInput.text.toString(), "register", phoneCode), REQUEST_SMS)
    }

    override fun showSelectedCity() = binding.cityLayout.hide()
    override fun showMotherNameField() = binding.motherNameLayout.show()
    override fun showCpfField() = binding.cpfLayout.show()
    override fun showGenderField() {
        binding.gendersLayout.show()
        // With no key listener, the field only takes a value picked from the genders dropdown,
        // which submit maps back to an index.
        binding.gendersInput.keyListener = null
        binding.gendersInput.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1,
            resources.getStringArray(R.array.genders)))
    }
    override fun showReferrerField() = binding.referrerLayout.show()

    override fun showBirthDatePicker() {
        binding.dateLayout.show()
        binding.dateInput.keyListener = null
        binding.dateInput.setOnClickListener {
            val now = Calendar.getInstance()
            // DatePicker months are zero-based, as Calendar.set expects, and the time of day stays
            // that of the moment the date was picked.
            DatePickerDialog(requireContext(), { _, y, m, d ->
                showBirthDate(Calendar.getInstance().apply { set(y, m, d) }.time, null)
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    override fun showBirthDate(date: Date?, pattern: String?) {
        // A null date changes nothing. Otherwise the presenter keeps the date, and the field shows
        // it in the given pattern, or in R.string.birthdate_pattern under the default locale when
        // the pattern is null.
        date ?: return
        presenter.setBirthDate(date)
        binding.dateInput.setText(SimpleDateFormat(pattern ?: getString(R.string.birthdate_pattern), Locale.getDefault()).format(date))
    }

    override fun showTerms(termsUrl: String, privacyUrl: String) {
        binding.termsUseContainer.show()
        binding.termsCheckBox.show()
        openUrl(binding.termsUseText, termsUrl)
        openUrl(binding.termsTextView, privacyUrl)
    }

    override fun setCityNames(names: List<String>) {
        cityNames = names
        binding.cityInput.setAdapter(ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, names))
        // Opens the suggestions only while the city field has focus, so a list that arrives after
        // the user has moved on does not pop up.
        if (binding.cityInput.hasFocus()) binding.cityInput.showDropDown()
    }

    override fun showMessage(message: Int) {
        showLoading(false)
        // requireContext throws once the fragment is detached, so a late message is dropped then.
        if (isAdded) Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }

    override fun showFieldError(key: String, message: Int) {
        showLoading(false)
        val layout = binding.run {
            when (key) {
                SignUpPresenter.ERROR_NAME -> nameLayout
                SignUpPresenter.ERROR_MOTHER_NAME -> motherNameLayout
                SignUpPresenter.ERROR_EMAIL -> emailLayout
                SignUpPresenter.ERROR_PHONE -> phoneLayout
                SignUpPresenter.ERROR_PASSWORD -> passwordLayout
                SignUpPresenter.ERROR_PASSWORD_CONFIRM -> confirmPasswordLayout
                SignUpPresenter.ERROR_CPF -> cpfLayout
                SignUpPresenter.ERROR_CITY -> cityLayout
                SignUpPresenter.ERROR_REFERRER -> referrerLayout
                SignUpPresenter.ERROR_BIRTH_DATE -> dateLayout
                SignUpPresenter.ERROR_GENDER -> gendersLayout
                else -> null
            }
        }
        // requestFocus returns a Boolean, so let never yields null, and the toast shows only for a
        // key with no matching layout.
        layout?.let { it.error = getString(message); it.requestFocus() } ?: showMessage(message)
    }

    override fun showPhotoPrompt() {
        showLoading(false)
        requireActivity().startActivityForResult(Intent(requireContext(), PhotoActivity::class.java), REQUEST_PHOTO)
    }

    override fun showPhoneVerification(phone: String) = finishSignUp(getString(R.string.signup_phone_verification, phone))

    override fun showEmailVerification(phone: String) = finishSignUp(getString(R.string.signup_email_verification, phone))

    /** The account exists and is signed in: tell the user how it gets verified, then open the main screen. */
    private fun finishSignUp(message: String) {
        showLoading(false)
        // The dialog can't be cancelled, so OK is the only way on. OK marks the user logged in
        // app-wide, starts the main screen as a fresh task with the back stack cleared, and closes
        // the host.
        AlertDialog.Builder(requireContext()).setMessage(message).setCancelable(false)
            .setPositiveButton(R.string.action_ok) { _, _ ->
                app.onUserLoggedIn()
                startActivity(MainActivity.createIntent(requireContext()).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                activity?.finish()
            }.show()
    }

    /** LoginActivity hands activity results on to the nav host's current fragment. */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) return
        when (requestCode) {
            // The verified phone is reduced to digits before it reaches the presenter, and the
            // photo arrives as bytes under the result extra; a missing extra is ignored.
            REQUEST_SMS -> data.getStringExtra(SmsActivity.PHONE_ARG)?.let { showLoading(true); presenter.verifyPhone(MaskUtils.onlyDigits(it)) }
            REQUEST_PHOTO -> data.getByteArrayExtra("result")?.let { showLoading(true); presenter.setPhoto(it) }
        }
    }

    companion object {
        private const val REQUEST_SMS = 301
        private const val REQUEST_PHOTO = 302
    }
}
