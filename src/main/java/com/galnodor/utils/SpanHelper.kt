/*
 * Holds small text helpers, mainly one that turns an annotated piece of a string resource into a
 * styled link. linkify copies the given SpannedString and finds the first Annotation whose value
 * equals target, ignoring case. Over that annotation's range it lays a LinkClickableSpan, the
 * light_blue colour, bold and underline, and a click hands the url to the SpanClickListener. With
 * no matching annotation, the copy comes back with no new spans.
 */
package com.galnodor.utils

import com.galnodor.R
import android.content.Context
import android.graphics.Typeface
import android.text.Annotation
import android.text.SpannableString
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat

object SpanHelper {
    /**
     * Concatenates with no separator; an empty list gives an empty string.
     */
    fun joinStrings(array : List<String>) : String {
        val sb = StringBuilder()
        for (s: String in array) sb.append(s)
        return sb.toString()
    }

    fun empty(): String {
        return ""
    }

    fun linkify(target: String, text: SpannedString, context: Context, url : String, onClickListener: SpanClickListener) : SpannableString {

        // Extra work to get start/end of annotation
        val spanned = SpannableString(text)
        val annotations = text.getSpans(0, text.length, Annotation::class.java)

        val linkedSpanStart: Int
        val linkedSpanEnd: Int

        val linkSpan = LinkClickableSpan(onClickListener, url)

        var termSpan : Annotation? = null
        if (annotations != null) {
            for (nextSpan: Annotation in annotations) {
                // Only the first match is styled; later annotations with the same value are
                // ignored.
                if (nextSpan.value.equals(target, ignoreCase = true)) {
                    termSpan = nextSpan
                    break
                }
            }
        }

        if (termSpan != null) {
            // apply span
            linkedSpanStart = spanned.getSpanStart(termSpan)
            linkedSpanEnd = spanned.getSpanEnd(termSpan)

            spanned.setSpan(linkSpan, linkedSpanStart, linkedSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanned.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.light_blue)),
                linkedSpanStart,
                linkedSpanEnd,
                0
            )
            spanned.setSpan(StyleSpan(Typeface.BOLD), linkedSpanStart, linkedSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            spanned.setSpan(UnderlineSpan(), linkedSpanStart, linkedSpanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return spanned
    }


    interface SpanClickListener {
        fun onClick(url: String)
    }

    class LinkClickableSpan(private val listener : SpanClickListener, private val url : String): ClickableSpan() {
        override fun onClick(widget: View) {
            listener?.onClick(url)
        }

        /**
         * Skipping super drops ClickableSpan's default link colour and underline, so the
         * ForegroundColorSpan and UnderlineSpan from linkify decide the look.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.isUnderlineText = false
        }

    }
}
