/*
 * Walks phone sign-in through the real screens. The test enters a number and changes it, is
 * refused a wrong code, then gets in with the right code and chooses a handle. After signing out,
 * it tries Google sign-in, which fails with no Google account on the device and succeeds once one
 * is added. Codes are read back with lastSmsCode. FirebaseAuth.currentUser shows who is signed in
 * at each step, and the assertions compare the uids of the phone account and the Google account.
 */
package com.syronia.medicineshots.app

import android.accounts.Account
import android.accounts.AccountManager
import android.content.Context
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import androidx.test.core.app.ActivityScenario
import com.google.firebase.auth.FirebaseAuth
import com.syronia.medicineshots.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowServiceManager

/** Job 2: phone sign-in (with a wrong code and a change of number), sign out, Google sign-in. */
@RunWith(RobolectricTestRunner::class)
class SignInJobTest {
    @get:Rule val compose = createEmptyComposeRule()

    private fun tap(text: String) = compose.onNodeWithText(text).performClick()
    /**
     * onNode requires exactly one matching field, so type only works on screens with a single text
     * field; text already in the field is replaced.
     */
    private fun type(text: String) = compose.onNode(hasSetTextAction()).performTextReplacement(text)

    @Test
    fun phoneCodeWrongThenRightSignOutAndGoogle() {
        val app = RuntimeEnvironment.getApplication()
        // Marks Android's credential service as unavailable before the app starts, so Google
        // sign-in runs on a device without it.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Send code")
            // performTextInput adds to the field's text; it works here because the number field
            // starts empty.
            compose.onNode(hasSetTextAction()).performTextInput("+15550009999")
            tap("Send code")
            compose.waitForText("Use a different number")
            tap("Use a different number")
            compose.waitForText("Send code")
            type("+15550001111")
            tap("Send code")
            compose.waitForText("Code sent to +15550001111")
            // The code is the last six characters of the newest log line under the sign-in tag.
            val code = lastSmsCode()
            // Picks a code that always differs from the real one: 111111 if the real code is
            // 000000, otherwise 000000.
            type(if (code == "000000") "111111" else "000000")
            tap("Confirm code")
            compose.waitForText("That code isn't right. Check the 6 digits and try again.")
            // A refused code must leave nobody signed in.
            assertEquals(null, FirebaseAuth.getInstance().currentUser)
            type(code)
            tap("Confirm code")
            compose.waitForText("Choose your handle")
            val phoneUid = FirebaseAuth.getInstance().currentUser!!.uid

            // The handle screen has two fields: the display name first, then the handle.
            compose.onAllNodes(hasSetTextAction())[0].performTextInput("Alice")
            compose.onAllNodes(hasSetTextAction())[1].performTextInput("alice")
            tap("Continue")
            compose.waitForText("Add medicine")
            tap("☰")
            compose.waitForText("Sign out")
            tap("Sign out")
            compose.waitForText("Continue with Google")
            assertEquals(null, FirebaseAuth.getInstance().currentUser)

            tap("Continue with Google")
            compose.waitForText("No Google account found on this device. Add one in Settings, or use your phone number.")
            // Adds a "com.google" account to the shadow AccountManager, so the second Google
            // attempt finds one.
            shadowOf(AccountManager.get(app)).addAccount(Account("alice@example.com", "com.google"))
            tap("Continue with Google")
            compose.waitForText("Choose your handle")
            // The Google sign-in creates a new account, with a uid different from the phone
            // account's.
            assertNotEquals(phoneUid, FirebaseAuth.getInstance().currentUser!!.uid)
        }
    }
}
