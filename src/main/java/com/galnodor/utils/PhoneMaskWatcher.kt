/*
 * Formats text as it is typed by filling the '#' slots of a mask, switching between the given
 * masks as the input grows. afterTextChanged either trims one extra character or rewrites the
 * whole text.
 */
package com.galnodor.utils

import android.text.Editable
import android.text.TextWatcher

class PhoneMaskWatcher(private val masks: List<String>): TextWatcher {

    companion object {
        const val PHONE_MASK = "(##) #####-####"
        const val CPF_MASK = "###.###.###-##"
    }

    /**
     * masks must not be empty, because first() throws on an empty list.
     */
    var currentMask = masks.first()

    private var selfChanging = false

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Editing s inside this callback triggers the callback again. The flag makes that nested
        // call return at once.
        if (selfChanging) return
        selfChanging = true
        s?.apply {
            val length = length
            // If the mask did not switch and the text has more characters than the mask has slots,
            // the last character is dropped instead of formatted. PHONE_MASK has 11 slots, so a
            // twelfth digit is removed.
            if (!updateMask(this) && toString().stripFormatting().length > currentMask.stripFormatting().length) {
                delete(length - 1, length)
            } else formatText(currentMask, this)
        }
        selfChanging = false
    }

    // Places the digits of the text into the '#' slots of the mask
    private fun formatText(mask: String, editable: Editable) {
        val text = editable.toString().stripFormatting()
        var formattedString = ""
        var index = 0
        var maskIndex = 0
        while (index < text.length) {
            // For "119" and PHONE_MASK this yields "(11) 9". Literals are copied without using up
            // input, and the loop stops after the last digit.
            val maskChar = mask[maskIndex++]
            val textChar = text[index]
            formattedString +=
                when (maskChar) {
                    '#' -> {
                        ++index
                        textChar
                    }
                    else -> maskChar
                }
        }
        editable.clear()
        editable.append(formattedString)
    }

    // Switches to the first mask long enough for the current text
    private fun updateMask(editable: Editable): Boolean {
        // With a single mask there is never anything to switch to.
        if (masks.size == 1) {
            return false
        }
        var mask: String? = null
        for (ddMask in masks) {
            if (ddMask.stripFormatting().length >= editable.toString().stripFormatting().length) {
                mask = ddMask
                break
            }
        }
        return if (mask != null && mask != currentMask) {
            currentMask = mask
            true
        } else {
            false
        }
    }
}
