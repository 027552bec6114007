// Stand-in for LottieAlertDialog (com.github.mrbin99, not served): a plain AlertDialog with an icon for its type,
// a title, a description and up to two buttons whose listeners decide themselves when to dismiss. The builder
// keeps the one-letter method names the app's code calls (K title, x description, I/A positive/negative text,
// H/z positive/negative listener, a build); d, d.a_2, b and c_2 are the same types under the other names.
package com.labters.lottiealertdialoglibrary

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface

open class LottieAlertDialog(context: Context) : AlertDialog(context) {

    open class Builder(private val context: Context, private val type: Int) {
        private var title: String? = null
        private var description: String? = null
        private var positiveText: String? = null
        private var negativeText: String? = null
        private var positive: ((d) -> Unit)? = null
        private var negative: ((d) -> Unit)? = null

        fun K(title: String) = apply { this.title = title }
        fun x(description: String) = apply { this.description = description }
        fun I(text: String) = apply { positiveText = text }
        fun A(text: String) = apply { negativeText = text }
        fun H(listener: ClickListener) = apply { positive = listener::onClick }
        fun H(listener: b) = apply { positive = listener::a }
        fun z(listener: b) = apply { negative = listener::a }

        fun a(): d = d(context).also { dialog ->
            dialog.setTitle(title)
            dialog.setMessage(description)
            dialog.setIcon(if (type == DialogTypes.c) android.R.drawable.ic_dialog_alert else android.R.drawable.ic_dialog_info)
            val buttons = listOf(Triple(DialogInterface.BUTTON_POSITIVE, positiveText, positive),
                Triple(DialogInterface.BUTTON_NEGATIVE, negativeText, negative)).filter { it.second != null }
            for ((which, text, _) in buttons) dialog.setButton(which, text, null as DialogInterface.OnClickListener?)
            dialog.setOnShowListener {
                for ((which, _, listener) in buttons) dialog.getButton(which)?.setOnClickListener { listener?.invoke(dialog) }
            }
        }
    }
}

/** The dialog type the builders make. */
class d(context: Context) : LottieAlertDialog(context) {
    class a_2(context: Context, type: Int) : LottieAlertDialog.Builder(context, type)
}

interface ClickListener {
    fun onClick(dialog: LottieAlertDialog)
}

interface b {
    fun a(dialog: d)
}

object DialogTypes {
    const val c = 2
    const val e = 4
}

object c_2 {
    const val c = DialogTypes.c
    const val e = DialogTypes.e
}
