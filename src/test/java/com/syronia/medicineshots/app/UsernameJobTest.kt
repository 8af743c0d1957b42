/*
 * Checks the handle screen for a new account. An earlier account claims "alice" first. The new
 * account is refused a two-letter handle and told that "Alice" is taken. It then claims bob_1.
 * Afterwards the test reads the profile and usernames collections in Firestore directly, to
 * confirm the stored handle, its owner and that no other handle was reserved.
 */
package com.syronia.medicineshots.app

import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.syronia.medicineshots.MainActivity
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 3: a new account claims a handle; a too-short one is refused, a taken one answers so. */
@RunWith(RobolectricTestRunner::class)
class UsernameJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    @Test
    fun claimsAFreeHandleAfterATakenOne() = runBlocking {
        // Claims "alice" for another account, so it is already taken when the new account tries
        // it.
        signIn("+15550002222", username = "alice")
        FirebaseAuth.getInstance().signOut()
        // No username is given, so the app opens on the handle screen for this account.
        val uid = signIn("+15550001111")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Choose your handle")
            compose.field(0, "Bob")
            // With a two-letter handle, Continue stays disabled and nothing is sent.
            compose.field(1, "ab")
            compose.onNodeWithText("Continue").assertIsNotEnabled()
            // "Alice" counts as taken although "alice" was the handle claimed, so the check
            // ignores letter case.
            compose.field(1, "Alice")
            compose.onNodeWithText("Continue").assertIsEnabled().performClick()
            compose.waitForText("That username is taken.")
            compose.field(1, "bob_1")
            compose.onNodeWithText("Continue").performClick()
            compose.waitForText("Add medicine")
        }
        val db = FirebaseFirestore.getInstance()
        val profile = db.document("profiles/$uid").get().await()
        assertEquals(listOf("bob_1", "Bob"), listOf(profile.getString("username"), profile.getString("displayName")))
        assertEquals(uid, db.document("usernames/bob_1").get().await().getString("uid"))
        // Exactly two handles exist, so the refused attempts reserved nothing.
        assertEquals(listOf("alice", "bob_1"), db.collection("usernames").get().await().documents.map { it.id }.sorted())
    }
}
