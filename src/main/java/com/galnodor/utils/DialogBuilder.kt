/*
 * Builds a non-cancelable AlertDialog with a transparent background around an inflated layout,
 * which is dialog_simple by default. Each setter returns the builder for chaining and acts
 * directly on the views of the current layout, so setContentLayout and withStyle must come before
 * the other setters. createDialog and buildDialog then create the dialog from the builder and view
 * as they stand at that moment. The dialog is kept in a field so that click listeners and
 * dismiss() can close it later.
 */
package com.galnodor.utils

import com.galnodor.R
import android.app.AlertDialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.RawRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import com.airbnb.lottie.LottieAnimationView

class DialogBuilder(private val context: Context, private val inflater: LayoutInflater) {

    /**
     * withStyle replaces this builder; a dialog that was already created keeps the old style.
     */
    private var builder: AlertDialog.Builder? = AlertDialog.Builder(context)
    private var view = inflater.inflate(R.layout.dialog_simple, null)
    /**
     * Stays null until createDialog or buildDialog runs. Listeners read it at click time, so
     * listeners set earlier still dismiss the created dialog.
     */
    private var dialog: AlertDialog? = null

    fun self() = this

    /**
     * Makes the yes button only dismiss. setCallback sets a listener on the same button, so
     * whichever call runs last wins.
     */
    fun setPositiveListener() =
        self().also { view.findViewById<Button>(R.id.button_replace_card_yes)!!.setOnClickListener { dialog?.dismiss() } }

    /**
     * Unlike buildDialog, this skips configureViews, may return null, and wires the no button to
     * dismiss when the layout has one.
     */
    fun createDialog(): AlertDialog? {
        builder?.setView(view)
        dialog = builder?.create()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCancelable(false)
        view.findViewById<Button>(R.id.button_replace_card_no)?.setOnClickListener { dialog?.dismiss() }
        return dialog
    }

    /**
     * Throws if the current layout has no no-button, because of the !!.
     */
    fun hideButton() =
        self().also { ViewUtils.hide(view.findViewById<Button>(R.id.button_replace_card_no)!!) }

    /**
     * Sets the dialog to non-cancelable and applies configureViews before returning it. Call
     * setCancelable(true) after this method to change that.
     */
    fun buildDialog(): AlertDialog {
        builder?.setView(view)
        dialog = builder?.create()
        dialog?.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog?.setCancelable(false)
        configureViews()
        return dialog!!
    }

    /**
     * On a yes click, configureViews runs first. The callback then receives a function that
     * dismisses the dialog, so the caller decides when to close it, for example after asynchronous
     * work.
     */
    fun setCallback(callback: (() -> Unit) -> Unit) =
        self().also {
            view.findViewById<Button>(R.id.button_replace_card_yes)!!
                .setOnClickListener {
                    configureViews()
                    callback { dialog?.dismiss() }
                }
        }

    fun setPositiveText(@StringRes stringRes: Int) =
        self().also { view.findViewById<Button>(R.id.button_replace_card_yes)!!.setText(stringRes) }

    /**
     * Acts only on a dialog that already exists, so before createDialog or buildDialog it does
     * nothing. Both of those methods reset cancelable to false.
     */
    fun setCancelable(cancelable: Boolean) =
        self().also { dialog?.setCancelable(cancelable) }

    /**
     * Swaps the multiline radio control for the short radio layout when the current layout
     * contains them.
     */
    private fun configureViews() {
        view.findViewById<View>(R.id.multiline_radio_button)?.let(ViewUtils::hide)
        view.findViewById<View>(R.id.radio_short_button_layout)?.let(ViewUtils::show)
    }

    fun setMessageRes(@StringRes stringRes: Int) =
        self().also { view.findViewById<TextView>(R.id.text_dialog_description)?.setText(stringRes) }

    fun setMessage(message: String) =
        self().also { view.findViewById<TextView>(R.id.text_dialog_description)?.text = message }

    fun setNegativeText(@StringRes stringRes: Int) =
        self().also { view.findViewById<Button>(R.id.button_replace_card_no)!!.setText(stringRes) }

    fun setTitleRes(@StringRes stringRes: Int) =
        self().also { view.findViewById<TextView>(R.id.text_dialog_title)?.setText(stringRes) }

    fun setTitle(title: String) =
        self().also { view.findViewById<TextView>(R.id.text_dialog_title)?.text = title }

    fun showNegativeButton() =
            self().also {
                ViewUtils.show(view.findViewById<Button>(R.id.button_replace_card_no)!!)
                view.findViewById<Button>(R.id.button_replace_card_no)!!
                        .setOnClickListener { dialog?.dismiss() }
            }

    fun withStyle(@StyleRes style: Int) = self().also { builder = AlertDialog.Builder(context, style) }

    /** Puts the given layout in place of dialog_simple and returns it; the setters then act on its views. */
    fun setContentLayout(@LayoutRes layout: Int): View = inflater.inflate(layout, null).also { view = it }

    fun setAnimation(@RawRes res: Int) =
        self().also { view.findViewById<LottieAnimationView>(R.id.lottie_animation)?.setAnimation(res) }

    fun setImage(@DrawableRes res: Int) =
        self().also { view.findViewById<LottieAnimationView>(R.id.lottie_animation)?.setImageResource(res) }

    fun setupHeader() = self().also {
        view.findViewById<View>(R.id.text_dialog_title)?.let(ViewUtils::show)
        view.findViewById<View>(R.id.lottie_animation)?.let(ViewUtils::show)
    }

    /**
     * Targets btnNegative, which is a different id from the no button, and leaves dismissing the
     * dialog to the listener.
     */
    fun setCloseClickListener(listener: () -> Unit) =
        self().also { view.findViewById<View>(R.id.btnNegative)?.setOnClickListener { listener() } }

    fun dismiss() {
        dialog?.dismiss()
    }

}
