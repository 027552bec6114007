/*
 * Gives each screen presenter a coroutine scope on the IO dispatcher and registers it with
 * CapabilityManager as soon as it is built, so connectivity and location-provider events reach it.
 * The observer callbacks are forwarded to two open hooks with empty defaults, which subclasses
 * override. checkSession fetches the current Parse user off the main thread and hands a
 * ParseErrorCode to its callback on the main thread.
 */
package base

import com.galnodor.core.CapabilityManager
import com.parse.ParseException
import com.parse.ParseUser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

/** Base of the screen presenters: a background coroutine scope (view work is posted with runOnMain) that also hears the capability changes. */
abstract class BasePresenter : CoroutineScope, CapabilityManager.CapabilityObserver {

    enum class ParseErrorCode { SUCCESS, INVALID_SESSION_TOKEN, ERROR }

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the other work launched in
     * this scope.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.IO

    init {
        CapabilityManager.addCapabilityObserver(this)
    }

    /** Checks the current user's session on the server; the callback runs on the main thread. */
    fun checkSession(callback: (ParseErrorCode) -> Unit) {
        launch {
            val code = withContext(Dispatchers.IO) {
                try {
                    // With no signed-in user the fetch is skipped and SUCCESS is reported without
                    // a server round trip.
                    ParseUser.getCurrentUser()?.fetch()
                    ParseErrorCode.SUCCESS
                } catch (e: ParseException) {
                    if (e.code == ParseException.INVALID_SESSION_TOKEN) ParseErrorCode.INVALID_SESSION_TOKEN else ParseErrorCode.ERROR
                }
            }
            withContext(Dispatchers.Main) { callback(code) }
        }
    }

    open fun onConnectionChanged(isConnected: Boolean, airplaneMode: Boolean) {}

    open fun onLocationModeChanged(isGpsEnabled: Boolean, isNetworkEnabled: Boolean) {}

    override fun onAirplaneModeChanged(isEnabled: Boolean) {}

    override fun onConnectivityChanged(networkAvailable: Boolean, airplaneMode: Boolean) =
        onConnectionChanged(networkAvailable, airplaneMode)

    override fun onLocationProvidersChanged(locationEnabled: Boolean, locationHighAccuracyModeEnabled: Boolean) =
        onLocationModeChanged(locationEnabled, locationHighAccuracyModeEnabled)
}
