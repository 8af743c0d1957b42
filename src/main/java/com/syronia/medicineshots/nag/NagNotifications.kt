/*
 * Creates the alarm-style notification channel and builds the ongoing notification that launches
 * NagActivity for one nag. Call ensureChannel before posting on CHANNEL_NAG, because importance,
 * Do Not Disturb bypass and lock-screen visibility all come from the channel. buildNagNotification
 * only builds the notification; posting it is left to the caller.
 */
package com.syronia.medicineshots.nag

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.syronia.medicineshots.R

/** Builds the persistent, high-priority "nag" notification with a full-screen intent so it can surface
 * over the lock screen. */
object NagNotifications {
    const val CHANNEL_NAG = "nag_channel"
    /**
     * Posting with this one fixed id replaces any earlier notification that used it, so at most
     * one such notification shows at a time.
     */
    const val NAG_NOTIFICATION_ID = 1001

    fun ensureChannel(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)!!
        // An existing channel is left as it is, and Android keeps a created channel's settings, so
        // changes below apply only to a channel not yet created.
        if (nm.getNotificationChannel(CHANNEL_NAG) != null) return

        val channel = NotificationChannel(
            CHANNEL_NAG,
            "Medication nags",
            NotificationManager.IMPORTANCE_HIGH
        ).apply {
            description = "The insistent, un-dismissable medication reminder."
            enableVibration(true)
            setBypassDnd(true)
            // Keep the channel itself silent.
            setSound(null, null)
            lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        }
        nm.createNotificationChannel(channel)
    }

    fun buildNagNotification(
        context: Context,
        nagId: String,
        naggerId: String,
        title: String,
        text: String,
    ): Notification {
        // NEW_TASK lets the activity start from a non-activity context, and CLEAR_TASK replaces
        // any existing task, so each launch gets a fresh instance with these extras.
        val activityIntent = Intent(context, NagActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            putExtra(NagActivity.EXTRA_NAG_ID, nagId)
            putExtra(NagActivity.EXTRA_NAGGER_ID, naggerId)
        }
        // The request code is nagId's hash, so different nags get separate PendingIntents, and
        // FLAG_UPDATE_CURRENT updates the extras when the same nag is built again.
        val contentPending = PendingIntent.getActivity(
            context,
            nagId.hashCode(),
            activityIntent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )

        // Ongoing + high priority + full-screen intent: this is the part that tries to take over the screen.
        return NotificationCompat.Builder(context, CHANNEL_NAG)
            .setSmallIcon(R.drawable.ic_stat_nag)
            .setContentTitle(title)
            .setContentText(text)
            .setCategory(NotificationCompat.CATEGORY_ALARM)
            .setPriority(NotificationCompat.PRIORITY_MAX)
            .setOngoing(true)
            .setAutoCancel(false)
            .setFullScreenIntent(contentPending, true)
            .setContentIntent(contentPending)
            .build()
    }
}
