/*
 * Strips non-digits; a leading 4 gives VISA, and a four-digit prefix in 5100–5599 or 2221–2720
 * gives MASTERCARD (5412: 5412/100 = 54). Null or digitless input, or fewer than four digits not
 * starting with 4, gives OTHER.
 */
package com.galnodor.data

/** Card brand told by the card number's first digits. */
enum class CardType {
    VISA, MASTERCARD, OTHER;

    companion object {
        @JvmStatic
        fun fromNumber(number: String?): CardType {
            val digits = number?.filter { it.isDigit() } ?: return OTHER
            val prefix = digits.take(4).toIntOrNull() ?: return OTHER
            return when {
                digits.startsWith("4") -> VISA
                prefix / 100 in 51..55 || prefix in 2221..2720 -> MASTERCARD
                else -> OTHER
            }
        }
    }
}
