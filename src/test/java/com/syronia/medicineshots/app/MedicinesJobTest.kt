package com.syronia.medicineshots.app

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.test.core.app.ActivityScenario
import com.syronia.medicineshots.MainActivity
import com.syronia.medicineshots.domain.model.AccountId
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 4: two medicines are added (a blank name can't be saved), one is edited and the other deleted. */
@RunWith(RobolectricTestRunner::class)
class MedicinesJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun saveAndGoHome() {
        compose.onNodeWithText("Save").performScrollTo().assertIsEnabled().performClick()
        compose.waitForText("Add nagger")
    }

    @Test
    fun addsTwoEditsOneAndDeletesTheOther() {
        val me = signIn("+15550004001", username = "mia")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("No medicines yet.")
            compose.onNodeWithText("Add medicine").performClick()
            compose.waitForText("Save")
            compose.field(0, "   ")
            compose.onNodeWithText("Save").assertIsNotEnabled()
            compose.field(0, "Metformin")
            compose.field(1, "500 mg")
            saveAndGoHome()
            compose.onNodeWithText("Add medicine").performClick()
            compose.waitForText("Save")
            compose.field(0, "Aspirin")
            compose.field(1, "75 mg")
            saveAndGoHome()

            compose.onNodeWithText("Metformin").performClick()
            compose.waitUntil(5_000) { compose.onAllNodes(hasSetTextAction() and hasText("500 mg")).fetchSemanticsNodes().isNotEmpty() }
            compose.field(1, "850 mg")
            compose.onNodeWithText("+ more (optional)").performClick()
            compose.waitForText("Prescribed by")
            compose.field(2, "Dr. Sharma")
            saveAndGoHome()
            compose.waitForText("850 mg")

            compose.onNodeWithText("Aspirin").performClick()
            compose.waitForText("Delete medicine")
            compose.onNodeWithText("Delete medicine").performScrollTo().performClick()
            compose.waitForText("Add nagger")
            compose.waitUntil(5_000) { compose.onAllNodesWithText("Aspirin").fetchSemanticsNodes().isEmpty() }
        }
        val kept = runBlocking { NagHost(RuntimeEnvironment.getApplication()).repos.medicineRepo().observeAll(AccountId(me)).first() }
        assertEquals(listOf(Triple("Metformin", "850 mg", "Dr. Sharma")), kept.map { Triple(it.name, it.strength, it.prescribedBy) })
    }
}
