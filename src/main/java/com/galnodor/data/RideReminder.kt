package com.galnodor.data

/** An alarm time (epoch ms) for a booked ride; hashes by value, so it doubles as the alarm's request code. */
data class RideReminder(val triggerTime: Long)
