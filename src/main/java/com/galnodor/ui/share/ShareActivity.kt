/*
 * Shows the signed-in client's id and lets the user copy it or send it through the system share
 * sheet. onCreate inflates the binding, and setupViews then fills the id text from the session
 * manager, shows an optional referral message and wires the three buttons. Both share paths read
 * the id back from the text view rather than from the session, so they depend on setupViews having
 * run first.
 */
package com.galnodor.ui.share

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galnodor.MobAppsApplication
import com.galnodor.R
import com.galnodor.databinding.ShareActivityBinding
import com.galnodor.utils.ShareHelper

class ShareActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before setupViews; any access before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: ShareActivityBinding

    companion object {
        @JvmStatic
        fun createIntent(context: Context): Intent {
            return Intent(context, ShareActivity::class.java)
        }
    }

    private fun shareClientId() {
        val shareHelpe = ShareHelper(this)
        // Copies whatever the id view currently shows, which setupViews fills from the session's
        // client id.
        val message = binding.idClientText.text.toString()
        shareHelpe.copyToClipboard(message, "idClient")
    }

    private fun shareText() {
        val intent = Intent()
        intent.action = Intent.ACTION_SEND
        intent.putExtra(
            Intent.EXTRA_TEXT,
            getString(R.string.share_long_text, binding.idClientText.text, "com.mobapps.client.bipe", binding.idClientText.text)
        )
        intent.type = "text/plain"
        // The send intent is wrapped in a chooser with no title, so the user picks the target app
        // for each share.
        startActivity(
            Intent.createChooser(
                intent,
                null
            )
        )
    }

    private fun setupViews(){
        binding.idClientText.text = (application as MobAppsApplication).sessionManager.clientId

        supportActionBar?.run {
            setDisplayShowHomeEnabled(true)
            setDisplayHomeAsUpEnabled(true)
        }

        // Without the extra the referral view keeps whatever text the layout gives it.
        if(intent.hasExtra("REFERRAL_MESSAGE")) {
            binding.referralMessage.text = intent.getStringExtra("REFERRAL_MESSAGE")
        }

        binding.shareButton.setOnClickListener {
            shareText()
        }
        binding.copyButton.setOnClickListener {
            shareClientId()
        }
        // The back button and the action-bar up arrow in onSupportNavigateUp both end in
        // onBackPressed.
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ShareActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        this.setupViews()
    }

    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

}
