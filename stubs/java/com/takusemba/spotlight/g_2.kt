// Stand-in for takusemba Spotlight (not served), under the name the app's code uses: Target, one step of a
// spotlight (anchor view, shape, effect, overlay view, listener), built with g_2.a_2.
package com.takusemba.spotlight

import J0.Effect
import K0.a_2 as Circle
import K0.c_2 as Shape
import android.graphics.PointF
import android.view.View

class g_2 internal constructor(internal val anchor: View?, internal val shape: Shape, internal val effect: Effect?,
                               internal val overlay: View?, internal val listener: c_2?) {

    /** The anchor view's centre in the coordinates of [inView]. */
    internal fun point(inView: View): PointF {
        val view = anchor ?: return PointF()
        val a = IntArray(2).also { view.getLocationInWindow(it) }
        val b = IntArray(2).also { inView.getLocationInWindow(it) }
        return PointF(a[0] - b[0] + view.width / 2f, a[1] - b[1] + view.height / 2f)
    }

    class a_2 {
        private var anchor: View? = null
        private var shape: Shape = Circle(100f)
        private var effect: Effect? = null
        private var overlay: View? = null
        private var listener: c_2? = null

        fun d(view: View) = apply { anchor = view }
        fun h(shape: Shape) = apply { this.shape = shape }
        fun e(effect: Effect) = apply { this.effect = effect }
        fun g(overlay: View) = apply { this.overlay = overlay }
        fun f(listener: c_2) = apply { this.listener = listener }
        fun a() = g_2(anchor, shape, effect, overlay, listener)
    }
}
