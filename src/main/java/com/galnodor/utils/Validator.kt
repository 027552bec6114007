/*
 * Stateless checks on user input for phone, password, full name and city, plus a masking helper;
 * all logic is in companion functions, so no instance is needed.
 */
package com.galnodor.utils

import com.galnodor.models.City
import com.google.i18n.phonenumbers.NumberParseException
import com.google.i18n.phonenumbers.PhoneNumberUtil

class Validator {

    enum class NameValidationResult { VALID, SIZE_ERROR, INVALID_FORMAT }

    companion object {

        /** Parses with the region's rules (ISO 3166 code); without a region the number must start with "+". */
        @JvmStatic
        fun isValidPhone(number: String, region: String? = null): Boolean = try {
            // A parse failure returns false, and a number that parses but is not valid for its
            // region also yields false.
            PhoneNumberUtil.getInstance().run { isValidNumber(parse(number, region)) }
        } catch (e: NumberParseException) {
            false
        }

        /**
         * Blank input or fewer than 6 characters fails even when both strings match; "abc12" twice
         * fails.
         */
        fun isValidPasswordConfirmation(password: String, confirmation: String) =
            password.isNotBlank() && password.length >= 6 && password == confirmation

        /** A full name is at least two words, with no digits. */
        fun validateFullName(name: String?): NameValidationResult {
            val words = name?.trim()?.split(Regex("\\s+"))?.filter { it.isNotEmpty() } ?: emptyList()
            return when {
                // Digits fail before the word count is checked: "Ana 2" is INVALID_FORMAT, "Ana"
                // is SIZE_ERROR. name!! is reached only when words is non-empty, so name is
                // non-null there.
                words.isEmpty() || name!!.any { it.isDigit() } -> NameValidationResult.INVALID_FORMAT
                words.size < 2 -> NameValidationResult.SIZE_ERROR
                else -> NameValidationResult.VALID
            }
        }

        /**
         * Only the searched name is trimmed; stored city names are compared as they are, ignoring
         * case.
         */
        fun hasCityNamed(cities: List<City>, name: String) =
            cities.any { it.getName().equals(name.trim(), ignoreCase = true) }

        /** Hides the middle of a phone or e-mail for display, keeping the first 3 and last 4 characters. */
        fun maskDigits(value: String?): String =
            value?.mapIndexed { i, c -> if (i in 3 until value.length - 4 && c.isLetterOrDigit()) '*' else c }?.joinToString("") ?: ""
    }
}
