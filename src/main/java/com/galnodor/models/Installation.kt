/*
 * Records device type and app version, both nullable, for Java serialization.
 */
package com.galnodor.models

import java.io.Serializable

data class Installation(
    val deviceType: String?,
    val appVersion: String?
) : Serializable
