/*
 * View, activity and context extensions, plus a ViewUtils object that forwards to them for
 * static-style callers. All main-thread work goes through one lazily created handler shared by
 * runOnMain and postDelayed. runWithContext adds a validity check, so a block posted from a
 * background thread is dropped if its activity finishes first. Blocking work either runs on a new
 * thread, as geocoding does, or must be called off the main thread, as downloadBytes must.
 */
package com.galnodor.utils

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.transition.TransitionManager
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import java.net.URL

/**
 * Created on first use; Kotlin's default lazy is synchronized, so concurrent first calls share one
 * handler.
 */
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

fun View.show() { visibility = View.VISIBLE }

fun View.hide() { visibility = View.GONE }

fun View.invisible() { visibility = View.INVISIBLE }

/** Runs the block on the main thread: at once when already there, else posted. */
fun runOnMain(block: () -> Unit) {
    // Posting defers the block until after the current main-thread message finishes.
    if (Looper.myLooper() == Looper.getMainLooper()) block() else mainHandler.post(block)
}

/** False for a null context or an activity that is finishing or destroyed. */
fun Context?.isContextValid(): Boolean = this != null && !(this is Activity && (isFinishing || isDestroyed))

/** Runs the block on the main thread with this context, only while it is still usable. */
fun Context.runWithContext(block: (Context) -> Unit) = runOnMain { if (isContextValid()) block(this) }

/**
 * No active network yields null, which == true turns into false.
 */
val Context.isConnected: Boolean
    get() = (getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo?.isConnected == true

/**
 * An empty array returns true, since all holds over no elements.
 */
fun Activity.hasPermissions(permissions: Array<String>): Boolean =
    permissions.all { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }

/**
 * When nothing has focus, the decor view's token is used, so the keyboard is still hidden.
 */
fun Activity.hideKeyboard() {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
        .hideSoftInputFromWindow((currentFocus ?: window.decorView).windowToken, 0)
}

fun Activity.showKeyboard() {
    // Without a focused view nothing is shown.
    currentFocus?.let {
        (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).showSoftInput(it, InputMethodManager.SHOW_IMPLICIT)
    }
}

/** Shows the image at [uri] full size over [root]; a tap on it closes it again. */
fun Activity.expandImage(thumb: ImageView, expanded: ImageView, root: View, uri: Uri) {
    // Glide loads asynchronously, so the picture can appear after the view is already visible.
    Glide.with(this).load(uri).into(expanded)
    (root as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it) }
    thumb.invisible()
    expanded.show()
    // Each call replaces any earlier click listener on the expanded view.
    expanded.setOnClickListener {
        (root as? ViewGroup)?.let { TransitionManager.beginDelayedTransition(it) }
        expanded.hide()
        thumb.show()
    }
}

/** Geocodes the point off the main thread and hands the first address (or null) to the callback. */
fun reverseGeocode(geocoder: Geocoder, lat: Double, lon: Double, callback: (Address?) -> Unit) {
    Thread {
        val address = try {
            // Any exception, such as an I/O error or out-of-range coordinates, is reported as
            // null.
            geocoder.getFromLocation(lat, lon, 1)?.firstOrNull()
        } catch (e: Exception) {
            null
        }
        // The callback runs on the worker thread, so UI work inside it needs runOnMain.
        callback(address)
    }.start()
}

object ViewUtils {

    /**
     * The qualified name calls the top-level function instead of this member, avoiding recursion.
     */
    fun runOnMain(block: () -> Unit) = com.galnodor.utils.runOnMain(block)

    fun postDelayed(delayMillis: Long, block: () -> Unit) {
        mainHandler.postDelayed(block, delayMillis)
    }

    fun show(view: View) = view.show()

    fun hide(view: View) = view.hide()

    fun invisible(view: View) = view.invisible()

    fun fadeIn(view: View) {
        // Alpha is reset first so the fade always starts from transparent, even on a visible view.
        view.alpha = 0f
        view.show()
        view.animate().alpha(1f).setDuration(200).start()
    }

    fun fadeOut(view: View) {
        // The view is hidden only when the animation ends and keeps alpha 0, which fadeIn resets.
        view.animate().alpha(0f).setDuration(200).withEndAction { view.hide() }.start()
    }

    fun hideKeyboard(activity: Activity) = activity.hideKeyboard()

    fun runWithContext(context: Context, block: (Context) -> Unit) = context.runWithContext(block)

    /** True when at least [seconds] have passed since [lastTimeMillis]. */
    fun isTimeElapsed(seconds: Int, lastTimeMillis: Long): Boolean =
        System.currentTimeMillis() - lastTimeMillis >= seconds * 1000L

    /** Blocking download; call it off the main thread. */
    fun downloadBytes(url: String): ByteArray? = try {
        // Any failure, including a malformed URL, returns null; the whole body is held in memory.
        URL(url).openStream().use { it.readBytes() }
    } catch (e: Exception) {
        null
    }
}
