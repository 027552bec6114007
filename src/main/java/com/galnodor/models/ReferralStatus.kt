package com.galnodor.models

/** Progress of one side of a referral, read from the app config's referral section. */
data class ReferralStatus(
    val isCompleted: Boolean = false,
    val isInvited: Boolean = false,
    val isRewarded: Boolean = false,
    val value: Double = 0.0
)
