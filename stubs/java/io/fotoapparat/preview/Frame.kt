// Stand-in for Fotoapparat (not served): one preview frame, NV21 bytes of size.width x size.height.
package io.fotoapparat.preview

import io.fotoapparat.parameter.Resolution

class Frame(val size: Resolution, val image: ByteArray, val rotation: Int = 0)
