/*
 * A test helper that drives the app under Robolectric the way the system would. launch signs the
 * package, creates the content providers, starts the launcher activity, and then keeps following
 * each activity the app starts until none arrives within the settle time. waitUntil is the polling
 * step everything relies on: it drains the main looper between checks, so posted callbacks and UI
 * updates get to run. visibleTexts gathers the text on screen for printing or assertions.
 */
package com.galnodor

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Does the host's part for the tests and the launcher: starts activities as Android would and runs the looper. */
object AppDriver {

    /** Runs the main looper (background work runs on its own) until [done] holds or the time is up. */
    fun waitUntil(timeoutMs: Long = 20_000, done: () -> Boolean): Boolean {
        // The deadline is wall-clock time. done is checked only after an idle pass, so a condition
        // that already holds still costs one looper drain.
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return true
            // The pause lets background threads post their results to the main looper before the
            // next idle pass.
            Thread.sleep(50)
        }
        return false
    }

    /**
     * The intent must name an explicit component; an implicit one fails on the !!. setup() takes
     * the activity through create, start, resume and visible, like a real launch.
     */
    fun start(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The activity the app starts next, started as Android would, or null when none comes in time. */
    fun follow(timeoutMs: Long = 20_000): Activity? {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var next: Intent? = null
        // nextStartedActivity removes the intent from the queue, so each call to follow consumes
        // exactly one start; the lambda stores it in next.
        waitUntil(timeoutMs) { next = app.nextStartedActivity; next != null }
        // An intent for another app (settings, dialer, browser) leaves the app's screen where it is.
        return next?.takeIf { it.component?.packageName == RuntimeEnvironment.getApplication().packageName }?.let { start(it) }
    }

    /** Starts the manifest's launcher and follows each screen it hands on to, until one stays. */
    fun launch(settleMs: Long = 10_000): Activity {
        val app = RuntimeEnvironment.getApplication()
        // A new process: the location client kept from an earlier test's activity would feed no screen.
        com.galnodor.core.LocationManager2.stopLocationUpdates()
        // Both steps run before the launcher activity starts, in the same order as at process
        // start.
        signPackage()
        installProviders()
        var activity = start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        // Each screen that hands off is replaced by the one it started. The loop ends when follow
        // returns null, and the last activity started is returned.
        while (true) activity = follow(settleMs) ?: return activity
    }

    /** An installed app carries its signing certificate; Robolectric's package manager has none by default. */
    fun signPackage() {
        val app = RuntimeEnvironment.getApplication()
        val cert = AppDriver::class.java.getResourceAsStream("/app-cert.der")!!.readBytes()
        val info = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        info.signatures = arrayOf(Signature(cert))
        // GET_SIGNING_CERTIFICATES readers (the SMS Retriever hash) read signingInfo.
        info.signingInfo = android.content.pm.SigningInfo::class.java.getDeclaredConstructor().newInstance()
            .also { org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowSigningInfo>(it).setSignatures(info.signatures) }
    }

    /** Creates the manifest's content providers (Firebase's and WorkManager's initializers), as Android does at process start. */
    fun installProviders() {
        val app = RuntimeEnvironment.getApplication()
        // providers is null when the manifest declares none, and the safe call then skips the
        // loop.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
    }

    /**
     * A depth-first walk in child order. A hidden view cuts off its whole subtree, blank texts are
     * dropped, and leaves that are not TextViews add nothing.
     */
    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
