package com.syronia.medicineshots.app

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.syronia.medicineshots.MainActivity
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.Recurrence
import com.syronia.medicineshots.nag.waitFor
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import kotlinx.datetime.DayOfWeek
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 5: a nagger for oneself and one for a linked loved one are created (one first with no time), edited and deleted. */
@RunWith(RobolectricTestRunner::class)
class NaggersJobTest {
    /**
     * The empty rule lets the test launch MainActivity itself through ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val host = NagHost(RuntimeEnvironment.getApplication())

    /**
     * Scrolls first because the target can sit below the fold, then waits for [then] so the next
     * step sees the screen the tap led to.
     */
    private fun tap(label: String, then: String) {
        compose.onNodeWithText(label).performScrollTo().performClick()
        compose.waitForText(then)
    }

    /** Opens the picker showing [current] and picks [option] from its list. */
    private fun pick(current: String, option: String) {
        compose.onNodeWithText(current).performClick()
        // The open list is drawn last, so onLast hits the list entry rather than an earlier node
        // with the same text.
        compose.onAllNodesWithText(option).onLast().performClick()
        compose.waitForText(option)
    }

    /** Opens a new nagger form and waits for its medicines and targets to load. */
    private fun newNagger() {
        tap("Add nagger", "New nagger")
        // "Choose medicine" only shows until the medicines load and the first one is preselected.
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Choose medicine").fetchSemanticsNodes().isEmpty() }
    }

    /** Opens [medicine]'s nagger from its home card and waits until its form shows [loaded]. */
    private fun edit(medicine: String, loaded: String) {
        compose.onCard(medicine, "Edit")
        // Only text inside the form holding "Save nagger" counts, so the same value on a home card
        // can't end the wait early.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText(loaded) and hasParent(hasAnyDescendant(hasText("Save nagger")))).fetchSemanticsNodes().isNotEmpty() }
    }

    /**
     * The quantity field is the last text field in the form.
     */
    private fun quantity(text: String) = compose.onAllNodes(hasSetTextAction()).onLast().performTextReplacement(text)

    private fun save() {
        // Asserting enabled makes a blocked save fail here, not as a timeout waiting for the home
        // screen.
        compose.onNodeWithText("Save nagger").performScrollTo().assertIsEnabled().performClick()
        compose.waitForText("Add nagger")
    }

    /**
     * Reads the nagger's Firestore document directly, not through the local repository.
     */
    private fun remote(id: String) = runBlocking { host.deps.firestore().document("naggers/$id").get().await() }

    @Test
    fun createsEditsAndDeletesNaggersForOneselfAndALovedOne() {
        // Carol signs in last, so the app runs as her and Pat is only the linked account.
        val pat = signIn("+15550005002", username = "pat")
        val me = signIn("+15550005001", username = "carol")
        runBlocking {
            // The grant id is "<from>__<to>", and an active grant makes Pat a target in the
            // picker.
            host.deps.firestore().document("grants/${me}__$pat")
                .set(mapOf("fromUid" to me, "toUid" to pat, "requestedBy" to me, "status" to "active")).await()
            listOf("Metformin", "Aspirin").forEach {
                host.repos.medicineRepo().upsert(Medicine(MedicineId("m-$it"), AccountId(me), AccountId(me), it, "5 mg"))
            }
        }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Metformin") // home has loaded its medicines, so nothing moves under the next tap
            // For oneself: Aspirin (the first medicine), with its one time removed and added back.
            newNagger()
            quantity("30")
            // Removes the only time, and a nagger with no time can't be saved.
            compose.onNodeWithText("✕").performScrollTo().performClick()
            compose.onNodeWithText("Save nagger").assertIsNotEnabled()
            tap("Add time", "Add")
            compose.onNodeWithText("Add").performClick()
            compose.waitForText("08:00")
            save()
            compose.waitForText("Every day")
            val mine = runBlocking { host.deps.naggerRepo().observeForTarget(AccountId(me)).first() }.single()
            // Exactly one alarm, since the nagger has one time.
            assertEquals(1, host.alarms(mine.id.value).size)

            // For the loved one: Metformin every other day, published to their account.
            newNagger()
            pick("Myself", "@pat")
            pick("Aspirin", "Metformin")
            compose.onNodeWithText("Every N days").performScrollTo().performClick()
            quantity("20")
            save()
            compose.waitForText("For @pat")
            val theirs = runBlocking { host.deps.naggerRepo().observeCreatedForOthers(AccountId(me)).first() }.single()
            assertEquals(pat, remote(theirs.id.value).getString("targetUid"))
            // A nagger for someone else schedules no alarm on this phone.
            assertTrue(host.alarms(theirs.id.value).isEmpty())

            // Edits: mine moves to Mondays (no day chosen can't be saved); theirs gets a warning shot.
            edit("Aspirin", loaded = "30")
            compose.onNodeWithText("Weekdays").performScrollTo().performClick()
            // Weekdays with no day picked keeps saving disabled.
            compose.onNodeWithText("Save nagger").assertIsNotEnabled()
            compose.onNodeWithText("Mon").performScrollTo().performClick()
            save()
            compose.waitForText("Mon")
            assertEquals(Recurrence.DaysOfWeek(setOf(DayOfWeek.MONDAY)), runBlocking { host.deps.naggerRepo().get(mine.id) }!!.schedule.recurrence)
            assertEquals(1, host.alarms(mine.id.value).size)

            edit("Metformin", loaded = "@pat")
            compose.onNodeWithText("Warning shot").performScrollTo().performClick()
            save()
            // Polls because the edit reaches Firestore after the form has closed.
            waitFor { remote(theirs.id.value).getBoolean("warningShot") == true }

            // Both are deleted from their editors.
            edit("Aspirin", loaded = "30")
            tap("Delete nagger", "Add nagger")
            edit("Metformin", loaded = "@pat")
            tap("Delete nagger", "Add nagger")
            compose.waitForText("No naggers yet.")
            assertFalse(remote(theirs.id.value).exists())
            // Deleting both naggers leaves no alarm scheduled.
            assertTrue(host.alarmManager.scheduledAlarms.isEmpty())
        }
    }
}
