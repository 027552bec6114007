/*
 * Puts plain text on the system clipboard under a label and confirms with a short toast.
 */
package com.galnodor.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import com.galnodor.R

/**
 * Copies text to the clipboard
 */
class ShareHelper(private val context: Context) {

    fun copyToClipboard(text: String, reference: String) {

        val clipboard = context.getSystemService(
            Context.CLIPBOARD_SERVICE
        ) as ClipboardManager

        // The reference string becomes the clip's label and is not part of the pasted text.
        val clip: ClipData = ClipData.newPlainText(
            /* label = */ reference,
            /* text = */ text
        )

        clipboard.setPrimaryClip(clip)
        Toast.makeText(context, context.getString(R.string.copied_to_clipboard), Toast.LENGTH_SHORT).show()
    }
}
