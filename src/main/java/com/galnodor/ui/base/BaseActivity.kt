/*
 * Base activity for screens with a toolbar. It binds R.id.toolbar as the support action bar on
 * first need, and adds helpers for titles, an up arrow, long toasts and typed access to the
 * application. Each action-bar helper calls initToolbar first, so subclasses may call them in any
 * order after setContentView.
 */
package com.galnodor.ui.base

import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.utils.ViewUtils
import base.BaseView

open class BaseActivity : AppCompatActivity(), BaseView {
    protected var toolbar: Toolbar? = null

    /**
     * Looks up the toolbar only while the field is null, so later calls reuse the bound one; if no
     * toolbar is in the layout yet, the lookup is retried on the next call.
     */
    private fun initToolbar() {
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar)
            setSupportActionBar(toolbar)
        }
    }

    override fun showToast(message: Int) {
        ViewUtils.runWithContext(
            this
        ) { Toast.makeText(this@BaseActivity, message, Toast.LENGTH_LONG).show() }
    }

    protected fun setupActionBar() {
        initToolbar()
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_navigation_arrow_back)
    }

    /**
     * The cast throws ClassCastException if the running application is not a MobAppsApplication.
     */
    protected val app: MobAppsApplication
        get() = application as MobAppsApplication

    protected fun setActionBarTitle(titleRes: Int) {
        initToolbar()
        supportActionBar?.setTitle(titleRes)
    }

    protected fun setActionBarTitle(title: String) {
        initToolbar()
        supportActionBar?.title = title
    }
}
