/*
 * Implements b so that calling a dismisses the dialog it receives.
 */
package com.galnodor.ui.ridedetails

import com.labters.lottiealertdialoglibrary.b
import com.labters.lottiealertdialoglibrary.d

class DismissListener : b {
    override fun a(dialog: d) {
        dialog.dismiss()
    }
}
