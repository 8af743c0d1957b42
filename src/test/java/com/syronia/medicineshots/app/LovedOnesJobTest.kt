/*
 * Runs one linking story across four accounts, each in a fresh MainActivity launch through
 * asPerson. Firestore state carries over between launches, so each person sees what earlier steps
 * left behind. asPerson signs the person in with Pro, restores Pro on Account when it is offered,
 * opens Loved Ones and runs the steps there. request types a handle and waits for the reply, and
 * tap clicks a button and waits for the text that follows.
 */
package com.syronia.medicineshots.app

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.syronia.medicineshots.MainActivity
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 10: four people link, decline, cancel and unlink, each on their own device in turn. */
@RunWith(RobolectricTestRunner::class)
class LovedOnesJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    /**
     * The text shown when a person has no links or pending requests; the story returns to it
     * several times.
     */
    private val NONE = "No links yet. Enter someone's @username above to ask if you can nag them — or to let them nag you, have them add you."
    /**
     * Fixed numbers make each signIn land on the same account every time.
     */
    private val numbers = mapOf("alice" to "+15550000001", "bob" to "+15550000002", "carol" to "+15550000003", "dave" to "+15550000004")

    /** [who] picks up their own phone: signed in, on Pro (the test's own write), at Loved Ones. */
    private fun asPerson(who: String, steps: () -> Unit) {
        // Signing out first makes the following signIn switch to the new person.
        FirebaseAuth.getInstance().signOut()
        val uid = signIn(numbers.getValue(who), who)
        runBlocking { FirebaseFirestore.getInstance().document("entitlements/$uid").set(mapOf("pro" to true)).await() }
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Add medicine")
            compose.menu("Account")
            // "Restore Pro" is tapped only when it is showing, since finding it by text would fail
            // otherwise.
            if (compose.onAllNodes(hasText("Restore Pro")).fetchSemanticsNodes().isNotEmpty()) {
                compose.onNodeWithText("Restore Pro").performClick()
            }
            compose.menu("Loved Ones")
            compose.waitForText("Link with someone")
            steps()
        }
    }

    private fun request(handle: String, answer: String) {
        // The Loved Ones screen has one text field, so matching on a set-text action finds the
        // handle box.
        compose.onNode(hasSetTextAction()).performTextReplacement(handle)
        compose.onNodeWithText("Request").performClick()
        compose.waitForText(answer)
    }

    private fun tap(label: String, then: String) {
        compose.onNodeWithText(label).performClick()
        compose.waitForText(then)
    }

    @Test
    fun linkAcceptDeclineCancelAndUnlink() {
        listOf("bob", "carol", "dave").forEach { signIn(numbers.getValue(it), it) } // each claimed a name earlier
        asPerson("alice") {
            compose.waitForText(NONE)
            // An unknown handle and the user's own handle are both refused with their own message.
            request("nobody", "No one has the handle @nobody.")
            request("alice", "That's your own handle.")
            // The request to dave is cancelled, which empties the list again.
            request("dave", "Request sent to @dave.")
            tap("Cancel", NONE)
            // "@Bob" reaches bob, so a leading @ and capital letters are accepted in the handle.
            request("@Bob", "Request sent to @bob.")
            request("carol", "Waiting for @carol to accept")
            compose.onNodeWithText("Waiting for @bob to accept").assertExists()
        }
        asPerson("carol") {
            compose.waitForText("@alice wants to be able to nag you")
            // Carol ignores the request, and alice later no longer sees it waiting.
            tap("Ignore", NONE)
        }
        asPerson("bob") {
            compose.waitForText("@alice wants to be able to nag you")
            // Bob accepts, asks to end the link, cancels, then asks again, leaving an unlink that
            // needs alice's confirmation.
            tap("Accept", "@alice · can set naggers for you")
            tap("End link…", "Waiting for @alice to confirm the unlink")
            tap("Cancel", "@alice · can set naggers for you")
            tap("End link…", "Waiting for @alice to confirm the unlink")
        }
        asPerson("alice") {
            compose.waitForText("@bob asked to end the link")
            compose.onNodeWithText("Waiting for @carol to accept").assertDoesNotExist()
            // Alice confirms the unlink, which leaves her with no links.
            tap("Confirm", NONE)
        }
        asPerson("bob") {
            // The unlink also leaves bob with no links.
            compose.waitForText(NONE)
        }
    }
}
