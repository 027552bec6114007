/*
 * Removes the separator characters in the class, so lengths count mask slots.
 */
package com.galnodor.utils

fun String.stripFormatting() = replace(Regex("[.\\s-()]"), "")
