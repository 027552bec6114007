/*
 * Hosts the settings screen by inflating a layout with a back button and placing a ConfigFragment
 * into the R.id.middle container.
 */
package com.galnodor.ui.configuration

import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.galnodor.R
import com.galnodor.databinding.ConfigToolbarBinding

class ConfigActivity : AppCompatActivity() {
    private lateinit var binding: ConfigToolbarBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConfigToolbarBinding.inflate(layoutInflater)
        setContentView(binding.root)
        initViews()
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(
                    R.id.middle,
                    ConfigFragment.newInstance(),
                    ConfigFragment::class.java.javaClass.simpleName
                )
                .commit()
        }
    }

    private fun initViews() {
        Log.d(TAG, "initViews:")
        // The back button goes through onBackPressed, so it behaves like the system back action.
        binding.backButton.setOnClickListener { onBackPressed() }
    }

    companion object {
        private const val TAG = "ConfigActivity"
    }
}
