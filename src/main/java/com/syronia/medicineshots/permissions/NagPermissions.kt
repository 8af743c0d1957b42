package com.syronia.medicineshots.permissions

import android.Manifest
import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Permission checks used by the app.
 */
object NagPermissions {

    /** Post-Android 13 notifications runtime permission. Always true below 33. */
    fun hasNotifications(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // POST_NOTIFICATIONS only exists as a runtime permission from API 33.
            ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) ==
                PackageManager.PERMISSION_GRANTED
        } else {
            true
        }

    /** Precise exact-alarm scheduling capability (special access on API 31+). */
    fun canScheduleExact(context: Context): Boolean =
        context.getSystemService(AlarmManager::class.java)!!.canScheduleExactAlarms()

    /**
     * Full-screen intent capability (special access on API 34+). Always true below 34.
     */
    fun canUseFullScreenIntent(context: Context): Boolean =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            // canUseFullScreenIntent exists only from API 34, hence the version gate.
            context.getSystemService(NotificationManager::class.java)!!.canUseFullScreenIntent()
        } else {
            true
        }

    /** Camera runtime permission. */
    fun hasCamera(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED

    /** True only when notifications, exact alarms and full-screen intents are all allowed. */
    fun allGranted(context: Context): Boolean =
        hasNotifications(context) && canScheduleExact(context) && canUseFullScreenIntent(context)
}
