/*
 * Immutable value that pairs a check's name and type with a checked flag, which is false by
 * default.
 */
package com.galnodor.models

data class SecurityCheck(
    val name: String,
    val type: SecurityCheckType,
    val isChecked: Boolean = false
)
