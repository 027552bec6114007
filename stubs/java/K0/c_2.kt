// Stand-in for takusemba Spotlight (not served), under the name the app's code uses: Shape, the cut-out drawn
// at a target's anchor. duration/b() drive its opening animation; c() draws it at the given scale (0..1).
package K0

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF

interface c_2 {
    val duration: Long
    fun b(): TimeInterpolator
    fun c(canvas: Canvas, point: PointF, value: Float, paint: Paint)
}
