// Stand-in for Fotoapparat (not served): how the preview fills the CameraView.
package io.fotoapparat.parameter

/**
 * Fotoapparat also has CenterInside, which this stub lacks.
 */
enum class ScaleType { CenterCrop }
