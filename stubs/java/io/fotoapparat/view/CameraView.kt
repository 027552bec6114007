// Stand-in for Fotoapparat (not served): the view the camera preview is shown in.
package io.fotoapparat.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * Unlike Fotoapparat's, it shows no preview.
 */
class CameraView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs)
