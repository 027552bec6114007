// Stand-in for takusemba Spotlight (not served), under the name the app's code uses: RippleEffect, a ring that
// grows from offset to radius around the anchor and fades out, repeated.
package J0

import android.animation.TimeInterpolator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.view.animation.DecelerateInterpolator

class d(private val offset: Float, private val radius: Float, private val color: Int,
        override val duration: Long = 1000L,
        override val interpolator: TimeInterpolator = DecelerateInterpolator(1f)) : Effect {
    override fun draw(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        paint.color = color
        paint.alpha = ((1f - value) * Color.alpha(color)).toInt()
        canvas.drawCircle(point.x, point.y, offset + (radius - offset) * value, paint)
    }
}
