// Stand-in for Fotoapparat (not served): a camera failure reported to the error callback.
package io.fotoapparat.exception.camera

class CameraException(message: String, cause: Throwable? = null) : RuntimeException(message, cause)
