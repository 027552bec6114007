/*
 * Checks and requests the runtime permissions the activity relies on: camera, notifications, fine
 * and coarse location, and exact-alarm access on Android 12 and later. The is...Missing checks
 * only read the current grant state. The request and dialog methods either call
 * ActivityCompat.requestPermissions, whose results reach the activity's
 * onRequestPermissionsResult, or open a system settings screen. The location request paths share
 * one counter, rationaleCount. That counter decides when asking again gives way to sending the
 * user to the app's settings page, and it starts at zero for each new manager.
 */
package com.galnodor.core

import com.galnodor.R
import android.Manifest
import android.app.Activity
import android.app.AlarmManager
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

class PermissionManager(private val activity: Activity) {
    /**
     * Counts location permission requests made through this instance on any of the three request
     * paths. Once it reaches 2 and no rationale is due, requestLocationPermission shows the
     * settings dialog instead of asking again.
     */
    private var rationaleCount = 0

    /**
     * The parameters match DialogInterface.OnClickListener so the method can be passed by
     * reference as a button handler; they are unused. The package URI scopes the exact-alarm
     * settings screen to this app.
     */
    private fun openExactAlarmSettings(dialog: DialogInterface, which: Int) {
        val intent = Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, Uri.parse("package:${activity.packageName}"))
        activity.startActivity(intent)
    }

    /**
     * Counts as a request, so a request made after a rationale also moves rationaleCount toward
     * the limit of 2.
     */
    private fun requestPermissionsAfterRationale(requiredPermissions: Array<out String>, dialog: DialogInterface, which: Int) {
        rationaleCount++
        ActivityCompat.requestPermissions(activity, requiredPermissions, REQUEST_CODE)
    }

    /**
     * Starts the app details settings screen and then issues the permission request right away.
     * Each pass through this path raises rationaleCount again, so the count keeps growing past 2.
     */
    private fun openAppSettingsThenRequest(requiredPermissions: Array<out String>, dialog: DialogInterface, which: Int) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", activity.packageName, null)
        }
        activity.startActivity(intent)
        rationaleCount++
        ActivityCompat.requestPermissions(activity, requiredPermissions, REQUEST_CODE)
    }

    /**
     * The SDK check comes first in the &&, so canScheduleExactAlarms, which exists only from API
     * 31, is never called on older releases; there the result is false.
     */
    fun isExactAlarmMissing(): Boolean {
        val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && !alarmManager.canScheduleExactAlarms()
    }

    fun isCameraPermissionMissing(): Boolean {
        val cameraMissingPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
        if (cameraMissingPermission) {
            Log.d(TAG, "cameraMissingPermission: $cameraMissingPermission")
            return true
        }
        return false
    }

    fun isNotificationPermissionMissing(): Boolean {
        // Before API 33 notifications need no runtime grant, so this reports false there.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
               ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
    }

    /**
     * Reports missing if either fine or coarse location is not granted, so a grant of approximate
     * location alone still counts as missing.
     */
    fun isLocationPermissionMissing(): Boolean {
        val fineLocationMissingPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
        if (fineLocationMissingPermission) {
            Log.d(TAG, "isMissingPermission: $fineLocationMissingPermission")
            return true
        }
        val coarseLocationMissingPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
        if (coarseLocationMissingPermission) {
            Log.d(TAG, "isMissingPermission: $coarseLocationMissingPermission")
            return true
        }
        return false
    }

    fun showExactAlarmDialog() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            AlertDialog.Builder(activity)
                .setIcon(R.drawable.ic_location_on_black_56dp)
                .setTitle(R.string.text_alert_location_title)
                .setMessage(R.string.text_alert_exact_alarm_permission)
                .setCancelable(false)
                .setPositiveButton(R.string.text_button_ok, ::openExactAlarmSettings)
                .show()
        }
    }

    /**
     * Uses request code 10, not REQUEST_CODE (100), so the activity sees camera results under that
     * code.
     */
    fun requestCameraPermission() {
        val requiredPermissions = arrayOf(Manifest.permission.CAMERA)
        ActivityCompat.requestPermissions(activity, requiredPermissions, 10)
    }

    fun requestLocationPermission() {
        val requiredPermissions = arrayOf(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION
        )

        val rationale3 = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)
        val rationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
        // ACCESS_BACKGROUND_LOCATION exists only from API 29, so on older releases its rationale
        // is treated as not due.
        val rationale2 = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        } else {
            false
        }

        // `or` evaluates every flag without short-circuiting. If any rationale is due, an
        // explanatory dialog is shown, and its OK button makes the request.
        if (rationale or rationale3 or rationale2) {
            AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                .setIcon(R.drawable.ic_location_on_black_56dp)
                .setTitle(R.string.text_alert_location_title)
                .setMessage(R.string.text_alert_location_message)
                .setCancelable(false)
                .setPositiveButton(R.string.text_button_ok) { dialog, which ->
                    requestPermissionsAfterRationale(requiredPermissions, dialog, which)
                }.show()
        } else {
            // shouldShowRequestPermissionRationale is false both before the first request and
            // after the user blocks further prompts, so the counter decides what happens. The
            // first two calls without a rationale request directly (count 0 to 1, then 1 to 2),
            // and the third opens the settings dialog.
            if (rationaleCount < 2) {
                rationaleCount++
                ActivityCompat.requestPermissions(activity, requiredPermissions, REQUEST_CODE)
            } else {
                AlertDialog.Builder(activity, R.style.AlertDialogStyle)
                    .setIcon(R.drawable.ic_location_on_black_56dp)
                    .setTitle(R.string.text_alert_location_title)
                    .setMessage(R.string.text_alert_location_message)
                    .setCancelable(false)
                    .setPositiveButton(R.string.text_button_ok) { dialog, which ->
                        openAppSettingsThenRequest(requiredPermissions, dialog, which)
                    }.show()
            }
        }
    }

    companion object {
        private const val TAG = "PermissionManager"
        /**
         * Request code under which location results reach the activity.
         */
        private const val REQUEST_CODE = 100
    }
}
