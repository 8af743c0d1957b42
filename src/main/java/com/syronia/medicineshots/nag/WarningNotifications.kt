/*
 * Posts one reminder notification per nagger, keyed by a hash of the nagger id so that show and
 * dismiss act on the same entry. show always ensures the channel first, then wires two
 * PendingIntents: tapping opens the app's launch activity, and the action button sends a broadcast
 * carrying the naggerId. dismiss only cancels by that derived id.
 */
package com.syronia.medicineshots.nag

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import com.syronia.medicineshots.R

/**
 * Posts + dismisses the advance-warning notification ("<medicine> in N min — Be ready").
 *
 * An "OK, I'm ready" action sends a dismiss broadcast to [WarningReceiver].
 */
object WarningNotifications {
    const val CHANNEL = "warning_channel"

    fun ensureChannel(context: Context) {
        val mgr = context.getSystemService(NotificationManager::class.java)!!
        // Returns early when the channel already exists, so show can call this every time and it
        // is created only once.
        if (mgr.getNotificationChannel(CHANNEL) != null) return
        mgr.createNotificationChannel(
            NotificationChannel(CHANNEL, "Medication warnings", NotificationManager.IMPORTANCE_HIGH).apply {
                description = "A gentle heads-up before a medication nag fires."
                enableVibration(true)
            },
        )
    }

    fun show(context: Context, naggerId: String, medicineName: String, leadMinutes: Int) {
        ensureChannel(context)
        val openIntent = context.packageManager.getLaunchIntentForPackage(context.packageName)
        // Using naggerId.hashCode() as the request code keeps each nagger's PendingIntent distinct
        // from the others.
        val openPending = PendingIntent.getActivity(
            context,
            naggerId.hashCode(),
            openIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val dismissIntent = Intent(context, WarningReceiver::class.java).apply {
            action = "com.syronia.medicineshots.action.WARN_DISMISS"
            putExtra("naggerId", naggerId)
        }
        // The "warn-dismiss:" prefix gives a request code separate from the open intent's, and
        // FLAG_UPDATE_CURRENT refreshes the naggerId extra when that PendingIntent is reused.
        val dismissPending = PendingIntent.getBroadcast(
            context,
            "warn-dismiss:$naggerId".hashCode(),
            dismissIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
        val notification = NotificationCompat.Builder(context, CHANNEL)
            .setSmallIcon(R.drawable.ic_stat_nag)
            .setContentTitle("$medicineName in $leadMinutes min")
            .setContentText("Be ready — the alarm will blast off then.")
            .setCategory(NotificationCompat.CATEGORY_REMINDER)
            .setPriority(NotificationCompat.PRIORITY_HIGH)
            .setAutoCancel(true)
            .setContentIntent(openPending)
            .addAction(0, "OK, I'm ready", dismissPending)
            .build()
        // Posting again with the same notifId replaces an earlier warning for this nagger instead
        // of adding a second one.
        context.getSystemService(NotificationManager::class.java)!!
            .notify(notifId(naggerId), notification)
    }

    fun dismiss(context: Context, naggerId: String) {
        // Uses the same notifId as show, so it removes just this nagger's warning; cancelling an
        // id that is not showing does nothing.
        context.getSystemService(NotificationManager::class.java)!!.cancel(notifId(naggerId))
    }

    // Per-nagger id for the warning notification.
    private fun notifId(naggerId: String) = "warn:$naggerId".hashCode()
}
