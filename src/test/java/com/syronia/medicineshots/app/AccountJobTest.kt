/*
 * Drives the Account screen under Robolectric through a backup to a picked file, a failed and a
 * successful restore, deletion and unlock requests, and a linked loved one's co-sign. Firestore
 * documents, local reminders and device-owner state are all seeded before MainActivity launches.
 * Accounts are then switched inside that one activity by signing out through the menu, so the
 * captured `activity` stays valid for every later pick. `pick` answers the document picker and
 * must run after the tap that opens it. The second test asks a fresh view model to delete an
 * account that has a linked loved one.
 */
package com.syronia.medicineshots.app

import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ActivityScenario
import com.google.android.gms.tasks.Task
import com.google.firebase.firestore.FirebaseFirestore
import com.syronia.medicineshots.MainActivity
import com.syronia.medicineshots.core.CaregiverGate
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.EndCondition
import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.model.Recurrence
import com.syronia.medicineshots.domain.model.Schedule
import com.syronia.medicineshots.lockdown.DeviceOwnerReceiver
import com.syronia.medicineshots.ui.account.AccountViewModel
import com.syronia.medicineshots.widget.MedicineWidgetProvider
import dagger.hilt.android.EntryPointAccessors
import java.io.File
import kotlin.time.Clock
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 12: backup to and from a picked file, deletion and unlock requests with their co-sign, and "now". */
@RunWith(RobolectricTestRunner::class)
class AccountJobTest {
    /**
     * An empty rule leaves launching to ActivityScenario, so the compose finders search whichever
     * activity the scenario starts.
     */
    @get:Rule val compose = createEmptyComposeRule()
    private val app = RuntimeEnvironment.getApplication()
    private val db = FirebaseFirestore.getInstance()
    /**
     * Uninstall-block and device-owner state is set and read on this shadowed service throughout
     * the test.
     */
    private val dpm = app.getSystemService(DevicePolicyManager::class.java)!!
    /**
     * The same component is passed to setDeviceOwner and to every isUninstallBlocked check, so the
     * checks read the owner's own policy.
     */
    private val admin = ComponentName(app, DeviceOwnerReceiver::class.java)
    /**
     * Set inside onActivity once the scenario starts; calling pick before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var activity: Activity

    /**
     * Scrolls first so the tap reaches buttons further down the scrolling Account screen.
     */
    private fun tap(text: String) = compose.onNodeWithText(text).performScrollTo().performClick()
    /**
     * Matches only nodes inside a dialog, so "Send request", "Co-sign" or "Delete" in a
     * confirmation dialog wins over the same text on the screen behind it.
     */
    private fun tapInDialog(text: String) = compose.onNode(hasText(text) and hasAnyAncestor(isDialog())).performClick()
    /**
     * Polls for up to 5 s, idling compose before each check, until the latest toast starts with
     * the given text; a prefix lets "Restore failed:" match whatever error text follows it.
     */
    private fun toast(start: String) =
        compose.waitUntil(5_000) { compose.waitForIdle(); ShadowToast.getTextOfLatestToast()?.startsWith(start) == true }

    /**
     * Waiting for "Backup" ensures the Account screen has loaded before callers tap its buttons.
     */
    private fun openAccount() {
        compose.waitForText("Add medicine")
        compose.onNodeWithText("☰").performClick()
        compose.waitForText("Account")
        compose.onNodeWithText("Account").performClick()
        compose.waitForText("Backup")
    }

    /**
     * Waiting for "Send code" confirms the sign-in screen is showing before signIn runs, and
     * openAccount then lands the new user back on Account.
     */
    private fun switchTo(number: String, username: String) {
        tap("☰")
        compose.waitForText("Sign out")
        compose.onNodeWithText("Sign out").performClick()
        compose.waitForText("Send code")
        signIn(number, username)
        openAccount()
    }

    /** The document picker answers with [file], served as its documents provider would. */
    private fun pick(file: File) {
        // Each file gets its own document URI built from its name, so the backup file and the
        // broken file are served separately.
        val uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3A${file.name}")
        // Reads and writes through the URI are backed by the real file in the cache dir, so the
        // app's backup lands where the test can read it and a restore reads the file's contents.
        shadowOf(app.contentResolver).registerInputStreamSupplier(uri) { file.inputStream() }
        shadowOf(app.contentResolver).registerOutputStreamSupplier(uri) { file.outputStream() }
        // Takes the intent the screen started for a result; if no picker was started, there is
        // nothing here to answer.
        val asked = shadowOf(activity).nextStartedActivityForResult.intent
        // Answers that request with RESULT_OK and the URI as data, as the picker itself would.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, Intent().setData(uri))
    }

    /**
     * Blocks the test thread until the Firestore task finishes, returning its result or rethrowing
     * its failure.
     */
    private fun <T> Task<T>.done(): T = runBlocking { await() }

    /**
     * Seeds two medicines, each with one nagger at 08:00 UTC every day, into the local
     * repositories for uid. The repositories are reached through the widget provider's Hilt entry
     * point. Two medicines plus two naggers make the four items the later restore toast counts.
     */
    private fun seedReminders(uid: String) = runBlocking {
        val deps = EntryPointAccessors.fromApplication(app, MedicineWidgetProvider.Deps::class.java)
        val me = AccountId(uid)
        val schedule = Schedule("UTC", LocalDate(2026, 1, 1), listOf(LocalTime(8, 0)), Recurrence.Daily, EndCondition.Never)
        for ((id, name) in listOf("m1" to "Aspirin", "m2" to "Metformin")) {
            deps.medicineRepo().upsert(Medicine(MedicineId(id), me, me, name, "10 mg"))
            // Nagger ids are "g" plus the medicine id (gm1, gm2), and each nagger is owned by and
            // aimed at the same account.
            deps.naggerRepo().upsert(Nagger(NaggerId("g$id"), MedicineId(id), me, me, schedule, "1 tablet", createdAt = Clock.System.now()))
        }
    }

    @Test
    fun backupDeletionAndUnlockWithTheirCoSign() {
        // Alice signs in last, so she is the account the activity opens with; bob and carol are
        // reached later through switchTo.
        val bob = signIn("+15550002222", "bob")
        val carol = signIn("+15550003333", "carol")
        val alice = signIn("+15550001111", "alice")
        // An active grant from bob to alice links them, so alice's deletion and unlock requests
        // wait for bob's co-sign; the document id joins the two uids with "__".
        db.document("grants/${bob}__$alice").set(mapOf("fromUid" to bob, "toUid" to alice, "requestedBy" to bob, "status" to "active")).done()
        // Gives alice Pro, which the screen takes up when "Restore Pro" is tapped below.
        db.document("entitlements/$alice").set(mapOf("pro" to true)).done()
        seedReminders(alice)
        // The device is made owner and then booted, and the test waits until uninstall is blocked,
        // so the unlock flow starts from a locked device.
        shadowOf(dpm).setDeviceOwner(admin)
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        settle { dpm.isUninstallBlocked(admin, app.packageName) }
        val backup = File(app.cacheDir, "backup.json")
        // Holds text that is not valid JSON, for the failing restore.
        val broken = File(app.cacheDir, "broken.json").apply { writeText("{ not a backup") }

        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            scenario.onActivity { activity = it }
            openAccount()
            tap("Restore Pro")
            compose.waitForText("PRO")
            tap("Back up my reminders")
            pick(backup)
            toast("Backed up your reminders ✓")
            // Checks the written backup only by the presence of both medicine names.
            assertTrue(listOf("Aspirin", "Metformin").all { it in backup.readText() })

            compose.waitForText("Request to unlock this device") // linked: unlocking needs a co-sign
            tap("Request to unlock this device")
            compose.waitForText("Cancel unlock request")
            // The first unlock request is cancelled and then made again, so a pending unlock
            // request is still open when the deletion request is sent.
            tap("Cancel unlock request")
            compose.waitForText("Request to unlock this device")
            tap("Request to unlock this device")
            tap("Delete my account now")
            tapInDialog("Send request")
            compose.waitForText("Waiting for your loved one to co-sign the deletion.")
            tap("Cancel request")
            compose.waitForText("Delete my account now")
            // Cancelling keeps the deletion document and only marks its status "cancelled".
            assertEquals("cancelled", db.document("deletionRequests/$alice").get().done().getString("status"))
            // A second deletion request replaces the cancelled one and stays pending for bob.
            tap("Delete my account now")
            tapInDialog("Send request")
            compose.waitForText("Waiting for your loved one to co-sign the deletion.")

            switchTo("+15550002222", "bob")
            // Bob sees both of alice's pending requests as separate cards, each with its own
            // Co-sign button.
            compose.waitForText("@alice wants to unlock their device.")
            compose.waitForText("@alice wants to delete their account.")
            // Co-signs whichever card comes first, then waits until one Co-sign button remains
            // before taking the second, so the order of the cards does not matter.
            compose.onAllNodes(hasText("Co-sign"))[0].performScrollTo().performClick()
            tapInDialog("Co-sign")
            compose.waitUntil(5_000) { compose.onAllNodes(hasText("Co-sign")).fetchSemanticsNodes().size == 1 }
            compose.onAllNodes(hasText("Co-sign"))[0].performScrollTo().performClick()
            tapInDialog("Co-sign")
            compose.waitUntil(5_000) { compose.onAllNodes(hasText("Co-sign")).fetchSemanticsNodes().isEmpty() }
            // Both request documents must end "approved" with bob's uid as coSignedBy.
            for (kind in listOf("deletionRequests", "releaseRequests")) {
                val doc = db.document("$kind/$alice").get().done()
                assertEquals(listOf("approved", bob), listOf(doc.getString("status"), doc.getString("coSignedBy")))
            }
            // Alice's approved unlock leaves this device locked while bob is the signed-in
            // account.
            assertTrue(dpm.isUninstallBlocked(admin, app.packageName))

            switchTo("+15550003333", "carol") // no loved one: both act at once
            tap("Restore from backup")
            pick(broken)
            // The broken file must produce a toast starting "Restore failed:".
            toast("Restore failed:")
            tap("Restore from backup")
            pick(backup)
            // Four items matches the two medicines and two naggers seeded for alice, restored now
            // under carol.
            toast("Restored 4 item(s) ✓")
            val deps = EntryPointAccessors.fromApplication(app, MedicineWidgetProvider.Deps::class.java)
            // Reads carol's medicines from the first emission of the local repository and compares
            // the names sorted, so order does not matter.
            assertEquals(listOf("Aspirin", "Metformin"), runBlocking { deps.medicineRepo().observeAll(AccountId(carol)).first() }.map { it.name }.sorted())
            // Carol has no grant, so unlocking happens at once with no request to co-sign.
            tap("Unlock this device")
            // Robolectric keeps the device owner (clearDeviceOwnerApp is not played); the lock itself goes.
            assertFalse(dpm.isUninstallBlocked(admin, app.packageName))
            tap("Delete my account now")
            // Without a loved one the dialog offers a plain "Delete"; afterwards the app asks for
            // a new handle.
            tapInDialog("Delete")
            compose.waitForText("Choose your handle")
        }
        // Deletion removes carol's profile document in Firestore.
        assertFalse(db.document("profiles/$carol").get().done().exists())
    }

    /**
     * Checks that a deletion submitted before any screen collects the view model still sees
     * alice's link and files a pending request rather than deleting her account.
     */
    @Test
    fun aLinkedDeletionAsksForACoSignBeforeTheScreenHasLooked() {
        val bob = signIn("+15550002222", "bob")
        val alice = signIn("+15550001111", "alice")
        db.document("grants/${bob}__$alice").set(mapOf("fromUid" to bob, "toUid" to alice, "requestedBy" to bob, "status" to "active")).done()
        db.document("entitlements/$alice").set(mapOf("pro" to true)).done()
        ActivityScenario.launch(MainActivity::class.java).use { scenario ->
            compose.waitForText("Add medicine")
            // Waits until CaregiverGate reports enabled, so the deletion is submitted with Pro
            // already in effect.
            compose.restorePro()
            settle { CaregiverGate.isEnabled(app) }
            // A fresh Account view model that no screen collects yet, asked to delete at once.
            scenario.onActivity { ViewModelProvider(it)[AccountViewModel::class.java].submitDeletion() }
            settle { db.document("deletionRequests/$alice").get().done().exists() }
        }
        // The request waits as "pending" and alice's profile remains, so nothing is deleted
        // without bob's co-sign.
        assertEquals("pending", db.document("deletionRequests/$alice").get().done().getString("status"))
        assertTrue(db.document("profiles/$alice").get().done().exists())
    }
}
