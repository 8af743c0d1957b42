package com.syronia.medicineshots.nag

import android.content.Intent
import android.os.IBinder

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.syronia.medicineshots.domain.model.NagId
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.repository.MedicineRepository
import com.syronia.medicineshots.domain.repository.NaggerRepository
import com.syronia.medicineshots.sync.FirestoreSyncManager
import com.syronia.medicineshots.sync.MissedCheckWorker

import dagger.hilt.android.AndroidEntryPoint

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

/**
 * The ringing nag. NAG_START (from the alarm or a NAG_RESUME push) marks the Nag FIRING and holds the
 * full-screen notification in the foreground until NAG_RESOLVE (from NagActivity) or the missed
 * check (MissedCheckWorker) stops the service.
 */
@AndroidEntryPoint
class NagService : Hilt_NagService() {

    @Inject lateinit var naggerRepo: NaggerRepository
    @Inject lateinit var medicineRepo: MedicineRepository
    @Inject lateinit var scheduler: NaggerScheduler
    @Inject lateinit var syncManager: FirestoreSyncManager

    /**
     * SupervisorJob keeps one failed start from cancelling the scope for later starts.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /** The nag this service rings for; NAG_RESOLVE carries no ids and ends this one. */
    private var heldNagId: String? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        when (intent?.action) {
            ACTION_START -> {
                // A start missing either id does nothing; START_NOT_STICKY means it is not
                // redelivered.
                val nagId = intent.getStringExtra(EXTRA_NAG_ID) ?: return START_NOT_STICKY
                val naggerId = intent.getStringExtra(EXTRA_NAGGER_ID) ?: return START_NOT_STICKY
                // Set before the coroutine runs, so a NAG_RESOLVE arriving meanwhile still finds
                // this nag's missed check to cancel.
                heldNagId = nagId
                start(nagId, naggerId, intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_INSTRUCTION))
            }
            ACTION_RESOLVE -> {
                // The nag was answered, so its missed check has nothing left to catch.
                heldNagId?.let { WorkManager.getInstance(this).cancelUniqueWork(MissedCheckWorker.uniqueName(it)) }
                heldNagId = null
                stopForeground(STOP_FOREGROUND_REMOVE)
                stopSelf()
            }
        }
        return START_NOT_STICKY
    }

    private fun start(nagId: String, naggerId: String, title: String?, instruction: String?) {
        scope.launch {
            // Marked FIRING before the missed check is enqueued, since that check counts a nag
            // still FIRING at the deadline as missed.
            scheduler.markFiring(NagId(nagId))
            // An alarm armed without text (a test nag, a resumed nag) takes it from the nagger.
            val nagger = naggerRepo.get(NaggerId(naggerId))
            val medicine = nagger?.let { medicineRepo.get(it.medicineId) }
            // The channel has to exist before a notification can post on it.
            NagNotifications.ensureChannel(this@NagService)
            startForeground(
                NagNotifications.NAG_NOTIFICATION_ID,
                NagNotifications.buildNagNotification(
                    this@NagService,
                    nagId,
                    naggerId,
                    title ?: "Time for ${medicine?.name ?: "your medicine"}",
                    instruction ?: nagger?.doseInstruction.orEmpty(),
                ),
            )
            // A nag still FIRING at the deadline counts as missed.
            WorkManager.getInstance(this@NagService).enqueueUniqueWork(
                MissedCheckWorker.uniqueName(nagId),
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequestBuilder<MissedCheckWorker>()
                    .setInitialDelay(MissedCheckWorker.DEADLINE_SECONDS, TimeUnit.SECONDS)
                    .setInputData(workDataOf(MissedCheckWorker.KEY_NAG_ID to nagId))
                    .build(),
            )
            syncManager.mirrorFiringNag(NagId(nagId))
        }
    }

    override fun onDestroy() {
        // Stops any unfinished start work from posting the notification after the service is gone.
        scope.cancel()
        super.onDestroy()
    }

    companion object {
        const val ACTION_START = "com.syronia.medicineshots.action.NAG_START"
        const val ACTION_RESOLVE = "com.syronia.medicineshots.action.NAG_RESOLVE"
        const val EXTRA_NAG_ID = "nagId"
        const val EXTRA_NAGGER_ID = "naggerId"
        const val EXTRA_TITLE = "title"
        const val EXTRA_INSTRUCTION = "instruction"
    }
}
