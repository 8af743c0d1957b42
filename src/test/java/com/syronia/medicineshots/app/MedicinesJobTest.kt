/*
 * Drives the medicine screens through MainActivity under Robolectric, then reads the stored result
 * from the medicine repository through a NagHost on the same application. The first test adds,
 * edits and deletes medicines as one signed-in account. The second plants a medicine and nagger
 * that another account created for the user, and checks that editing it changes only its strength.
 * Before each step, the test waits for a label of the screen it expects, so no tap lands on a
 * screen that is still loading. The repository checks run only after the activity scenario has
 * closed.
 */
package com.syronia.medicineshots.app

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTouchInput
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.syronia.medicineshots.MainActivity
import com.syronia.medicineshots.MedicineShotsApp
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.MedicineType
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.model.Recurrence
import com.syronia.medicineshots.domain.model.Schedule
import kotlin.time.Clock
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 4: two medicines are added (a blank name can't be saved), one is edited and the other deleted. */
@RunWith(RobolectricTestRunner::class)
class MedicinesJobTest {
    /**
     * The empty rule launches no activity itself: each test starts MainActivity with
     * ActivityScenario, and the rule finds that composition.
     */
    @get:Rule val compose = createEmptyComposeRule()

    private fun saveAndGoHome() {
        // assertIsEnabled fails the test here if the form cannot be saved, instead of clicking a
        // disabled button.
        compose.onNodeWithText("Save").performScrollTo().assertIsEnabled().performClick()
        compose.waitForText("Add nagger")
    }

    @Test
    fun addsTwoEditsOneAndDeletesTheOther() {
        // The returned id string is kept to read this account's medicines back at the end.
        val me = signIn("+15550004001", username = "mia")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("No medicines yet.")
            compose.onNodeWithText("Add medicine").performClick()
            compose.waitForText("Save")
            // A name of only spaces must still leave Save disabled.
            compose.field(0, "   ")
            compose.onNodeWithText("Save").assertIsNotEnabled()
            compose.field(0, "Metformin")
            compose.field(1, "500 mg")
            // Two drags up on the type tile: each steps on from the type the last one chose.
            for (glyph in listOf("💊", "💧")) {
                // Drags 100 px upward from the tile's centre. The second pass finds the tile by
                // the glyph the first drag showed, and the final assertion expects CREAM after
                // both drags.
                compose.onNodeWithText(glyph).performTouchInput { down(center); moveBy(Offset(0f, -100f)); up() }
                // Lets the new glyph render before the next lookup.
                compose.waitForIdle()
            }
            saveAndGoHome()
            compose.onNodeWithText("Add medicine").performClick()
            compose.waitForText("Save")
            compose.field(0, "Aspirin")
            compose.field(1, "75 mg")
            saveAndGoHome()

            compose.onNodeWithText("Metformin").performClick()
            // Matches only an editable node holding the stored strength, so a home row with the
            // same text can't satisfy the wait before the editor has loaded.
            compose.waitUntil(5_000) { compose.onAllNodes(hasSetTextAction() and hasText("500 mg")).fetchSemanticsNodes().isNotEmpty() }
            compose.field(1, "850 mg")
            // "Prescribed by" appearing means a third field now exists for index 2.
            compose.onNodeWithText("+ more (optional)").performClick()
            compose.waitForText("Prescribed by")
            compose.field(2, "Dr. Sharma")
            saveAndGoHome()
            compose.waitForText("850 mg")

            compose.onNodeWithText("Aspirin").performClick()
            compose.waitForText("Delete medicine")
            compose.onNodeWithText("Delete medicine").performScrollTo().performClick()
            compose.waitForText("Add nagger")
            // Polls for up to 5 s until no node at all reads Aspirin.
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Aspirin").fetchSemanticsNodes().isEmpty() }
        }
        // first() takes the flow's current list of medicines for this account.
        val kept = runBlocking { NagHost(RuntimeEnvironment.getApplication()).repos.medicineRepo().observeAll(AccountId(me)).first() }
        assertEquals(listOf(Triple("Metformin", "850 mg", "Dr. Sharma")), kept.map { Triple(it.name, it.strength, it.prescribedBy) })
        // single() also fails if more than one medicine remains.
        assertEquals(MedicineType.CREAM, kept.single().type)
    }

    @Test
    fun aMedicineALovedOneSetUpKeepsItsNameAndOwnersWhenEdited() {
        val carer = signIn("+15550004002", username = "cara")
        // Signing out before the second sign-in leaves the second account as the app's user, while
        // the carer's id is kept.
        FirebaseAuth.getInstance().signOut()
        val me = signIn("+15550004003", username = "milo")
        runBlocking { FirebaseFirestore.getInstance().document("entitlements/$me").set(mapOf("pro" to true)).await() }
        // Same argument order as NagHost.nagger uses: target account first, then creator.
        val med = Medicine(MedicineId("m-ins"), AccountId(me), AccountId(carer), "Insulin", "10 u")
        val schedule = Schedule("UTC", LocalDate(2026, 1, 1), listOf(LocalTime(8, 0)), Recurrence.Daily)
        val nagger = Nagger(NaggerId("n-ins"), med.id, AccountId(carer), AccountId(me), schedule, "1 shot", createdAt = Clock.System.now())
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("No medicines yet.")
            compose.restorePro()
            // getOrThrow fails the test if the push returns a failed Result.
            runBlocking { (RuntimeEnvironment.getApplication() as MedicineShotsApp).syncManager.pushLovedOneNagger(nagger, med).getOrThrow() }
            compose.waitForText("Insulin")
            compose.onAllNodesWithText("Insulin")[0].performClick() // its row under Medicines, above its nagger
            compose.waitUntil(5_000) { compose.onAllNodes(hasSetTextAction() and hasText("10 u")).fetchSemanticsNodes().isNotEmpty() }
            compose.field(0, "12 u") // the name is read-only, so strength is the first field
            saveAndGoHome()
        }
        val saved = runBlocking { NagHost(RuntimeEnvironment.getApplication()).repos.medicineRepo().get(med.id) }
        // Equality with the planted medicine, apart from strength, shows that the name and both
        // account ids survived the edit.
        assertEquals(med.copy(strength = "12 u"), saved)
    }
}
