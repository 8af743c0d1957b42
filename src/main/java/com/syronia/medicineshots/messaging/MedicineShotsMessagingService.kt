package com.syronia.medicineshots.messaging

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.syronia.medicineshots.R
import com.syronia.medicineshots.core.CaregiverGate
import com.syronia.medicineshots.nag.NagService
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

/**
 * Server-push receiver. Handled types:
 *   PROOF_SUBMITTED   → a loved one submitted proof → tell the caregiver
 *   PROOF_CONFIRMED   → caregiver confirmed proof → tell the sender
 *   NAG_MISSED        → a dose was not taken in time
 *   NAG_RESUME        → restart the nag on this device
 *   ACCOUNT_DELETED   → a loved one deleted their account
 *
 * New device tokens are also stored from here.
 */
class MedicineShotsMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        when (data["type"]) {
            "PROOF_SUBMITTED" -> notify("Proof to review", "A loved one submitted proof — tap to confirm or reject.")
            "PROOF_CONFIRMED" -> notify("Dose recorded", "Your caregiver confirmed your proof. ✓")
            "NAG_MISSED" -> notify("Dose missed", "A loved one didn't take a dose in time. Tap to review the backlog.")
            // Restart the foreground NagService for this nag.
            "NAG_RESUME" -> {
                val nagId = data["nagId"]
                val naggerId = data["naggerId"]
                // A NAG_RESUME without both ids is dropped, because NagService would have no nag
                // to restart.
                if (nagId != null && naggerId != null) {
                    val svc = Intent(this, NagService::class.java).apply {
                        action = "com.syronia.medicineshots.action.NAG_START"
                        putExtra("nagId", nagId)
                        putExtra("naggerId", naggerId)
                    }
                    // This is a foreground-service start from a background push, so NagService has
                    // to call startForeground promptly or the platform stops it.
                    ContextCompat.startForegroundService(this, svc)
                }
            }
            "ACCOUNT_DELETED" -> notify(
                "Account deleted",
                "A loved one deleted their account — your link and their data are gone."
            )
            else -> Unit
        }
    }

    override fun onNewToken(token: String) {
        // Store the new token so the backend can reach this device; only when the caregiver feature is enabled.
        if (!CaregiverGate.isEnabled(this)) return
        // If no one is signed in, the token is not stored, and nothing here tries again later.
        val uid = FirebaseAuth.getInstance().currentUser?.uid ?: return
        // Merge keeps the other user fields and tokens. The token is a map key, so writing the
        // same token twice changes nothing.
        FirebaseFirestore.getInstance()
            .document("users/$uid")
            .set(mapOf("fcmTokens" to mapOf(token to true)), SetOptions.merge())
    }

    private fun notify(title: String, body: String) {
        val nm = getSystemService(NotificationManager::class.java)!!
        // The channel is created on first use only, and its settings are then fixed, so changes
        // below reach only installs without it.
        if (nm.getNotificationChannel(CHANNEL_UPDATES) == null) {
            nm.createNotificationChannel(
                NotificationChannel(CHANNEL_UPDATES, "Updates", NotificationManager.IMPORTANCE_DEFAULT)
                    .apply { description = "Proof requests and confirmations." }
            )
        }
        // Every update notification shares request code 0. That is harmless because they all open
        // the same launch intent.
        val tapIntent = PendingIntent.getActivity(
            this,
            0,
            packageManager.getLaunchIntentForPackage(packageName),
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
        val notification = NotificationCompat.Builder(this, CHANNEL_UPDATES)
            .setSmallIcon(R.drawable.ic_stat_nag)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .setContentIntent(tapIntent)
            .build()
        // The clock millis cut to an Int give each notification its own id, so a new one doesn't
        // replace earlier ones. Two notifications in the same millisecond share an id.
        nm.notify(System.currentTimeMillis().toInt(), notification)
    }

    private companion object {
        const val CHANNEL_UPDATES = "updates_channel"
    }
}
