package com.syronia.medicineshots.alarm

import android.content.Context
import android.content.Intent
import com.syronia.medicineshots.lockdown.LockdownManager
import com.syronia.medicineshots.nag.NaggerScheduler
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Alarms do not survive a reboot and a clock or zone change moves their times: on boot and on time
 * changes every active nagger is re-armed and the device lockdown is enforced again.
 */
@AndroidEntryPoint
class RescheduleReceiver : Hilt_RescheduleReceiver() {

    @Inject lateinit var scheduler: NaggerScheduler
    @Inject lateinit var lockdown: LockdownManager

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // keep the broadcast alive across the suspending reschedule
        val pending = goAsync()
        CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
            try {
                scheduler.rescheduleAll()
                lockdown.enforce()
            } finally {
                pending.finish()
            }
        }
    }
}
