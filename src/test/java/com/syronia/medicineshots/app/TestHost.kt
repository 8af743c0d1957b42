package com.syronia.medicineshots.app

import android.app.Activity
import android.os.Looper
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.PhoneAuthCredential
import com.google.firebase.auth.PhoneAuthOptions
import com.google.firebase.auth.PhoneAuthProvider
import com.google.firebase.FirebaseException
import com.google.firebase.functions.FirebaseFunctions
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The host's part: runs the main looper and background work until [done] holds. */
fun settle(done: () -> Boolean = { true }) {
    // At most 300 rounds with 10 ms sleeps, about 3 s. It returns quietly when time runs out, so
    // the caller's next assertion is what fails.
    repeat(300) {
        // Idling runs the queued main-looper tasks; the sleep gives background threads time to
        // post more. done is checked after idling, so the default only drains once.
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
}

/** The code that the sign-in stand-in last "texted" (logged). */
fun lastSmsCode(): String = ShadowLog.getLogsForTag("FirebaseAuthStandIn").last().msg.takeLast(6)

/** Signs [number] in through phone verification and, when given, claims [username]. */
fun signIn(number: String, username: String? = null): String = runBlocking {
    val auth = FirebaseAuth.getInstance()
    // verifyPhoneNumber wants an activity; a bare, set-up Activity is enough.
    val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    var verificationId: String? = null
    PhoneAuthProvider.verifyPhoneNumber(
        PhoneAuthOptions.newBuilder(auth).setPhoneNumber(number).setActivity(activity)
            .setCallbacks(object : PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                override fun onVerificationCompleted(credential: PhoneAuthCredential) = Unit
                // Rethrown so a failed verification fails the test instead of leaving the wait to
                // time out.
                override fun onVerificationFailed(exception: FirebaseException) = throw exception
                // Instant verification is ignored, so sign-in always takes the code path.
                override fun onCodeSent(id: String, token: PhoneAuthProvider.ForceResendingToken) {
                    verificationId = id
                }
            }).build(),
    )
    // If no code is sent within the wait, verificationId stays null and the !! below throws.
    settle { verificationId != null }
    // The code is read after onCodeSent, so the last log line holds it.
    auth.signInWithCredential(PhoneAuthProvider.getCredential(verificationId!!, lastSmsCode())).await()
    if (username != null) {
        // The display name is the handle with its first letter upper-cased: "bob" gives "Bob".
        FirebaseFunctions.getInstance().getHttpsCallable("claimUsername")
            .call(mapOf("username" to username, "displayName" to username.replaceFirstChar { it.uppercase() }))
            .await()
    }
    // Lets the app react to the new user before the uid is returned.
    settle()
    auth.currentUser!!.uid
}

/** Waits until some node shows [text], as a person waits for the screen. */
fun ComposeTestRule.waitForText(text: String) =
    waitUntil(5_000) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

/** Opens the menu (☰) and taps [label], as a person moves between screens. */
fun ComposeTestRule.menu(label: String) {
    onNodeWithText("☰").performClick()
    // Matched as clickable text because the label can also appear elsewhere on screen, such as a
    // title.
    onNode(hasText(label) and hasClickAction()).performClick()
    // The next screen is composed before the caller looks at it.
    waitForIdle()
}

/** Restores Pro from Account, as a person does once their entitlement is set (it turns caregiver sync on), then goes home. */
fun ComposeTestRule.restorePro() {
    menu("Account")
    // The button can sit below the fold, hence the scroll.
    onNodeWithText("Restore Pro").performScrollTo().performClick()
    menu("Home")
}

/** Types [text] over the [i]th text field on the screen. */
fun ComposeTestRule.field(i: Int, text: String) = onAllNodes(hasSetTextAction())[i].performTextReplacement(text)

/** Taps [button] on the home card of [medicine]'s nagger. */
fun ComposeTestRule.onCard(medicine: String, button: String) =
    onNode(hasText(button) and hasParent(hasAnyDescendant(hasText(medicine)))).performScrollTo().performClick()
