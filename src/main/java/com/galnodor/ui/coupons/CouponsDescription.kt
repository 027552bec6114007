package com.galnodor.ui.coupons

import android.os.Bundle
import android.os.Parcelable
import androidx.recyclerview.widget.LinearLayoutManager
import com.galnodor.R
import com.galnodor.data.PassengerPreferences
import com.galnodor.databinding.DestinationsPageBinding
import com.galnodor.ui.adapter.AddressAdapter
import com.galnodor.ui.base.BaseActivity
import com.galnodor.utils.CurrencyFormatter
import com.galnodor.utils.ViewUtils

/**
 * Shows the details of one promotion, taken entirely from intent extras. These are a title, a
 * value shown as formatted currency or as a percentage, an expiry date, and boolean flags that
 * reveal restriction rows. When destinations are limited and supplied, they are listed in a
 * vertical RecyclerView. The session manager is read only to get the country's currency.
 */
class CouponsDescription : BaseActivity() {
    private lateinit var binding: DestinationsPageBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DestinationsPageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
    }

    /**
     * Lazy, so app is first read only when a currency amount is formatted, after the activity is
     * attached.
     */
    private val sessionManager : PassengerPreferences by lazy { app.sessionManager }
    private fun initViews() {
        binding?.backButton?.setOnClickListener { onBackPressed() }
        binding?.titleText?.setText(intent.getStringExtra("titulo"))
        // Whether "valor" is present picks the format: for example, valor 10.0 is formatted in the
        // country currency, while otherwise a "porcentagem" of "15" is shown as "15%".
        if (intent.hasExtra("valor")) binding?.valueText?.setText(
            getString(
                R.string.promo_value_label,
                CurrencyFormatter.formatCurrency(
                    intent.getDoubleExtra("valor", 0.toDouble()),
                    sessionManager.countryConfig.currency,
                    this
                )
            )
        ) else binding?.valueText?.setText(
            getString(
                R.string.promo_value_label,
                intent.getStringExtra("porcentagem") + "%"
            )
        )
        binding?.expirationDate?.setText(
            getString(
                R.string.promo_expiration_date,
                intent.getStringExtra("data_expiracao")
            )
        )
        // Each flag defaults to false, so a row appears only when the caller sets it true.
        if (intent.getBooleanExtra("primeira_corrida", false)) {
            ViewUtils?.show(binding.firstRideOption)
        }
        if (intent.getBooleanExtra("isLimitedOnePerUser", false)) {
            ViewUtils?.show(binding.limitedOnePerUser)
        }
        if (intent.getBooleanExtra("isLimitedByDestinations", false)) {
            ViewUtils?.show(binding.limitedByDestination)
            ViewUtils?.show(binding.destinationList)
            // The list is made visible even without a "destinations" extra, and in that case it
            // gets no adapter.
            if (intent.hasExtra("destinations")) {
                val destinations: ArrayList<Parcelable>? = intent.getParcelableArrayListExtra<Parcelable>("destinations")
                binding?.destinationList?.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
                // The generic cast is not checked at runtime; each element must be a HashMap of
                // String to String for AddressAdapter to read it.
                binding?.destinationList?.setAdapter(AddressAdapter(destinations as ArrayList<java.util.HashMap<String, String>>))
            }
        }
    }
}
