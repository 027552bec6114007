/*
 * Shows one push notification in full, read from the "notification" Parcelable extra that both
 * intent builders attach. onCreate fills title, message and time, and reveals the link, coupon and
 * image views only when the matching field is non-empty, giving each a click handler that goes
 * through openUrl or openCoupon. The boolean "onBack" extra decides the back behaviour: set, the
 * screen just finishes; absent or false, the app restarts at the splash screen in a cleared task.
 */
package com.galnodor.ui.notification

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.text.method.ScrollingMovementMethod
import android.util.Log
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.content.IntentCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.galnodor.R
import com.galnodor.databinding.AlertDetailBinding
import com.galnodor.models.PushNotification
import com.galnodor.ui.base.BaseActivity
import com.galnodor.ui.coupons.CouponsActivity
import com.galnodor.ui.splash.SplashActivity
import com.galnodor.utils.ViewUtils

class NotificationActivity : BaseActivity() {

    companion object {
        const val TAG = "NotificationActivity"

        /**
         * Adds no "onBack" extra, so backing out of the resulting screen restarts the app from the
         * splash screen.
         */
        fun createIntent(context: Context, notification: PushNotification): Intent {
            val intent = Intent(context, NotificationActivity::class.java)
            intent.putExtra("notification", notification)
            return intent
        }

        /**
         * NEW_TASK plus CLEAR_TASK wipes any existing task so this screen becomes its root; like
         * createIntent it adds no "onBack" extra.
         */
        fun createNewTaskIntent(context: Context, notification: PushNotification): Intent {
            val intent = Intent(context, NotificationActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            intent.putExtra("notification", notification)
            return intent
        }
    }

    private lateinit var binding: AlertDetailBinding
    /**
     * Copied from the "onBack" extra in onCreate and read by the back callback; stays false when
     * the extra is absent.
     */
    private var returnOnBack = false

    private fun setupBackButton() {
        // onBackPressed is handed to the dispatcher, so this button goes through the same callback
        // registered in onCreate as the system back gesture.
        binding.backPress.setOnClickListener {
            onBackPressed()
        }
    }

    private fun openCoupon(coupon: String) {
        // An empty code starts nothing; a non-empty one reaches CouponsActivity under the "coupon"
        // extras key.
        if (coupon.isNotEmpty()) {
            val intent = Intent(this, CouponsActivity::class.java)
            val bundle = Bundle()
            bundle.putString("coupon", coupon)
            intent.putExtras(bundle)
            startActivity(intent)
        }
    }

    private fun openUrl(url: String) {
        if (url.isNotEmpty()) {
            // Any exception from starting the view intent, such as no app able to handle the URI,
            // is caught and shown as a short toast instead of crashing.
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse(url)
                startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
                Toast.makeText(this, R.string.error_detail, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AlertDetailBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        // Tied to this activity's lifecycle and enabled from the start, so it receives every back
        // press while the screen is shown.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                Log.d(TAG, "handleOnBackPressed: onBack:" + returnOnBack + " ")
                if (returnOnBack) {
                    finish()
                } else {
                    // Opened from outside the app: restart it from the splash screen
                    val intent = Intent(
                        this@NotificationActivity,
                        SplashActivity::class.java
                    )
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                }
            }
        })

        if (intent.hasExtra("onBack")) {
            returnOnBack = intent.getBooleanExtra("onBack", false)
        }

        // A missing extra gives null, which leaves every view as inflated.
        val notification =
            IntentCompat.getParcelableExtra(intent, "notification", PushNotification::class.java)
        notification?.let { notification1 ->
            binding.titleAlert
                .text = notification1.getTitle()

            binding.textAlert.text = notification1.getMessage()

            if(!notification1.getLink().isNullOrEmpty()){
                notification1.setLink(notification1.getLink())
                ViewUtils.show(binding.btLink)
                binding.btLink.setOnClickListener {
                    openUrl(notification1.getLink().toString())
                }
            }

            if(!notification1.getCoupon().isNullOrEmpty()){
                binding.btCoupon.setOnClickListener {
                    openCoupon(notification1.getCoupon().toString())
                }
                ViewUtils.show(binding.btCoupon)
            }

            if(!notification1.getImage().isNullOrEmpty()){

                ViewUtils.show(binding.imageCard)

                // Disk caching is off, so the image is fetched again rather than served from
                // Glide's disk cache.
                val glideRequest: RequestBuilder<Drawable> = Glide.with(this)
                    .load(notification1.getImage())
                    .diskCacheStrategy(DiskCacheStrategy.NONE)


                // A spinner in the primary colour, 2 px stroke and 80 px radius, is started here
                // so it animates as the placeholder until the image arrives.
                val circularProgressDrawable = CircularProgressDrawable(binding.root.context)
                circularProgressDrawable.setColorSchemeColors(
                    ContextCompat.getColor(
                        binding.root.context,
                        R.color.colorPrimary
                    )
                )
                circularProgressDrawable.strokeWidth = 2f
                circularProgressDrawable.centerRadius = 80f
                circularProgressDrawable.start()

                glideRequest
                    .placeholder(circularProgressDrawable)
                    .into(binding.imageAlert)



                // Tapping the image opens its own URL; the non-null assertion holds because the
                // enclosing check ruled out null.
                binding.imageAlert.setOnClickListener {
                    openUrl(notification1.getImage()!!)
                }
            }

            // Both values must be positive; the resource is used as a format string with the
            // elapsed time as its argument, otherwise itemTime keeps its layout text.
            if (notification1.getElapsedTime() > 0 && notification1.getTimeAgoResId() > 0) {
                binding.itemTime.text = getString(
                    notification1.getTimeAgoResId(),
                    notification1.getElapsedTime()
                )
            }

        }
        // Lets a long message scroll inside its own text view.
        binding.textAlert.movementMethod = ScrollingMovementMethod()
        setupBackButton()
    }
}
