/*
 * Draws a rounded rectangle centred on a given point as an implementation of c_2, sized from
 * screen ratios and scaled by the value passed to c. The constructor computes width and height
 * once through ScreenMetrics. c multiplies both by value, so 0 draws nothing visible and 1 draws
 * full size, and b returns the interpolator given at construction.
 */
package com.galnodor.utils

import K0.c_2
import android.animation.TimeInterpolator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.view.animation.DecelerateInterpolator
import java.util.concurrent.TimeUnit

class RoundedRectShape @JvmOverloads constructor(heightRatio: Float, widthRatio: Float, radius: Float, context: Context, override val duration: Long = DEFAULT_DURATION, private val interpolator: TimeInterpolator = DEFAULT_INTERPOLATOR) : c_2 {
    private val radius: Float
    private val width: Float
    private val height: Float

    init {
        val metrics = ScreenMetrics(context)
        this.width = metrics.getWidthByRatio(widthRatio).toFloat()
        this.height = metrics.getHeightByRatio(heightRatio).toFloat()
        this.radius = radius
    }

    override fun b(): TimeInterpolator {
        return interpolator
    }

    override fun c(canvas: Canvas, point: PointF, value: Float, paint: Paint) {
        // For example, width 900 and value 0.5 give halfWidth 225, which makes a 450-wide box
        // around point.x.
        val halfWidth = width / 2f * value
        val halfHeight = height / 2f * value

        val rect = RectF(
            point.x - halfWidth,
            point.y - halfHeight,
            point.x + halfWidth,
            point.y + halfHeight
        )

        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    companion object {
        val DEFAULT_DURATION = TimeUnit.MILLISECONDS.toMillis(500)
        val DEFAULT_INTERPOLATOR = DecelerateInterpolator(2f)
    }
}
