package com.syronia.medicineshots.app

import android.app.AlarmManager
import android.app.Application
import android.content.Intent
import androidx.test.core.app.ActivityScenario
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.Nag
import com.syronia.medicineshots.domain.model.NagId
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.model.Recurrence
import com.syronia.medicineshots.domain.model.Schedule
import com.syronia.medicineshots.nag.NagActivity
import com.syronia.medicineshots.nag.NagService
import com.syronia.medicineshots.sync.MissedCheckWorker
import com.syronia.medicineshots.sync.ProofUploadWorker
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import com.syronia.medicineshots.widget.MedicineWidgetProvider
import dagger.hilt.android.EntryPointAccessors
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.runBlocking
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.minus
import kotlinx.datetime.toLocalDateTime
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm

/** The host's side of the nag cycle: the app's own graph, its alarms coming due, NagService and NagActivity as Android runs them. */
class NagHost(val app: Application) {
    /**
     * Both entry points reach into the app's own Hilt graph, so the helpers use the same
     * repositories and scheduler as the app.
     */
    val deps: MissedCheckWorker.Deps = EntryPointAccessors.fromApplication(app, MissedCheckWorker.Deps::class.java)
    val repos: MedicineWidgetProvider.Deps = EntryPointAccessors.fromApplication(app, MedicineWidgetProvider.Deps::class.java)
    val alarmManager = shadowOf(app.getSystemService(AlarmManager::class.java))

    /** WorkManager as its start-up provider would set it up (providers don't run under Robolectric). */
    fun startWorkManager() =
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())

    /**
     * A daily nagger of [creator] for [target] at [at]'s time of day (UTC), saved and (when [arm]) armed as its editor's save
     * does. Its first nag ("first-[id]", at [at]) is stored before it, so the app's own re-arm at sign-in, if it runs
     * alongside, finds that nag rather than making a second one.
     */
    fun nagger(id: String, medicine: String, creator: String, target: String, at: Instant, warningLead: Int? = null, arm: Boolean = true): Nagger = runBlocking {
        // The medicine id is "m-" plus the nagger id; it belongs to the target and is created by
        // the creator.
        repos.medicineRepo().upsert(Medicine(MedicineId("m-$id"), AccountId(target), AccountId(creator), medicine, "75 mg"))
        val local = at.toLocalDateTime(TimeZone.UTC)
        val nagger = Nagger(
            NaggerId(id), MedicineId("m-$id"), AccountId(creator), AccountId(target),
            Schedule("UTC", local.date.minus(2, DateTimeUnit.DAY), listOf(local.time), Recurrence.Daily),
            "One tablet", quantityRemaining = 10, doseAmount = 2,
            warningShot = warningLead != null, warningLeadMinutes = warningLead ?: 15, createdAt = Clock.System.now(),
        )
        if (arm) deps.nagRepo().upsert(Nag(NagId("first-$id"), nagger.id, nagger.targetAccount, at, NagState.SCHEDULED))
        deps.naggerRepo().upsert(nagger)
        if (arm) deps.scheduler().scheduleNext(nagger.id)
        nagger
    }

    /**
     * The !! fails the test if no nag with this id is stored.
     */
    fun nagState(nagId: String): NagState = runBlocking { deps.nagRepo().get(NagId(nagId))!!.state }

    /** The alarms armed for [naggerId]: its fire alarm (NagService) and its warning (a broadcast). */
    fun alarms(naggerId: String, warning: Boolean = false): List<ScheduledAlarm> = alarmManager.scheduledAlarms.filter {
        val pending = shadowOf(it.operation)
        // A fire alarm starts NagService while a warning is a broadcast, so isBroadcast tells them
        // apart.
        pending.savedIntent.getStringExtra("naggerId") == naggerId && pending.isBroadcast == warning
    }

    /** [naggerId]'s fire alarm comes due: AlarmManager starts NagService, which rings until answered. */
    fun ring(naggerId: String): ServiceController<NagService> {
        alarmManager.fireAlarm(alarms(naggerId).single())
        // The intent that fireAlarm started is handed to a real NagService as start id 1.
        val service = Robolectric.buildService(NagService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        // The foreground notification has to exist before takeOver can read its full-screen
        // intent.
        settle { shadowOf(service.get()).lastForegroundNotification != null }
        return service
    }

    /** The full-screen intent of the ringing nag's notification takes over the screen. */
    fun takeOver(service: ServiceController<NagService>): ActivityScenario<NagActivity> =
        ActivityScenario.launch(shadowOf(shadowOf(service.get()).lastForegroundNotification.fullScreenIntent).savedIntent)

    /** The device reboots: its alarms are gone, then the boot broadcast goes out. */
    fun reboot() {
        // Each alarm is cancelled through AlarmManager, the way a reboot drops them.
        alarmManager.scheduledAlarms.forEach { app.getSystemService(AlarmManager::class.java)!!.cancel(it.operation!!) }
        // setPackage limits the boot broadcast to the app's own receivers.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.packageName))
    }

    /** The loved one's device uploads its proof for [nagId] (its ProofUploadWorker run). */
    fun uploaded(nagId: String, naggerId: String, patient: String, carer: String, at: Long) = runBlocking {
        // A plain 64×48 JPEG in filesDir stands for the photo taken for the proof.
        val photo = File(app.filesDir, "$nagId.jpg").also { ImageIO.write(BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", it) }
        val input = workDataOf(
            ProofUploadWorker.KEY_NAG_ID to nagId, ProofUploadWorker.KEY_NAGGER_ID to naggerId, ProofUploadWorker.KEY_TARGET_UID to patient,
            ProofUploadWorker.KEY_CREATED_BY to carer, ProofUploadWorker.KEY_FILE to photo.path, ProofUploadWorker.KEY_SCHEDULED_FOR to at,
        )
        // The worker runs once on this thread and must report success.
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder<ProofUploadWorker>(app).setInputData(input).build().doWork())
    }

    /** Delivers the services NagActivity started (its resolve) to the running NagService. */
    fun deliverStarts(service: ServiceController<NagService>) {
        settle { shadowOf(app).peekNextStartedService() != null }
        // Every queued start is delivered in turn until none is left.
        generateSequence { shadowOf(app).nextStartedService }.forEach { service.withIntent(it).startCommand(0, 2) }
    }
}

/** Intent extras of a fired alarm, for readable asserts. */
fun ScheduledAlarm.nagId(): String? = shadowOf(operation).savedIntent.getStringExtra("nagId")
