/*
 * Screen with a switch that controls whether a confirmation code is used. The presenter reads the
 * stored flag and pushes it into the switch. User toggles flow back through the presenter to
 * PassengerPreferences.
 */
package com.galnodor.ui.confirmationcode

import android.os.Bundle
import android.widget.CompoundButton
import com.galnodor.MobAppsApplication
import com.galnodor.databinding.ConfirmationSettingsBinding
import com.galnodor.ui.base.BaseActivity

class ConfirmationCodeActivity : BaseActivity(), ConfirmationCodeView {
    private lateinit var presenter: ConfirmationCodePresenter
    private lateinit var binding: ConfirmationSettingsBinding
    /**
     * The presenter calls this during onCreate to show the stored state.
     */
    override fun setResendEnabled(status: Boolean) {
        binding.confirmationSwitch.isChecked = status
    }

    private fun initViews() {
        binding.backButton.setOnClickListener { onBackPressed() }
        binding.okButton.setOnClickListener { onBackPressed() }
        // Every change of checked state is saved, whether it comes from the user or from code.
        binding.confirmationSwitch.setOnCheckedChangeListener { buttonView: CompoundButton, _ ->
            presenter.saveConfirmationCode(
                buttonView.isChecked
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConfirmationSettingsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        presenter = ConfirmationCodePresenter(this, (application as MobAppsApplication).sessionManager)
        // Loading before initViews sets the switch while no listener is attached, so the initial
        // value is not written straight back.
        presenter.loadConfirmationCode()
        initViews()
    }
}
