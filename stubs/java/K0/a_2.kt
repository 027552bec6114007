// Stand-in for takusemba Spotlight (not served), under the name the app's code uses: Circle shape.
package K0

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator

class a_2(private val radius: Float, override val duration: Long = 500L,
          private val interpolator: TimeInterpolator = DecelerateInterpolator(2f)) : c_2 {
    override fun b(): TimeInterpolator = interpolator

    override fun c(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        canvas.drawCircle(point.x, point.y, radius * value, paint)
    }
}
