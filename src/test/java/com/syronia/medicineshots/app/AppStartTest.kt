/*
 * Starts the real application class with its Hilt graph under Robolectric and checks the first
 * screen that signed-out and signed-in users see. It then runs MissedCheckWorker and
 * ProofUploadWorker directly through TestListenableWorkerBuilder and doWork, without WorkManager
 * scheduling. Local repositories and Firestore are reached through the MissedCheckWorker.Deps
 * entry point. seedNag writes a nagger and its nag locally before a worker reads them by nag id.
 */
package com.syronia.medicineshots.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.core.app.ActivityScenario
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.syronia.medicineshots.MainActivity
import com.syronia.medicineshots.MedicineShotsApp
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.EndCondition
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.Nag
import com.syronia.medicineshots.domain.model.NagId
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.model.Recurrence
import com.syronia.medicineshots.domain.model.Schedule
import com.syronia.medicineshots.proof.ProofRepository
import com.syronia.medicineshots.sync.MissedCheckWorker
import com.syronia.medicineshots.sync.ProofUploadWorker
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import kotlin.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The app as Android starts it: MedicineShotsApp with its Hilt graph, MainActivity, the workers. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    /**
     * An empty rule lets ActivityScenario launch MainActivity while compose finders search its
     * content.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The cast fails unless Robolectric runs the tests with MedicineShotsApp as the application.
     */
    private val app = RuntimeEnvironment.getApplication() as MedicineShotsApp
    /**
     * Gives the tests the same repositories and Firestore instance the workers use.
     */
    private val deps = EntryPointAccessors.fromApplication(app, MissedCheckWorker.Deps::class.java)

    @Test
    fun signedOutStartShowsSignIn() {
        // With no account signed in, the sign-in screen with both Google and phone options must
        // appear.
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Continue with Google")
            compose.onNodeWithText("Send code").assertExists()
        }
    }

    @Test
    fun signedInAccountWithUsernameSeesHome() {
        // An account that already has a username goes straight to the home screen.
        signIn("+15550001111", username = "alice")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Add medicine")
            compose.onNodeWithText("Add nagger").assertExists()
        }
    }

    /**
     * Writes a nagger "g-<id>" for medicine m1, set for 08:00 UTC daily, then a nag with the given
     * state firing now for the target account.
     */
    private fun seedNag(id: String, createdBy: String, target: String, state: NagState) = runBlocking {
        val schedule = Schedule("UTC", LocalDate(2026, 1, 1), listOf(LocalTime(8, 0)), Recurrence.Daily, EndCondition.Never)
        deps.naggerRepo().upsert(
            Nagger(NaggerId("g-$id"), MedicineId("m1"), AccountId(createdBy), AccountId(target), schedule, "1 tablet", createdAt = Clock.System.now()),
        )
        deps.nagRepo().upsert(Nag(NagId(id), NaggerId("g-$id"), AccountId(target), Clock.System.now(), state))
    }

    /**
     * Runs the worker synchronously on the test thread with the nag id as its only input.
     */
    private fun missedCheck(id: String) = runBlocking {
        TestListenableWorkerBuilder<MissedCheckWorker>(app)
            .setInputData(workDataOf(MissedCheckWorker.KEY_NAG_ID to id)).build().doWork()
    }

    @Test
    fun missedCheckMarksAFiringNagMissedAndEscalatesWithStringUids() = runBlocking {
        // Only the FIRING nag should change; the CONFIRMED one is a control.
        seedNag("n1", createdBy = "carer", target = "patient", state = NagState.FIRING)
        seedNag("n2", createdBy = "carer", target = "patient", state = NagState.CONFIRMED)
        missedCheck("n1")
        missedCheck("n2")
        // Lets background writes finish before reading local and remote state.
        settle()
        assertEquals(NagState.MISSED, deps.nagRepo().get(NagId("n1"))!!.state)
        assertEquals(NagState.CONFIRMED, deps.nagRepo().get(NagId("n2"))!!.state)
        val escalated = deps.firestore().document("nags/n1").get().await()
        // The escalated nag in Firestore carries the creator and target as plain string uids
        // alongside the MISSED state.
        assertEquals(listOf("carer", "patient", "MISSED"), listOf("createdByUid", "targetUid", "state").map { escalated.getString(it) })
        // The confirmed nag is never written to Firestore.
        assertTrue(!deps.firestore().document("nags/n2").get().await().exists())
    }

    @Test
    fun uploadedProofReachesTheCreatorsReviewList() = runBlocking {
        // The carer is the signed-in account and the creator the proof is sent to.
        val carer = signIn("+15550001111")
        // A 64-byte file with bytes 0 to 63 stands for the photo.
        val photo = File(app.filesDir, "proof.jpg").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val result = TestListenableWorkerBuilder<ProofUploadWorker>(app).setInputData(
            workDataOf(
                ProofUploadWorker.KEY_NAG_ID to "n1", ProofUploadWorker.KEY_NAGGER_ID to "g1",
                ProofUploadWorker.KEY_TARGET_UID to "patient", ProofUploadWorker.KEY_CREATED_BY to carer,
                ProofUploadWorker.KEY_FILE to photo.path,
            ),
        ).build().doWork()
        // The upload worker must report success before the review list is read.
        assertEquals(androidx.work.ListenableWorker.Result.success(), result)
        // Stays null until the first emission, so the settle below can tell "not yet emitted" from
        // an empty list.
        var pending: List<String>? = null
        // Builds the repository directly from the Firebase instances, so the review list is read
        // as the signed-in carer.
        val proofs = ProofRepository(FirebaseFirestore.getInstance(), FirebaseAuth.getInstance(), FirebaseFunctions.getInstance())
        // The Unconfined dispatcher starts collecting on the calling thread, and each emission
        // replaces pending with the listed nag ids.
        CoroutineScope(Dispatchers.Unconfined).launch { proofs.pendingProofs().collect { list -> pending = list.map { it.nagId } } }
        settle { pending != null }
        // The list must hold exactly the uploaded nag.
        assertEquals(listOf("n1"), pending)
    }
}
