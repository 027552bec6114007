/*
 * Hosts the sign-in screens in a navigation host and receives the country picked in the countries
 * bottom sheet. A picked country and any activity result are passed to the nav host's first child
 * fragment, and a picked country is applied to it as a SignInFragment. The back key logs out any
 * current Parse user before leaving. The toolbar's up button pops the nav back stack, or at the
 * graph's start destination leaves the activity without that logout.
 */
package com.galnodor.ui.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.galnodor.R
import com.galnodor.models.Country
import com.galnodor.ui.account.singin.SignInFragment
import com.galnodor.ui.account.singin.countries.CountriesBottomSheet
import com.parse.ParseUser

class LoginActivity : AppCompatActivity(), CountriesBottomSheet.InteractionListener {
    companion object {
        fun createIntent(context: Context): Intent {
            val intent = Intent(context, LoginActivity::class.java)
            // NEW_TASK allows starting from a non-activity context, and SINGLE_TOP reuses an
            // instance already on top instead of creating another.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        init()
    }

    private fun init() {
        val toolbar = findViewById<View>(R.id.top_toolbar) as Toolbar
        setSupportActionBar(toolbar)
        title = ""
        // With up enabled, taps on the arrow arrive in onOptionsItemSelected as android.R.id.home.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCountrySelected(country: Country) {
        val fragment = supportFragmentManager
            .findFragmentById(R.id.nav_host_fragment) as NavHostFragment?
        fragment?.let {
            // Only the first child of the nav host is used, so this works while the sign-in screen
            // is that fragment.
            val currentFragment: Fragment = it.childFragmentManager.fragments[0]
            (currentFragment as SignInFragment).applyCountry(country)
        }
    }

    override fun onActivityResult(requestCode: Int,
                                  resultCode: Int,
                                  data: Intent?) {
        super.onActivityResult(requestCode, resultCode,
            data)
        val fragment = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment?
        fragment?.let {
            val currentFragment: Fragment = it.childFragmentManager.fragments[0]
            // Results delivered to the activity are passed on so the displayed screen can handle
            // requests it started.
            currentFragment.onActivityResult(requestCode, resultCode,
                data)
        }
    }

    override fun onBackPressed() {
        // Logout runs before the default back handling, so leaving by back never keeps a signed-in
        // Parse user.
        if (ParseUser.getCurrentUser() != null) ParseUser.logOut()
        super.onBackPressed()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            val controller = findNavController(R.id.nav_host_fragment)
            val currentDestination = controller.currentDestination
            if (currentDestination != null && currentDestination
                    .id == controller.graph.startDestination) {
                // Calls super directly, so leaving through the up arrow skips the logout in this
                // class's onBackPressed.
                super.onBackPressed()
            } else {
                controller.popBackStack()
            }
            // Both branches consume the home event, so the default handling does not also run.
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }
}
