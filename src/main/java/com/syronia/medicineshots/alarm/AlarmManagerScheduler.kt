package com.syronia.medicineshots.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import com.syronia.medicineshots.nag.NagService
import com.syronia.medicineshots.nag.WarningReceiver

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

/**
 * [AlarmScheduler] on the platform AlarmManager: exact alarms that also ring in idle. The fire alarm
 * starts [NagService]; the warning is a broadcast to [WarningReceiver].
 */
class AlarmManagerScheduler @Inject constructor(
    @ApplicationContext private val context: Context,
) : AlarmScheduler {
    private val alarmManager = context.getSystemService(AlarmManager::class.java)!!

    override fun arm(nagId: String, naggerId: String, atEpochMs: Long, title: String?, instruction: String?) {
        val intent = Intent(context, NagService::class.java).apply {
            action = NagService.ACTION_START
            putExtra(NagService.EXTRA_NAG_ID, nagId)
            putExtra(NagService.EXTRA_NAGGER_ID, naggerId)
            putExtra(NagService.EXTRA_TITLE, title)
            putExtra(NagService.EXTRA_INSTRUCTION, instruction)
        }
        // Same nag, same request code: arming again replaces the alarm instead of adding one.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atEpochMs, firePending(intent, nagId))
    }

    override fun armWarning(nagId: String, naggerId: String, atEpochMs: Long) {
        val intent = Intent(context, WarningReceiver::class.java).apply {
            action = WarningReceiver.ACTION_WARN
            putExtra(WarningReceiver.EXTRA_NAG_ID, nagId)
            putExtra(WarningReceiver.EXTRA_NAGGER_ID, naggerId)
        }
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, atEpochMs, warningPending(intent, nagId))
    }

    // A PendingIntent matches on action, component and request code, not extras, so these cancel
    // what arm and armWarning set.
    override fun cancel(nagId: String) =
        alarmManager.cancel(firePending(Intent(context, NagService::class.java).setAction(NagService.ACTION_START), nagId))

    override fun cancelWarning(nagId: String) =
        alarmManager.cancel(warningPending(Intent(context, WarningReceiver::class.java).setAction(WarningReceiver.ACTION_WARN), nagId))

    private fun firePending(intent: Intent, nagId: String) =
        PendingIntent.getForegroundService(context, nagId.hashCode(), intent, FLAGS)

    private fun warningPending(intent: Intent, nagId: String) =
        PendingIntent.getBroadcast(context, nagId.hashCode(), intent, FLAGS)

    private companion object {
        const val FLAGS = PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
    }
}
