/*
 * Reacts to broadcasts that carry a nagger id, either posting or clearing that nagger's warning
 * notification. The warn path looks up the nagger and its medicine through the injected
 * repositories on a background coroutine, and shows the warning only for an active nagger; the
 * dismiss path clears it at once.
 */
package com.syronia.medicineshots.nag

import android.content.Context
import android.content.Intent
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.repository.MedicineRepository
import com.syronia.medicineshots.domain.repository.NaggerRepository
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Handles the pre-alarm warning tick and the dismiss action for a nagger's
 * warning notification.
 */
@AndroidEntryPoint
class WarningReceiver : Hilt_WarningReceiver() {

    @Inject lateinit var medicineRepo: MedicineRepository
    @Inject lateinit var naggerRepo: NaggerRepository

    override fun onReceive(context: Context, intent: Intent) {
        // Hilt injects the repository fields here, so this must run before they are read.
        super.onReceive(context, intent)
        // Without the id extra, nothing is shown or dismissed; an unrecognised action likewise
        // falls through.
        val naggerId = intent.getStringExtra(EXTRA_NAGGER_ID) ?: return

        when (intent.action) {
            ACTION_WARN -> {
                // keep the broadcast alive across the suspending reads/notify below
                val pending = goAsync()
                CoroutineScope(SupervisorJob() + Dispatchers.Default).launch {
                    try {
                        // An unknown or inactive nagger returns early without notifying.
                        val nagger = naggerRepo.get(NaggerId(naggerId)) ?: return@launch
                        if (!nagger.active) return@launch
                        val medicine = medicineRepo.get(nagger.medicineId)
                        // A missing medicine still yields a warning, with a generic name.
                        val medicineName = medicine?.name ?: "your medicine"
                        WarningNotifications.show(
                            context = context,
                            naggerId = naggerId,
                            medicineName = medicineName,
                            leadMinutes = nagger.warningLeadMinutes,
                        )
                    } finally {
                        // Runs on every exit, including early returns and exceptions, so the
                        // pending broadcast is always released.
                        pending.finish()
                    }
                }
            }

            ACTION_DISMISS -> {
                // clear the warning for this nagger
                WarningNotifications.dismiss(context, naggerId)
            }
        }
    }

    companion object {
        const val ACTION_WARN = "com.syronia.medicineshots.action.WARN"
        const val ACTION_DISMISS = "com.syronia.medicineshots.action.WARN_DISMISS"

        const val EXTRA_NAGGER_ID = "naggerId"

        // Not read by this receiver.
        const val EXTRA_NAG_ID = "nagId"
    }
}
