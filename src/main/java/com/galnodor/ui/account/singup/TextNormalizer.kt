/*
 * Builds comparable search keys; for example "São-Paulo!" decomposes, loses its tilde and
 * punctuation, and becomes "saopaulo".
 */
package com.galnodor.ui.account.singup

import java.text.Normalizer

// Removes diacritics and any character that is not a letter, digit or whitespace, then lowercases.
fun String.normalizeSearchText(): String {
    return Normalizer.normalize(this, Normalizer.Form.NFD)
        .replace("\\p{InCombiningDiacriticalMarks}+".toRegex(), "")
        .replace("[^\\p{L}\\p{Nd}\\s]+".toRegex(), "")
        .lowercase()
}
