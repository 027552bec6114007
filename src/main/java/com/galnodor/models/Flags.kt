/*
 * Pairs a next and current FlagState, which can be passed through Java serialization.
 */
package com.galnodor.models

import java.io.Serializable

data class Flags(val next: FlagState, val current: FlagState) :
    Serializable
