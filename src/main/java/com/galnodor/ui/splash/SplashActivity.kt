/*
 * Splash screen that starts SplashPresenter and then decides which screen to open once the client
 * session is settled. onCreate builds the presenter from the app signature, a header provider, the
 * session manager and the database, registers a local receiver for the client-loaded action, and
 * then starts the presenter. The presenter reports back through the SplashView methods here. Three
 * flags gate navigation: showUser sets userLoaded, the broadcast sets updateReceived, and
 * navigating lets only one call open the next screen. A loaded user waits for the broadcast, while
 * a null user leaves at once.
 */
package com.galnodor.ui.splash

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.RelativeLayout
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.facebook.FacebookSdk
import com.facebook.login.LoginManager
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.core.config.AppConfigProvider
import com.galnodor.data.db.AppRoomDatabase
import com.galnodor.databinding.RelativeRootViewBinding
import com.galnodor.ui.account.LoginActivity
import com.galnodor.ui.main.MainActivity
import com.galnodor.ui.ride.rideinprogress.TrafficCorrida
import com.galnodor.ui.riderequest.ConfirmActivity
import com.galnodor.utils.AppUtils
import com.galnodor.utils.ParseKeys
import com.galnodor.utils.ViewUtils
import com.parse.ParseObject

class SplashActivity : AppCompatActivity(), SplashView {

    /**
     * Set only by the client-loaded broadcast and never cleared.
     */
    private var updateReceived = false
    /**
     * Written by showUser: true with a client, false without one.
     */
    private var userLoaded = false
    /**
     * Set by the first navigateNext call that passes its check and never reset, so at most one
     * next screen is started.
     */
    private var navigating = false

    /**
     * Only the client-loaded action marks the update as received. Any other action just retries
     * navigateNext, which keeps waiting while a user is loaded and no update has arrived.
     */
    private val actionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val action = intent.action
            if (action != null) {
                when (action) {
                    ParseKeys.ACTION_CLIENT_LOADED -> {
                        updateReceived = true
                        navigateNext()
                    }
                    else -> navigateNext()
                }
            }
        }
    }


    private lateinit var presenter: SplashPresenter
    private lateinit var binding: RelativeRootViewBinding

    /**
     * The dialogs are kept in fields so that a repeat call can see one is already showing and not
     * stack another.
     */
    private var secondaryDialog: AlertDialog? = null
    private var primaryDialog: AlertDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = RelativeRootViewBinding.inflate(layoutInflater)

        initLayout()

        // On API 30 and above setDecorFitsSystemWindows(false) lets the content draw behind the
        // system bars; older versions get the same layout through the system UI flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.setDecorFitsSystemWindows(false)
        } else {
            window.decorView.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        }

        val hashKey = AppUtils.getAppSignature(this)
        val app = application as MobAppsApplication
        val headerProvider = AppConfigProvider.create(app.sessionManager)

        presenter = SplashPresenter(
            this, hashKey, headerProvider,
            app.sessionManager,
            AppRoomDatabase.getInstance(this)
        )



        // The receiver is registered before presenter.start, so a broadcast that follows from
        // starting the presenter is caught.
        val intentFilter = IntentFilter()
        intentFilter.addAction(ParseKeys.ACTION_CLIENT_LOADED)
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(actionReceiver, intentFilter)

        presenter.start()
    }



    override fun onDestroy() {
        super.onDestroy()
        // Balances the registration made in onCreate.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver)
    }

    /**
     * Returns early while the previous error dialog is still up, so repeated failures show one
     * dialog. Try again asks the presenter to check the session again.
     */
    override fun showError() {
        ViewUtils.runWithContext(this) {
            primaryDialog?.let {
                if (it.isShowing) return@runWithContext
            }



            val builder = AlertDialog.Builder(this, R.style.ThemedAlertDialog)
                .setTitle(getString(R.string.gm_generic_some_error))
                .setMessage(getString(R.string.update_configurations_error))
                .setPositiveButton(getString(R.string.action_try_again)) { dialog, _ ->
                    presenter.checkSession()
                    dialog.dismiss()
                }
                .setCancelable(false)
            primaryDialog = builder.show()
        }
    }

    override fun logOutFacebook() {
        // Does nothing when the Facebook SDK has not been initialized.
        if (FacebookSdk.isInitialized()) {
            LoginManager.getInstance().logOut()
        }
    }

    /**
     * The user, even null, is always handed to the application first. With a user, the app is told
     * it is ready and navigation waits for the client-loaded broadcast. With null, navigateNext
     * runs at once because userLoaded is false.
     */
    override fun showUser(user: ParseObject?) {
        val app = application as MobAppsApplication
        app.setClient(user)
        if(user != null) {
            userLoaded = true
            app.onUserReady()
        }else{
            userLoaded = false
            navigateNext()
        }
    }

    override fun navigateToLogin() {
        ViewUtils.runWithContext(this) {
            secondaryDialog?.let {
                if (it.isShowing) return@runWithContext
            }

            val builder = AlertDialog.Builder(it, R.style.ThemedAlertDialog)
                .setTitle(getString(R.string.not_logged_in_dialog_title))
                .setMessage(getString(R.string.not_logged_in_dialog_message))
                .setPositiveButton(getString(R.string.action_ok)) { _, _ ->
                    (application as MobAppsApplication).clearSession()
                    startActivity(LoginActivity.createIntent(this))
                    finish()
                }
                .setCancelable(false)

            secondaryDialog = builder.show()
        }
    }

    private fun initLayout() {
        RelativeLayout(this).also {
            it.setBackgroundColor(ContextCompat.getColor(this, R.color.gx_gray_one_transparent))
            it.layoutParams = RelativeLayout.LayoutParams(
                MATCH_PARENT,
                MATCH_PARENT
            )
        }

        val params = RelativeLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)

        setContentView(binding.root)
    }

    /**
     * The keys the presenter obtains are stored on the application, not kept in this activity.
     */
    override fun saveApiKeys(apiKey: String, clientToken: String) {
        val app = application as MobAppsApplication
        app.setApiKeys(apiKey, clientToken)
    }

    /**
     * Synchronized because both the receiver and showUser call it, and the navigating check
     * must not let two calls through.
     */
    @Synchronized
    fun navigateNext() {
        // Leave only once the loaded client has been processed, or when there is no client
        if (updateReceived || !userLoaded) {
            // Example: showUser(user) sets userLoaded; the first broadcast then passes the check
            // and sets navigating; a second broadcast returns here.
            if (navigating) return
            navigating = true

            val app = application as MobAppsApplication
            val intent = when {
                // The request flag is checked before the ride flag, so when both are set the confirm
                // screen wins over the ride screen.
                app.sessionManager.isSettingFlag -> {
                    Intent(this, ConfirmActivity::class.java).apply {
                        putExtra(ParseKeys.EXTRA_RESUME_REQUEST, true)
                    }
                }
                // The when stops at its first true branch, so consumeStoredFlag is called only
                // when isSettingFlag is false.
                app.sessionManager.consumeStoredFlag() -> {
                    Intent(this, TrafficCorrida::class.java).apply {
                        putExtra(ParseKeys.EXTRA_RESUME_RIDE, true)
                    }
                }
                else -> {
                    MainActivity.createIntent(this)
                }
            }

            // The next screen starts with NEW_TASK and CLEAR_TOP, and finish drops the splash so
            // back from that screen does not return here.
            val flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
            intent.flags = flags
            startActivity(intent)
            finish()
        }
    }

    /**
     * Takes exactly the width and height the parent's measure specs give, whatever the video's own
     * size or aspect ratio.
     */
    class SquareVideoView constructor(activity: SplashActivity) : VideoView(activity) {

        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(
                MeasureSpec.getSize(widthMeasureSpec),
                MeasureSpec.getSize(heightMeasureSpec)
            )
        }
    }

    companion object {

        private const val GIF_EXTENSION = ".gif"
        private const val PNG_EXTENSION = ".png"
        private const val JPG_EXTENSION = ".jpg"
        private const val MP4_EXTENSION = ".mp4"

        /**
         * Turns looping on for the given player by delegating to enableLooping.
         */
        fun prepareLooping(player: MediaPlayer) {
            enableLooping(player)
        }

        private fun enableLooping(mp: MediaPlayer) {
            mp.isLooping = true
        }
    }
}
