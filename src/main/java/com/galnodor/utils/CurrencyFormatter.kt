/*
 * Formats a money amount as a currency label, a space, and the amount with exactly two decimals,
 * using the grouping and decimal marks of the context's first configured locale.
 */
package com.galnodor.utils

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.text.NumberFormat
import java.util.Locale

object CurrencyFormatter {

    /** The currency symbol, a space, and the value with two decimals in the device's locale. */
    @JvmStatic
    fun formatCurrency(value: Double, currency: String, context: Context): String {
        // Falls back to the JVM default when the configuration lists no locale; in a German
        // locale, 1234.5 with "R$" gives "R$ 1.234,50".
        val locale = ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()
        val number = NumberFormat.getNumberInstance(locale).apply {
            minimumFractionDigits = 2
            maximumFractionDigits = 2
        }
        return "$currency ${number.format(value)}"
    }
}

/**
 * Same result as the object function, callable on the number itself.
 */
fun Double.formatCurrency(currency: String, context: Context) = CurrencyFormatter.formatCurrency(this, currency, context)
