/*
 * Checks that neither checkout nor restore grants Pro until the entitlement document exists. In
 * the US region the upgrade screen says Pro is not available. In the India region it offers a
 * rupee price, but checkout reports that billing is unavailable, and restore finds no purchase and
 * writes nothing. After the test writes the entitlement itself, the screen stays the same until
 * restore is tapped, which then shows PRO.
 */
package com.syronia.medicineshots.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.google.firebase.firestore.FirebaseFirestore
import com.syronia.medicineshots.MainActivity
import java.util.Locale
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Job 11: the checkout answers unpaid and restore keeps Standard until the entitlement is set. */
@RunWith(RobolectricTestRunner::class)
class UpgradeJobTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val region = Locale.getDefault()

    @After fun restoreRegion() = Locale.setDefault(region)

    private fun tap(text: String) = compose.onNodeWithText(text).performClick()

    /**
     * Polls the latest toast text for up to 5 s, letting Compose go idle before each check.
     */
    private fun toast(text: String) {
        compose.waitUntil(5_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast() == text }
    }

    @Test
    fun unpaidCheckoutAndRestoreStayStandardUntilEntitled() = runBlocking {
        val uid = signIn("+15550001111", username = "alice")
        // The region is set after signing in and before the activity starts.
        Locale.setDefault(Locale.US)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Add medicine")
            tap("☰")
            compose.waitForText("Account")
            tap("Account")
            compose.waitForText("Standard")
            tap("Upgrade to Pro")
            compose.waitForText("Pro isn't available in your region yet")
            compose.onNodeWithText("Back").performClick()

            // The screen picks up the new default locale again; it is then waited on through the
            // "Upgrade to Pro" text.
            Locale.setDefault(Locale("en", "IN"))
            compose.waitForText("Upgrade to Pro")
            tap("Upgrade to Pro")
            compose.waitForText("₹100 / year")
            tap("Subscribe with UPI AutoPay")
            toast("Billing is unavailable, so there is no checkout to pay.")
            tap("I've already paid")
            toast("No Pro purchase found for this account yet.")
            compose.onNodeWithText("₹100 / year").assertExists()
            // Neither the failed checkout nor the empty restore wrote an entitlement document.
            assertFalse(FirebaseFirestore.getInstance().document("entitlements/$uid").get().await().exists())

            FirebaseFirestore.getInstance().document("entitlements/$uid").set(mapOf("pro" to true)).await()
            settle()
            // Writing the entitlement alone does not change the screen; Pro only shows after the
            // next restore.
            compose.onNodeWithText("₹100 / year").assertExists()
            tap("I've already paid")
            compose.waitForText("PRO")
            compose.onNodeWithText("Standard").assertDoesNotExist()
        }
    }
}
