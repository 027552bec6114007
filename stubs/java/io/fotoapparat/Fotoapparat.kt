// Stand-in for Fotoapparat (io.fotoapparat, not served). The camera is a device this build has none of: start()
// and stop() only mark the instance running, and frames come from the device's side through deliverFrame(),
// which hands them to the running instance's frame processor.
package io.fotoapparat

import android.content.Context
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.exception.camera.CameraException
import io.fotoapparat.log.Logger
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.LensPositionSelector
import io.fotoapparat.view.CameraView

class Fotoapparat(
    private val context: Context,
    private val view: CameraView,
    private val scaleType: ScaleType,
    private val lensPosition: LensPositionSelector,
    private var cameraConfiguration: CameraConfiguration,
    private val cameraErrorCallback: (CameraException) -> Unit,
    private val logger: Logger
) {
    /**
     * Fotoapparat opens the camera picked by lensPosition and reports failures to
     * cameraErrorCallback, but this stub opens nothing, ignores lensPosition and never calls
     * cameraErrorCallback.
     */
    fun start() {
        running = this
        logger.log("Fotoapparat: start ($scaleType, $cameraConfiguration)")
    }

    fun stop() {
        if (running === this) running = null
        logger.log("Fotoapparat: stop")
    }

    fun updateConfiguration(configuration: CameraConfiguration) {
        cameraConfiguration = configuration
        logger.log("Fotoapparat: configuration $configuration")
    }

    companion object {
        @Volatile
        private var running: Fotoapparat? = null

        /** Feeds one preview frame to the started camera's frame processor; false when none is running. */
        @JvmStatic
        fun deliverFrame(frame: Frame): Boolean {
            val processor = running?.cameraConfiguration?.frameProcessor ?: return false
            processor(frame)
            return true
        }
    }
}
