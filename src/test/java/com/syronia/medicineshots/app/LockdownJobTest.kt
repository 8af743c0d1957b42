package com.syronia.medicineshots.app

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import com.syronia.medicineshots.MainActivity
import com.syronia.medicineshots.lockdown.DeviceOwnerReceiver
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 17: as device owner the app blocks its own uninstall, and lets go once a loved one approves the unlock request. */
@RunWith(RobolectricTestRunner::class)
class LockdownJobTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val host = NagHost(RuntimeEnvironment.getApplication())
    private val dpm = host.app.getSystemService(DevicePolicyManager::class.java)!!
    private val admin = ComponentName(host.app, DeviceOwnerReceiver::class.java)
    private val firestore get() = host.deps.firestore()

    /**
     * True while uninstall of the app's own package is blocked through its admin component.
     */
    private fun locked() = dpm.isUninstallBlocked(admin, host.app.packageName)

    @Test
    fun theDeviceOwnerAppLocksDownUntilAnUnlockIsApproved() {
        val carer = signIn("+15550017001", username = "carol")
        val me = signIn("+15550017002", username = "pat")
        runBlocking {
            // Linked with carol earlier; Pro only by this test's own write.
            firestore.document("grants/${carer}__$me").set(mapOf("fromUid" to carer, "toUid" to me, "requestedBy" to carer, "status" to "active")).await()
            // The Pro entitlement is written on the server, and the app picks it up only through
            // Restore Pro below.
            firestore.document("entitlements/$me").set(mapOf("pro" to true)).await()
        }
        // The device is provisioned with the app as its owner, then boots.
        shadowOf(dpm).setDeviceOwner(admin)
        // The lockdown takes hold from the boot broadcast, after the device owner is set.
        host.reboot()
        settle { locked() }
        assertTrue(locked())

        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("This device is locked down. To unlock it, ask from the Account page.")
            compose.menu("Account")
            compose.waitForText("Restore Pro")
            compose.onNodeWithText("Restore Pro").performClick()
            compose.waitForText("Request to unlock this device")
            compose.onNodeWithText("Request to unlock this device").performClick()
            // A request still waiting for its co-sign unlocks nothing.
            compose.waitForText("Waiting for your loved one to co-sign the unlock.")
            // Uninstall stays blocked while the request waits for its co-sign.
            assertTrue(locked())

            // Carol co-signs on her device (LockdownRepository.coSign there); this device lets go.
            runBlocking { firestore.document("releaseRequests/$me").update(mapOf("status" to "approved", "coSignedBy" to carer)).await() }
            // The app lets go only when it sees the approved status on the server.
            settle { !locked() }
        }
        // Uninstall is free again. (Robolectric 4.18 has no shadow for clearDeviceOwnerApp, which follows it.)
        assertFalse(locked())
        // Once released, the app deletes its release request.
        settle { runBlocking { !firestore.document("releaseRequests/$me").get().await().exists() } }
        assertFalse(runBlocking { firestore.document("releaseRequests/$me").get().await().exists() })
    }
}
