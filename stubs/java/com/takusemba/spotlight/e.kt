// Stand-in for takusemba Spotlight (not served), under the name the app's code uses: Spotlight. An overlay added
// over the activity's decor view darkens the screen and cuts each target's shape out at its anchor, with the
// target's effect around it and its overlay view on top. o() starts, k() moves to the next target, i() finishes.
package com.takusemba.spotlight

import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout

/**
 * Puts a full-screen view on the activity's decor view and walks the target list in order: o()
 * fades it in and shows the first target, k() ends the current target and shows the next or fades
 * out after the last, and i() ends the current target and fades out. For each target, the inner
 * view paints the background colour in a layer, draws the target's looping effect at the anchor's
 * centre, then clears the target's shape there with an animated progress.
 */
class e private constructor(private val activity: Activity, private val targets: List<g_2>, backgroundColor: Int,
                            private val duration: Long, private val interpolator: TimeInterpolator) {
    private val view = SpotlightView(activity, backgroundColor)
    private var index = -1

    /** Shows the overlay and the first target. */
    fun o() {
        if (view.parent != null || targets.isEmpty()) return
        (activity.window.decorView as ViewGroup).addView(view, ViewGroup.LayoutParams(-1, -1))
        view.alpha = 0f
        view.animate().alpha(1f).setDuration(duration).setInterpolator(interpolator).start()
        show(0)
    }

    /** Ends the current target and shows the next one, or finishes after the last. */
    fun k() {
        if (index < 0) return
        targets[index].listener?.b()
        if (index + 1 < targets.size) show(index + 1) else close()
    }

    /** Ends the current target and removes the overlay. */
    fun i() {
        if (index >= 0) targets[index].listener?.b()
        close()
    }

    private fun show(i: Int) {
        index = i
        val target = targets[i]
        view.removeAllViews()
        target.overlay?.let { (it.parent as? ViewGroup)?.removeView(it); view.addView(it) }
        view.target = target
        target.listener?.a()
    }

    private fun close() {
        index = -1
        view.target = null
        view.animate().alpha(0f).setDuration(duration).setInterpolator(interpolator)
            .withEndAction { (view.parent as? ViewGroup)?.removeView(view) }.start()
    }

    private class SpotlightView(context: Context, private val backgroundColor: Int) : FrameLayout(context) {
        private val shapePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }
        private val effectPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        private var shapeAnimator: ValueAnimator? = null
        private var effectAnimator: ValueAnimator? = null

        init {
            setWillNotDraw(false)
            isClickable = true
        }

        var target: g_2? = null
            set(value) {
                field = value
                shapeAnimator?.cancel()
                effectAnimator?.cancel()
                if (value != null) {
                    shapeAnimator = animator(value.shape.duration, value.shape.b(), 0).apply { start() }
                    effectAnimator = value.effect?.let { animator(it.duration, it.interpolator, ValueAnimator.INFINITE).apply { start() } }
                }
                invalidate()
            }

        private fun animator(duration: Long, interpolator: TimeInterpolator, repeat: Int) = ValueAnimator.ofFloat(0f, 1f).also {
            it.duration = duration
            it.interpolator = interpolator
            it.repeatCount = repeat
            it.addUpdateListener { invalidate() }
        }

        override fun onDraw(canvas: Canvas) {
            val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null)
            canvas.drawColor(backgroundColor)
            target?.let { t ->
                val point = t.point(this)
                effectAnimator?.let { t.effect?.draw(canvas, point, it.animatedValue as Float, effectPaint) }
                t.shape.c(canvas, point, shapeAnimator?.animatedValue as Float? ?: 1f, shapePaint)
            }
            canvas.restoreToCount(layer)
        }
    }

    class a_2(private val activity: Activity) {
        private var targets: List<g_2> = emptyList()
        private var backgroundColor = 0x99000000.toInt()
        private var duration = 1000L
        private var interpolator: TimeInterpolator = DecelerateInterpolator(2f)

        fun c(color: Int) = apply { backgroundColor = color }
        fun h(targets: List<g_2>) = apply { this.targets = ArrayList(targets) }
        fun f(duration: Long) = apply { this.duration = duration }
        fun b(interpolator: TimeInterpolator) = apply { this.interpolator = interpolator }
        fun a() = e(activity, targets, backgroundColor, duration, interpolator)
    }
}
