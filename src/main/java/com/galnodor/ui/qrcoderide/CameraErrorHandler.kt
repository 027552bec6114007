/*
 * Prints the stack trace of each camera error that Fotoapparat reports to this handler.
 */
package com.galnodor.ui.qrcoderide

import io.fotoapparat.exception.camera.CameraException

/**
 * A CameraException error handler delegate.
 */
internal object CameraErrorHandler : (CameraException) -> Unit {
    override fun invoke(error: CameraException) {
        error.printStackTrace()
    }
}
