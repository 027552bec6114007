/*
 * Walks the user through each runtime permission in permissionTypes, one at a time, and returns
 * RESULT_OK once none is missing. prepareNextPermission picks the first missing PermissionType,
 * stores it in currentPermission and fills the button, image, title and message from that type's
 * resources. The button asks the type to request its permission. The system answer arrives in
 * onRequestPermissionsResult, which either moves on to the next type or shows the type's rationale
 * dialog. onActivityResult also moves on when its request code matches the current type. Below API
 * 33 the list is empty, so onCreate finishes at once.
 */
package com.galnodor.ui.permissions

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.annotation.DrawableRes
import androidx.annotation.RequiresApi
import androidx.annotation.StringRes
import androidx.core.app.ActivityCompat
import com.galnodor.R
import com.galnodor.databinding.PermissionRequestBinding
import com.galnodor.utils.hide as gone
import com.galnodor.utils.hasPermissions
import com.galnodor.utils.hide
import com.galnodor.utils.show

class PermissionActivity : Activity() {
    /**
     * Type whose request is in flight; any result whose request code differs from its requestCode
     * is ignored.
     */
    private var currentPermission: PermissionType? = null

    private lateinit var binding: PermissionRequestBinding

    private val allPermissionsGranted: Boolean
        get() {
            Log.d(TAG, "allPermissionAreGrated:")
            // all() holds on an empty array, so with no types listed this is true.
            return permissionTypes.all { p -> p.isMissing(this).not() }
        }

    private fun prepareNextPermission() {
        Log.d(TAG, "prepareNextPermission:")

        if (allPermissionsGranted) {
            setResult(RESULT_OK)
            finish()
        }

        // First missing type in array order; null means nothing is left, which the else branch
        // handles by finishing.
        val nextPermission = permissionTypes.firstOrNull { p -> p.isMissing(this) }
        if (nextPermission != null) {
            currentPermission = nextPermission

            // Botão
            binding.btnRequestPermission.setOnClickListener {
                nextPermission.requestPermission(this)
            }

            // Imagem Opcional
            with(binding.image) {
                // View.NO_ID marks a type with no icon, and the image view is then hidden.
                if (nextPermission.iconRes != View.NO_ID) {
                    setImageResource(nextPermission.iconRes)
                    show()
                } else {
                    hide()
                }
            }
            // Título Opcional
            with(binding.title) {
                if (nextPermission.titleRes != View.NO_ID) {
                    // The title resource is formatted with the passenger_name string as its
                    // argument, and the message below is built the same way.
                    text = getString(nextPermission.titleRes, getString(R.string.passenger_name))
                    show()
                } else {
                    gone()
                }
            }

            // Mensagem Opcional
            with(binding.message) {
                if (nextPermission.messageRes != View.NO_ID) {
                    text = getString(nextPermission.messageRes, getString(R.string.passenger_name))
                    show()
                } else {
                    gone()
                }
            }
        } else {
            setResult(RESULT_OK)
            finish()
        }
    }

    override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?,
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d(TAG, "onActivityResult: requestCode:$requestCode")
        // The let yields null when no type is current, so the == true check treats that case as no
        // match.
        if (currentPermission?.let { p -> requestCode == p.requestCode } == true) {
            prepareNextPermission()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.d(TAG, "onCreate:")
        super.onCreate(savedInstanceState)
        binding = PermissionRequestBinding.inflate(layoutInflater)
        setContentView(binding.root)

        if (allPermissionsGranted) {
            setResult(RESULT_OK)
            finish()
        }
        prepareNextPermission()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray,
    ) {
        Log.d(TAG, "onRequestPermissionsResult: requestCode:$requestCode")
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (currentPermission?.let { p -> requestCode == p.requestCode } == true) {
            // Only the first result is read, since each type here requests a single permission. A
            // grant moves on. A denial, or an empty array from an interrupted request, shows the
            // rationale instead of asking again.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                prepareNextPermission()
            } else if (grantResults.isEmpty() || grantResults[0] == PackageManager.PERMISSION_DENIED) {
                currentPermission?.showRationale(this)
            }
        }
    }

    /**
     * Each constant carries its request code, text and icon resources and permission names. It
     * also implements the check, request and rationale steps that the activity calls.
     */
    enum class PermissionType(
        val requestCode: Int,
        @StringRes val titleRes: Int,
        @StringRes val messageRes: Int,
        @DrawableRes val iconRes: Int,
        val permissions: Array<String>,
    ) {
        /**
         * POST_NOTIFICATIONS exists only from API 33, which is why permissionTypes includes this
         * constant only on those versions.
         */
        @RequiresApi(Build.VERSION_CODES.TIRAMISU)
        NOTIFICATION(14, R.string.notification_permission_title, R.string.notification_permission_message, R.drawable.ic_notification_on, arrayOf(Manifest.permission.POST_NOTIFICATIONS)) {
            override fun isMissing(activity: Activity): Boolean = !activity.hasPermissions(permissions)

            // Explica a permissão negada e leva às configurações de notificação do app
            override fun showRationale(activity: Activity) {
                // The dialog is not cancelable and has only a positive button. That button opens
                // the system notification settings for this app's package, where the user can
                // grant the permission by hand.
                AlertDialog.Builder(activity)
                    .setIcon(2131231212)
                    .setTitle(2131886208)
                    .setMessage(2131886207)
                    .setCancelable(false)
                    .setPositiveButton(2131886884) { _, _ ->
                        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                        activity.startActivity(intent)
                    }
                    .show()
            }

            override fun requestPermission(activity: Activity) {
                // The answer comes back to onRequestPermissionsResult carrying this requestCode,
                // 14.
                ActivityCompat.requestPermissions(activity, permissions, requestCode)
            }
        }, ;

        abstract fun isMissing(activity: Activity): Boolean

        abstract fun showRationale(activity: Activity)

        abstract fun requestPermission(activity: Activity)
    }

    companion object {
        const val TAG = "PermissionActivity"

        /**
         * This is a getter, so the array is rebuilt on every read and checked against the running
         * SDK each time.
         */
        private val permissionTypes: Array<PermissionType>
            get() =
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    arrayOf()
                } else {
                    arrayOf(
                        PermissionType.NOTIFICATION,
                    )
                }
    }
}
