/*
 * Hosts a camera preview that scans ride QR codes and lets the user type a code instead, acting as
 * the RideQrView that RidePresenter drives. onCreate builds the binding and presenter, then starts
 * the camera or first asks for the camera permission, so the camera exists only once that
 * permission is held. While processingFrames is true, each preview frame goes through processFrame
 * to the presenter; showClosed and showCode pause and resume both that flag and the camera. The
 * presenter reports back through showScanner or showStartRaceError, and each dialog path first
 * calls dismissAllDialogs so a new dialog replaces any open one.
 */
package com.galnodor.ui.qrcoderide

import android.Manifest
import android.app.AlertDialog
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.widget.EditText
import androidx.core.app.ActivityCompat
import com.galnodor.R
import com.galnodor.databinding.QrScannerBinding
import com.galnodor.ui.base.BaseActivity
import com.galnodor.utils.DialogBuilder
import com.galnodor.utils.ViewUtils
import com.galnodor.utils.hasPermissions
import io.fotoapparat.Fotoapparat
import io.fotoapparat.configuration.CameraConfiguration
import io.fotoapparat.log.loggers
import io.fotoapparat.log.logcat
import io.fotoapparat.parameter.ScaleType
import io.fotoapparat.preview.Frame
import io.fotoapparat.selector.back
import io.fotoapparat.selector.lowestSensorSensitivity
import io.fotoapparat.selector.off
import io.fotoapparat.selector.torch

class QrCodeRideActivity : BaseActivity(), RideQrView {

    companion object {
        private const val TAG = "QrCodeRideActivity"

        /** Identifier to request the CAMERA permission */
        private const val REQUEST_CAMERA_PERMISSION = 10

        /** List of permissions to request */
        private val CAMERA_PERMISSIONS = arrayOf(Manifest.permission.CAMERA)
    }

    private lateinit var binding: QrScannerBinding
    private lateinit var presenter: RidePresenter

    /** Fotoapparat instance for interacting with the device camera */
    private lateinit var camera: Fotoapparat

    /** Whether the camera torch is currently on */
    private var flashOn = false

    /** Dialog used to allow the user to enter the race QR code manually */
    private var typeCodeDialog: AlertDialog? = null

    /** Dialog used to display the race start message */
    private var startRaceDialog: AlertDialog? = null

    /** Dialog used to display the race error message */
    private var raceErrorDialog: AlertDialog? = null

    private var helpPopup: DialogBuilder? = null

    /** Camera configuration with the frame processor and the lowest sensor sensitivity */
    private val cameraConfiguration = CameraConfiguration(frameProcessor = this::processFrame,
        sensorSensitivity = lowestSensorSensitivity()
    )

    /** Indicates whether the frame processor is processing frames */
    private var processingFrames = true

    /**
     * Called after a code is accepted; the message dialog's OK button closes the activity rather
     * than resuming scanning.
     */
    override fun showScanner() {
        Log.d(TAG, "startRace")
        ViewUtils.runWithContext(this) {
            dismissAllDialogs()

            val dialogBuilder = AlertDialog.Builder(this, R.style.CustomAlertDialog)
                .setMessage(R.string.qr_scanner_start_a_race)
            startRaceDialog = dialogBuilder
                .setPositiveButton(R.string.qr_scanner_ok) { _, _ -> finish() }
                .create()
            startRaceDialog?.show()
        }
    }

    /**
     * Resumes scanning; the isInitialized guard leaves the camera untouched if it was never
     * created.
     */
    override fun showCode() {
        Log.d(TAG, "resumeProcessingFrames")
        processingFrames = true
        if (::camera.isInitialized) camera.start()
    }

    override fun showStartRaceError(errorCode: Int) {
        Log.d(TAG, "showStartRaceError")
        ViewUtils.runWithContext(this) {
            dismissAllDialogs()

            // Code 302 selects the race-started text; any other code, including the 0 the
            // presenter sends for empty input or a missing profile, selects the generic error
            // text.
            val messageId = when (errorCode) {
                302 -> R.string.qr_scanner_race_started
                else -> R.string.qr_scanner_start_a_race_error
            }

            val dialogBuilder = AlertDialog.Builder(this, R.style.CustomAlertDialog)
                .setTitle(R.string.qr_scanner_error)
                .setMessage(messageId)

            // Unlike the start dialog, OK here keeps the activity open and restarts scanning
            // through showCode.
            raceErrorDialog = dialogBuilder
                .setPositiveButton(R.string.qr_scanner_ok) { dialog, _ ->
                    dialog.dismiss()
                    showCode()
                }
                .create()

            raceErrorDialog?.show()
        }
    }

    /**
     * Stops both the frame gate and the camera, so no new frames are decoded until showCode runs.
     */
    override fun showClosed() {
        Log.d(TAG, "stopProcessingFrames")
        processingFrames = false
        if (::camera.isInitialized) this.camera.stop()
    }

    /**
     * Initialize the activity
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = QrScannerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Binding and presenter are set before the permission check so they exist even when the
        // camera start is deferred.
        presenter = RidePresenter(this)

        // Check if the CAMERA permission is granted
        if (!hasPermissions(CAMERA_PERMISSIONS)) {
            // The CAMERA permission is not granted, so request it
            ActivityCompat.requestPermissions(this,
                CAMERA_PERMISSIONS,
                REQUEST_CAMERA_PERMISSION)

            // Returning here leaves camera uninitialised; startCamera runs later from
            // onRequestPermissionsResult if the user grants access.
            return
        }

        startCamera()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        Log.d(TAG, "onRequestPermissionsResult")

        when (requestCode) {
            REQUEST_CAMERA_PERMISSION -> {
                // Check if access to the CAMERA permission was granted
                if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    startCamera()
                    return
                }

                // A denied or interrupted request shows a toast and closes the activity, since the
                // scanner cannot work without the camera.
                super.showToast(R.string.qr_scanner_camera_error)
                finish()
            }
            else -> super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onStart() {
        Log.d(TAG, "onStart")
        super.onStart()
        // Restarts the camera stopped in onStop; skipped while the permission request is still
        // pending.
        if (::camera.isInitialized) camera.start()
    }

    override fun onStop() {
        Log.d(TAG, "onStop")
        super.onStop()
        if (::camera.isInitialized) camera.stop()
    }

    /*
     *******************
     * Private methods *
     *******************
     */

    /**
     * Start the camera
     */
    private fun startCamera() {
        Log.d(TAG, "initCamera")

        // CenterCrop fills the preview view, back() chooses the rear lens, and camera errors go to
        // CameraErrorHandler.
        camera = Fotoapparat(
            context = this,
            view = binding.cameraView,
            scaleType = ScaleType.CenterCrop,
            lensPosition = back(),
            cameraConfiguration = cameraConfiguration,
            cameraErrorCallback = CameraErrorHandler,
            logger = loggers(
                logcat()
            )
        )

        camera.start()

        // Bind the click listeners
        bindClickListeners()
    }

    /**
     * Bind the click listeners
     */
    private fun bindClickListeners() {
        binding.typeCodeButton.setOnClickListener { showTypeCodeDialog() }
        binding.helpQrCodeButton.setOnClickListener { showHelpDialog() }
        binding.flashButton.setOnClickListener { toggleFlash() }
        binding.returnButton.setOnClickListener { finish() }
    }

    /**
     * Handle the Fotoapparat frame
     *
     * @param frame The frame to handle
     */
    private fun processFrame(frame: Frame) {
        // Frames arriving after showClosed are dropped here instead of being sent to the
        // presenter.
        if (this.processingFrames) {
            presenter.decodeFrame(frame)
        }
    }

    /**
     * Show the help dialog.
     */
    private fun showHelpDialog() {
        Log.d(TAG, "showHelpDialog")
        ViewUtils.runWithContext(this) {
            dismissAllDialogs()

            // A fresh help popup is built on each open and kept so dismissAllDialogs can close it.
            helpPopup = DialogBuilder(this, layoutInflater).self()
            helpPopup?.apply {
                setTitleRes(R.string.qr_scanner_help_title)
                setMessage(getText(R.string.qr_scanner_help_message).toString())
                setAnimation(R.raw.ic_help)
                setPositiveListener()
            }

            helpPopup?.createDialog()?.show()
        }
    }

    /**
     * Show the dialog to allow the user to type the qr code manually.
     */
    private fun showTypeCodeDialog() {
        Log.d(TAG, "showTypeCodeDialog")
        ViewUtils.runWithContext(this) {
            // Scanning is paused first so a code found by the camera does not compete with the
            // typed entry.
            showClosed()
            dismissAllDialogs()

            val builder = LayoutInflater.from(this).inflate(R.layout.type_code_dialog, null)
            val dialogBuilder = AlertDialog.Builder(this, R.style.CustomAlertDialog).setView(builder)

            dialogBuilder.setTitle(R.string.qr_scanner_type_code)

            // Submits the typed text as entered, without trimming; an empty field leads to the
            // generic error dialog from the presenter.
            dialogBuilder.setPositiveButton(R.string.qr_scanner_ok) { _, _ ->
                presenter.submitRideCode(builder.findViewById<EditText>(R.id.editTextId)!!.text.toString())
            }

            dialogBuilder.setNegativeButton(R.string.qr_scanner_cancel) { dialog, _ ->
                dialog.dismiss()
                showCode()
            }

            // Fires on every dismissal, including after OK and when dismissAllDialogs closes this
            // dialog, so scanning resumes however the dialog goes away.
            dialogBuilder.setOnDismissListener {
                showCode()
            }
            typeCodeDialog = dialogBuilder.create()
            typeCodeDialog?.show()
        }
    }

    /**
     * Toggle the flash on and off.
     */
    private fun toggleFlash() {
        Log.d(TAG, "toggleFlash")
        // For example, with flashOn false the copy sets torch() and the flag then becomes true;
        // the next press sets off().
        camera.updateConfiguration(
            cameraConfiguration.copy(
                flashMode = if (this.flashOn) off() else torch()
            )
        )

        this.flashOn = !this.flashOn
    }

    /**
     * Dismiss all the dialogs.
     */
    private fun dismissAllDialogs() {
        // Each dialog may still be null if it was never shown; closing typeCodeDialog here also
        // runs its dismiss listener, which calls showCode.
        typeCodeDialog?.dismiss()
        startRaceDialog?.dismiss()
        raceErrorDialog?.dismiss()
        helpPopup?.dismiss()
    }
}
