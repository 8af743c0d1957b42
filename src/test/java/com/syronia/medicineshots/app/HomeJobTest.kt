/*
 * Seeds naggers, uploaded proofs and missed nags for carol and her patient pat, then drives the
 * home screen of MainActivity through pausing, testing, deleting, reviewing, clearing and the
 * permissions prompt. Local effects are checked through the alarms NagHost reports for a nagger.
 * Remote effects are checked through fields of the nags documents in Firestore. Carol signs in
 * last, so the screen opens as her account.
 */
package com.syronia.medicineshots.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.workDataOf
import com.syronia.medicineshots.MainActivity
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.Nag
import com.syronia.medicineshots.domain.model.NagId
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.nag.waitFor
import com.syronia.medicineshots.sync.MissedCheckWorker
import kotlin.time.Clock
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 6: the home screen's own actions on naggers, proofs to check, missed doses and the permissions prompt. */
@RunWith(RobolectricTestRunner::class)
class HomeJobTest {
    @get:Rule val compose = createEmptyComposeRule()
    /**
     * The host gives the test the app, its dependencies and the seeding and alarm helpers used
     * below.
     */
    private val host = NagHost(RuntimeEnvironment.getApplication())

    /** The loved one's device lets [nagId] of [naggerId] ring out: its missed check runs. */
    private fun missed(nagId: String, naggerId: String, patient: String, hoursAgo: Int) = runBlocking {
        // The nag is dated hoursAgo hours back and stored as FIRING, so the missed check has a
        // ringing nag to mark, and the check must succeed.
        val at = Clock.System.now() - hoursAgo.hours
        host.deps.nagRepo().upsert(Nag(NagId(nagId), NaggerId(naggerId), AccountId(patient), at, NagState.FIRING))
        val check = TestListenableWorkerBuilder<MissedCheckWorker>(host.app).setInputData(workDataOf(MissedCheckWorker.KEY_NAG_ID to nagId)).build()
        assertEquals(ListenableWorker.Result.success(), check.doWork())
    }

    /**
     * Reads one string field of the remote document nags/<nagId>.
     */
    private fun remote(nagId: String, field: String) =
        runBlocking { host.deps.firestore().document("nags/$nagId").get().await().getString(field) }

    @Test
    fun pausesDeletesTestsReviewsClearsAndPromptsForPermissions() {
        val pat = signIn("+15550006002", username = "pat")
        val me = signIn("+15550006001", username = "carol")
        val now = Clock.System.now()
        // Carol's own naggers come due in 2 and 3 hours; the two aimed at pat are created with arm
        // = false.
        host.nagger("aspirin", "Aspirin", me, me, now + 2.hours)
        host.nagger("vitd", "Vitamin D", me, me, now + 3.hours)
        host.nagger("metformin", "Metformin", me, pat, now, arm = false)
        host.nagger("zinc", "Zinc", me, pat, now, arm = false)
        // The Metformin proof has the later time (2000 against 1000), so it is listed first.
        host.uploaded("p-metformin", "metformin", pat, me, at = 2_000)
        host.uploaded("p-zinc", "zinc", pat, me, at = 1_000)
        // Both missed nags are aimed at pat; Metformin's, at 5 hours ago, is the newer of the two.
        missed("x-metformin", "metformin", pat, hoursAgo = 5)
        missed("x-zinc", "zinc", pat, hoursAgo = 6)

        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Metformin · @pat")
            compose.waitForText("@pat missed Zinc")

            // Pausing must drop Aspirin's alarms, and resuming must bring back exactly one.
            compose.onCard("Aspirin", "Pause")
            compose.waitForText("Paused")
            waitFor { host.alarms("aspirin").isEmpty() }
            compose.onCard("Aspirin", "Resume")
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Paused").fetchSemanticsNodes().isEmpty() }
            waitFor { host.alarms("aspirin").size == 1 }

            // A test nag adds a second alarm alongside the scheduled one.
            compose.onCard("Aspirin", "Test nag")
            waitFor { host.alarms("aspirin").size == 2 }
            compose.onCard("Vitamin D", "Delete")
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Vitamin D").fetchSemanticsNodes().size == 1 } // only the medicine
            // Deleting the nagger also removes its alarms.
            assertEquals(0, host.alarms("vitd").size)

            // Newest proof first: Metformin is approved, Zinc sent back for another nag.
            compose.onAllNodesWithText("Approve")[0].performScrollTo().performClick()
            waitFor { remote("p-metformin", "state") == "CONFIRMED" }
            // Only Zinc's Approve remains once Metformin's is gone, so the single Re-nag below
            // belongs to Zinc.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Approve").fetchSemanticsNodes().size == 1 }
            compose.onNodeWithText("Re-nag").performScrollTo().performClick()
            // The "Proofs to check" heading disappears once no proof is left to review.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Proofs to check").fetchSemanticsNodes().isEmpty() }
            assertEquals("REJECTED", remote("p-zinc", "state"))

            // The clearedBy check below shows that the first Clear belongs to Metformin's missed
            // dose.
            compose.onAllNodesWithText("Clear")[0].performScrollTo().performClick()
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Clear").fetchSemanticsNodes().size == 1 }
            assertEquals(me, remote("x-metformin", "clearedBy"))
            // Clearing one missed dose leaves the other in place.
            compose.onNodeWithText("@pat missed Zinc").assertExists()

            // The permissions prompt leads to the Setup screen.
            compose.onNodeWithText("Set up permissions").performScrollTo().performClick()
            compose.waitForText("Setup")
        }
    }
}
