/*
 * Names three kinds of check on a driver's documents and record.
 */
package com.galnodor.models

enum class SecurityCheckType {
    CRIMINAL_RECORD,
    DRIVERS_LICENSE,
    VEHICLE_DOCUMENTATION
}
