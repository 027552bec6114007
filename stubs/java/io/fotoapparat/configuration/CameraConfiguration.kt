// Stand-in for Fotoapparat (not served): the camera settings the app passes and copies.
package io.fotoapparat.configuration

import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.FlashSelector
import io.fotoapparat.selector.SensorSensitivitySelector
import io.fotoapparat.selector.off

/**
 * Fotoapparat's configuration holds more settings, focusMode among them.
 */
data class CameraConfiguration(
    val flashMode: FlashSelector = off(),
    val frameProcessor: ((Frame) -> Unit)? = null,
    val sensorSensitivity: SensorSensitivitySelector? = null
)
