package com.syronia.medicineshots.app

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.syronia.medicineshots.MainActivity
import kotlin.time.Clock
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 9: the carer reviews a loved one's proofs: STANDARD is shown the way to Pro; with Pro, one is confirmed, one rejected. */
@RunWith(RobolectricTestRunner::class)
class ReviewJobTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val host = NagHost(RuntimeEnvironment.getApplication())

    /**
     * Blocks on a Firestore read of the nag document and returns its "state" string, or null if
     * the field or document is absent.
     */
    private fun state(nagId: String) = runBlocking { host.deps.firestore().document("nags/$nagId").get().await().getString("state") }

    @Test
    fun aStandardCarerIsShownProThenConfirmsOneProofAndRejectsAnother() {
        val patient = signIn("+15550009002", username = "pat")
        val carer = signIn("+15550009001", username = "carol")
        host.nagger("aspirin", "Aspirin", carer, patient, Clock.System.now(), arm = false)
        host.nagger("vitd", "Vitamin D", carer, patient, Clock.System.now(), arm = false)
        // The aspirin proof has the larger at value (2_000 against 1_000). The test expects it
        // listed first, because tapping the first Confirm must make n-aspirin CONFIRMED.
        host.uploaded("n-aspirin", "aspirin", patient, carer, at = 2_000)
        host.uploaded("n-vitd", "vitd", patient, carer, at = 1_000)

        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("☰")
            compose.menu("Proofs")
            // STANDARD: the proofs stay closed and the way to Pro is offered.
            compose.waitForText("Checking proofs is part of Pro")
            compose.onNodeWithText("Upgrade to Pro").performClick()
            compose.waitForText("I've already paid")

            // Paid outside the app (only this test's write grants Pro); the carer restores it.
            runBlocking { host.deps.firestore().document("entitlements/$carer").set(mapOf("pro" to true)).await() }
            compose.onNodeWithText("I've already paid").performClick()
            compose.waitForText("from @pat")
            compose.onAllNodesWithText("from @pat").assertCountEquals(2)
            compose.onNodeWithText("Aspirin").assertExists()
            compose.onNodeWithText("Vitamin D").assertExists()
            // Both photos load asynchronously; waiting for two "Proof photo" nodes keeps the taps
            // below from racing the loading.
            compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Proof photo").fetchSemanticsNodes().size == 2 }

            compose.onAllNodesWithText("Confirm")[0].performClick()
            compose.waitUntil(5_000) { state("n-aspirin") == "CONFIRMED" }
            // Once aspirin is confirmed, its card leaves the list and only the Vitamin D card,
            // with one Reject, remains.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Reject").fetchSemanticsNodes().size == 1 }
            compose.onNodeWithText("Reject").performClick()
            // The empty-list message shows only after the last proof has been handled.
            compose.waitForText("No proofs waiting for you.")
        }
        assertEquals("CONFIRMED", state("n-aspirin"))
        assertEquals("REJECTED", state("n-vitd"))
    }
}
