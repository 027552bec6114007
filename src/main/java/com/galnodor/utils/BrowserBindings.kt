/*
 * Binds an "onClickOpenBrowser" layout attribute so that tapping the view fires an ACTION_VIEW
 * intent for the given URL, going through openUrlIfActivity and then ViewUtils.runWithContext.
 */
package com.galnodor.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.databinding.BindingAdapter

object BrowserBindings {

    @JvmStatic
    @BindingAdapter("onClickOpenBrowser")
    fun bindOpenBrowser(view: View, url: String) {
        view.setOnClickListener {
            openUrlIfActivity(view, url, it)
        }
    }

    private fun openUrlIfActivity(view: View, url: String, it: View) {
        // Clicks do nothing unless the view's context is an Activity.
        if (view.getContext() is Activity) {
            ViewUtils.runWithContext(view.getContext()) {
                val browserIntent = Intent(Intent.ACTION_VIEW)
                browserIntent.data = Uri.parse(url)
                it.startActivity(browserIntent)
            }
        }
    }

}
