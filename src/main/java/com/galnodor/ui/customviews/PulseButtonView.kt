/*
 * A circular button view that, while pulsing, keeps animating two background rings that grow and
 * fade out around it. Calling start() or stop() sets the private state, whose setter runs
 * applyState. applyState swaps the button's background drawable and either starts or cancels a
 * runnable that reposts itself on a main-thread handler. The loop is cancelled on detach and
 * restarted on attach if the state is still pulsing, so it runs only while the view is in a
 * window.
 */
package com.galnodor.ui.customviews

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.galnodor.R
import com.galnodor.databinding.ViewPulseButtonBinding

class PulseButtonView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet?, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Bound to the main looper, so the pulse runnable is posted to and runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    private var state: ButtonState = ButtonState.Stopped
        set(value) {
            field = value
            applyState()
        }

    private val binding: ViewPulseButtonBinding

    // Scales and fades both rings out, resets them, and repeats every 1.1 s
    private val pulseRunnable = object : Runnable {
        override fun run() {
            binding.pulseBackgroundOne.animate()
                .scaleX(2f)
                .scaleY(2f)
                .alpha(0f)
                .setDuration(1000)
                .withEndAction {
                    binding.pulseBackgroundOne.scaleX = 1f
                    binding.pulseBackgroundOne.scaleY = 1f
                    binding.pulseBackgroundOne.alpha = 1f
                }

            // The second ring ends at 700 ms and the first at 1000 ms, so the two rings look
            // staggered within each cycle.
            binding.pulseBackgroundTwo.animate()
                .scaleX(2f)
                .scaleY(2f)
                .alpha(0f)
                .setDuration(700)
                .withEndAction {
                    binding.pulseBackgroundTwo.scaleX = 1f
                    binding.pulseBackgroundTwo.scaleY = 1f
                    binding.pulseBackgroundTwo.alpha = 1f
                }

            handler.postDelayed(this, 1100)
        }
    }

    init {
        binding = ViewPulseButtonBinding.inflate(LayoutInflater.from(context), this, true)

        setLayout(attrs)

        applyState()
    }

    private fun setLayout(attrs: AttributeSet?) {
        attrs?.let {
            val styledAttributes = context.obtainStyledAttributes(it, R.styleable.iv)

            setBackgroundResource(R.drawable.bg_button_circle)

            styledAttributes.recycle()
        }
    }

    private fun applyState() {
        refreshDrawableState()

        when (state) {
            ButtonState.Stopped -> stopPulsing()
            ButtonState.Pulsing -> startPulsing()
        }
    }

    private fun startPulsing() {
        binding.pulseButton.background =
            ContextCompat.getDrawable(context, R.drawable.bg_button_circle_stopping)

        // Pending posts are cleared before the immediate run, so calling start() twice does not
        // start a second, parallel loop.
        handler.removeCallbacks(pulseRunnable)
        pulseRunnable.run()
    }

    private fun stopPulsing() {
        binding.pulseButton.background =
            ContextCompat.getDrawable(context, R.drawable.bg_button_circle)

        handler.removeCallbacks(pulseRunnable)
    }

    fun stop() {
        state = ButtonState.Stopped
    }

    fun start() {
        state = ButtonState.Pulsing
    }

    /**
     * Returning true sends every touch gesture to this view's own onTouchEvent instead of to its
     * children.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The state outlives detachment, so attaching again resumes the loop that
        // onDetachedFromWindow cancelled.
        if (state == ButtonState.Pulsing) startPulsing()
    }

    override fun onDetachedFromWindow() {
        handler.removeCallbacks(pulseRunnable)
        super.onDetachedFromWindow()
    }


    sealed class ButtonState {
        object Stopped : ButtonState()
        object Pulsing : ButtonState()
    }
}
