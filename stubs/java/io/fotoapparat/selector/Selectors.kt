// Stand-in for Fotoapparat (not served): selectors that pick a lens, flash mode or sensor sensitivity from
// what a camera offers.
package io.fotoapparat.selector

enum class LensPosition { Back, Front }
enum class Flash { Off, Torch }

typealias LensPositionSelector = (Iterable<LensPosition>) -> LensPosition?
typealias FlashSelector = (Iterable<Flash>) -> Flash?
typealias SensorSensitivitySelector = (Iterable<Int>) -> Int?

fun back(): LensPositionSelector = { it.firstOrNull { p -> p == LensPosition.Back } }
fun off(): FlashSelector = { it.firstOrNull { f -> f == Flash.Off } }
fun torch(): FlashSelector = { it.firstOrNull { f -> f == Flash.Torch } }
fun lowestSensorSensitivity(): SensorSensitivitySelector = { it.minOrNull() }
