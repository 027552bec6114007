// Stand-in for Fotoapparat (not served): a frame or picture size in pixels.
package io.fotoapparat.parameter

data class Resolution(val width: Int, val height: Int)
