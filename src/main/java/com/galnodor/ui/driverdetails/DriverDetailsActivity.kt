/*
 * Shows a driver's profile screen built only from intent extras. createIntent packs a Driver's
 * fields under the companion keys, and onCreate reads them back into a new Driver before filling
 * the views. The screen shows the name, a two-decimal rating, the ride count, a service time in
 * months or whole years, and a photo loaded with Glide that can be tapped to expand. A map of
 * document keys becomes a horizontal list of verification badges, and that section is hidden when
 * none of the known keys is present. Both the back button and system back lead to onBackPressed.
 */
package com.galnodor.ui.driverdetails

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.galnodor.R
import com.galnodor.databinding.DriverProfileBinding
import com.galnodor.models.Driver
import com.galnodor.models.SecurityCheck
import com.galnodor.models.SecurityCheckType
import com.galnodor.ui.adapter.SecurityCheckAdapter
import com.galnodor.utils.expandImage
import com.galnodor.utils.hide
import com.galnodor.utils.runWithContext as onContext
import com.galnodor.utils.show

class DriverDetailsActivity : AppCompatActivity() {
    private lateinit var binding: DriverProfileBinding
    private lateinit var securityCheckAdapter: SecurityCheckAdapter

    private lateinit var driver: Driver

    override fun onBackPressed() {
        super.onBackPressed()

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = DriverProfileBinding.inflate(layoutInflater)

        setContentView(binding.root)

        with(binding) {
            btnBack.setOnClickListener { handleBackClick(it) }

            intent?.run {
                driver = Driver().also {
                    it.name = intent.getStringExtra(EXTRA_NAME)
                    it.phoneNumber = intent.getStringExtra(EXTRA_PHONE)
                    it.photoUrl = intent.getStringExtra(EXTRA_PHOTO_URL)
                    // Missing numeric extras default to zero, so an intent without them shows a
                    // 0.00 rating and 0 rides.
                    it.rating = intent.getDoubleExtra(EXTRA_AVALIATION, 0.0)
                    it.rideCount = intent.getIntExtra(EXTRA_RIDES, 0)
                    // ratingCount holds the value sent under the service-time key, and the code
                    // below treats it as a number of months.
                    it.ratingCount = intent.getIntExtra(EXTRA_SERVICE_TIME_IN_MONTHS, 0)
                    // extras is replaced only when the key is present, and a value that is not a
                    // HashMap<String, String> becomes an empty map instead of throwing.
                    if (intent.hasExtra(EXTRA_DRIVER_DOCS)) {
                        it.extras = getSerializableExtra(
                            EXTRA_DRIVER_DOCS
                        ) as? HashMap<String, String>
                            ?: hashMapOf()
                    }
                }

                // The name view is left unchanged when no name was passed.
                driver.name?.run { nameText.text = this }

                // The rating is rounded to two decimals in the default locale, e.g. 4.876 becomes
                // 4.88.
                avaliationText.text = String.format("%.2f", driver.rating)

                ridesText.text = "${driver.rideCount}"


                // Integer division drops partial years, e.g. 30 months gives 2.
                val serviceTimeInYears = driver.ratingCount / 12

                // At 12 or more months the view shows whole years with a plus sign (30 gives
                // "2+"). Below 12 it shows the month count, using the singular string only for
                // exactly 1 and the plural for 0 and 2 to 11.
                timeText.text = if (driver.ratingCount >= 12) {
                    timeSubtitle.text = resources.getString(R.string.years)
                    "$serviceTimeInYears+"
                } else {
                    timeSubtitle.text = if (driver.ratingCount == 1) resources.getString(R.string.mouth)
                    else resources.getString(R.string.months)
                    "${driver.ratingCount}"
                }

                onContext {
                    // With no photo URL the profile drawable is loaded instead and no
                    // tap-to-expand listener is attached.
                    driver.photoUrl?.let {
                        Glide
                            .with(this@DriverDetailsActivity)
                            .load(it)
                            .circleCrop()
                            .placeholder(R.drawable.ic_profile)
                            .into(profileImage)

                        profileImage.setOnClickListener {
                            // The tap listener parses the URL again from driver.photoUrl, which is
                            // already known to be non-null in this branch.
                            expandImage(
                                profileImage,
                                clientImage,
                                driverDetailsRoot,
                                Uri.parse(driver.photoUrl)
                            )
                        }
                    } ?: run {
                        Glide
                            .with(this@DriverDetailsActivity)
                            .load(R.drawable.ic_profile)
                            .circleCrop()
                            .into(profileImage)
                    }
                }

                val securityChecks = mutableListOf<SecurityCheck>().also { checks ->
                    driver.extras.forEach {
                        when (it.key) {
                            DOC_CRIMINAL_RECORD -> checks.add(
                                SecurityCheck(
                                    "Verificação de antecedentes",
                                    SecurityCheckType.CRIMINAL_RECORD,
                                    true
                                )
                            )
                            DOC_DRIVERS_LICENSE -> checks.add(
                                SecurityCheck(
                                    "CNH Verificada",
                                    SecurityCheckType.DRIVERS_LICENSE,
                                    true
                                )
                            )
                            DOC_VEHICLE_DOCUMENT -> checks.add(
                                SecurityCheck(
                                    "CRLV Verificado",
                                    SecurityCheckType.VEHICLE_DOCUMENTATION,
                                    true
                                )
                            )
                        }
                    }
                }
                // With zero badges the whole security section is hidden, so no empty list or count
                // title is shown.
                if (securityChecks.isNotEmpty()) {
                    securityCheckAdapter = securityChecks.toMutableList().let {
                        SecurityCheckAdapter(
                            it
                        )
                    }

                    securityCheckLayout.root.show()

                    with(securityCheckLayout.securityCheckList) {
                        layoutManager = LinearLayoutManager(
                            this@DriverDetailsActivity,
                            LinearLayoutManager.HORIZONTAL,
                            false
                        )
                        adapter = securityCheckAdapter
                    }

                    // The title is filled from the verified_documents string with the badge count,
                    // e.g. 2 when two known keys are present.
                    securityCheckLayout.title.text =
                        String.format(getString(R.string.verified_documents, securityChecks.size))
                } else {
                    securityCheckLayout.root.hide()
                }
            }
        }
    }

    private fun handleBackClick(view: View) {
        onBackPressed()
    }

    companion object {
        const val TAG = "DriverDetailsActivity"
        const val EXTRA_PHONE = "phone"
        const val EXTRA_NAME = "name"
        const val EXTRA_PHOTO_URL = "photoUrl"
        const val EXTRA_AVALIATION = "avaliation"
        const val EXTRA_RIDES = "rides"
        const val EXTRA_SERVICE_TIME_IN_MONTHS = "serviceTimeInMonths"
        const val EXTRA_DRIVER_DOCS = "driverDocs"

        const val DOC_DRIVERS_LICENSE = "driversLicense"
        const val DOC_CRIMINAL_RECORD = "criminalRecord"
        const val DOC_VEHICLE_DOCUMENT = "vehicleDocument"

        /**
         * Writes the same keys that onCreate reads. ratingCount travels under the service-time
         * key, and the extras map is read back in onCreate with getSerializableExtra.
         */
        fun createIntent(context: Context, driver: Driver): Intent {
            return Intent(context, DriverDetailsActivity::class.java).apply {
                putExtra(EXTRA_PHONE, driver.phoneNumber)
                putExtra(EXTRA_NAME, driver.name)
                putExtra(EXTRA_PHOTO_URL, driver.photoUrl)
                putExtra(EXTRA_AVALIATION, driver.rating)
                putExtra(EXTRA_RIDES, driver.rideCount)
                putExtra(EXTRA_SERVICE_TIME_IN_MONTHS, driver.ratingCount)
                putExtra(EXTRA_DRIVER_DOCS, driver.extras)
            }
        }
    }
}
