/*
 * Checks the field helpers on plain input: CPF validity from its check digits, e-mail validity,
 * and the mask watcher that formats digits as they are appended to an EditText. The refused CPFs
 * have a wrong check digit, all digits the same, or only ten digits.
 */
package com.galnodor.utils

import android.widget.EditText
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FieldRulesTest {
    private val context get() = RuntimeEnvironment.getApplication()

    @Test
    fun cpfCheckDigitsDecideValidity() {
        assertTrue(FieldValidator.isValidCpf("12345678909"))
        assertFalse(FieldValidator.isValidCpf("12345678900"))
        assertFalse(FieldValidator.isValidCpf("11111111111"))
        assertFalse(FieldValidator.isValidCpf("1234567890"))
    }

    @Test
    fun emailNeedsAValidAddress() {
        assertTrue(FieldValidator.isValidEmail("ana@example.com"))
        assertFalse(FieldValidator.isValidEmail("ana@"))
        assertFalse(FieldValidator.isValidEmail(""))
    }

    @Test
    fun maskWatcherFormatsTypedDigits() {
        val field = EditText(context)
        field.addTextChangedListener(MaskUtils.createMaskWatcher(field, MaskUtils.CPF_MASK))
        "12345678909".forEach { field.append(it.toString()) }
        assertEquals("123.456.789-09", field.text.toString())
        assertEquals("12345678909", MaskUtils.getDigits(field))
        // A keystroke after one that added no separator is formatted too.
        val date = EditText(context)
        date.addTextChangedListener(MaskUtils.createMaskWatcher(date, MaskUtils.DATE_MASK))
        "12".forEach { date.append(it.toString()) }
        assertEquals("12/", date.text.toString())
    }
}
