/*
 * Scales the display's pixel height or width by a ratio. The Int versions truncate, so 1999 px at
 * 0.5 gives 999.
 */
package com.galnodor.utils

import android.content.Context

class ScreenMetrics(val context: Context) {

    fun getHeightByRatio(ratio: Float): Float =
            context.resources.displayMetrics.heightPixels * ratio

    fun getHeightByRatioInt(ratio: Double): Int =
            (context.resources.displayMetrics.heightPixels * ratio).toInt()

    fun getWidthByRatio(ratio: Float): Float =
            context.resources.displayMetrics.widthPixels * ratio

    fun getWidthByRatioInt(ratio: Double): Int =
            (context.resources.displayMetrics.widthPixels * ratio).toInt()

}
