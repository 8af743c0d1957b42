package com.syronia.medicineshots.sync

import android.content.Context
import android.content.Intent
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.syronia.medicineshots.domain.model.NagId
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.domain.repository.NagRepository
import com.syronia.medicineshots.domain.repository.NaggerRepository
import com.syronia.medicineshots.nag.NagService
import com.syronia.medicineshots.nag.NaggerScheduler
import com.syronia.medicineshots.widget.MedicineWidget
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import java.util.Date
import kotlinx.coroutines.tasks.await

/**
 * Checks whether a nag is still FIRING. If so, it's considered abandoned:
 * mark it MISSED, stop the foreground service, and — when the nag targets
 * someone other than its creator — write the missed state to Firestore.
 */
class MissedCheckWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    /** The singletons this Worker pulls from the DI graph. */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Deps {
        fun nagRepo(): NagRepository
        fun naggerRepo(): NaggerRepository
        fun scheduler(): NaggerScheduler
        fun firestore(): FirebaseFirestore
    }

    override suspend fun doWork(): Result {
        // A missing id finishes as success rather than failure, so WorkManager never retries a
        // check that can do nothing.
        val nagId = inputData.getString(KEY_NAG_ID) ?: return Result.success()
        val deps = EntryPointAccessors.fromApplication(applicationContext, Deps::class.java)

        // A nag that no longer exists, or that left FIRING, needs no action; returning success
        // ends the check quietly.
        val nag = deps.nagRepo().get(NagId(nagId)) ?: return Result.success()
        if (nag.state != NagState.FIRING) return Result.success()   // already closed

        // The nagger is read before markMissed so the escalation check below still has its creator
        // even if the state change affects later reads.
        val nagger = deps.naggerRepo().get(nag.naggerId)

        // The state change comes before the widget refresh so the widget shows MISSED.
        deps.scheduler().markMissed(NagId(nagId))
        MedicineWidget.refresh(applicationContext)

        // Stop the nag service in case it's still running.
        runCatching {
            // stopService is wrapped in runCatching so a failure here cannot stop the missed state
            // from being reported.
            applicationContext.stopService(
                Intent(
                    applicationContext,
                    NagService::class.java,
                )
            )
        }

        // Only escalate nags whose target is someone other than the creator.
        if (nagger == null || nagger.createdBy == nag.targetAccount) return Result.success()

        // A failed Firestore write is swallowed and the worker still succeeds, so this remote
        // update is attempted once per run and never retried.
        runCatching {
            deps.firestore().document("nags/$nagId").set(
                mapOf(
                    "naggerId" to nag.naggerId.value,
                    "createdByUid" to nagger.createdBy.value,
                    "targetUid" to nag.targetAccount.value,
                    "state" to "MISSED",
                    "scheduledFor" to Timestamp(Date(nag.scheduledFor.toEpochMilliseconds())),
                    "firedAt" to (nag.firedAt?.let { Timestamp(Date(it.toEpochMilliseconds())) }
                        ?: Timestamp.now()),
                ),
                SetOptions.merge(),
            ).await()
        }
        return Result.success()
    }

    companion object {
        const val KEY_NAG_ID = "nagId"
        /**
         * The unique work name is keyed by nag id, so one nag has at most one pending missed check
         * under that name.
         */
        fun uniqueName(nagId: String) = "missed-$nagId"

        /** Delivery deadline in seconds after which a still-FIRING nag counts as missed. */
        const val DEADLINE_SECONDS: Long = 20 * 60   // 20 minutes
    }
}
