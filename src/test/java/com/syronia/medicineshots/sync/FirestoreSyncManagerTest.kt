/*
 * Runs FirestoreSyncManager with FirebaseFirestore and FirebaseAuth instances under Robolectric,
 * together with the fixture's database and scheduler, a LockdownManager and a CaregiverGate that
 * is switched on. Setup starts sync, signs in with a Google credential and polls until the user's
 * document exists. The tests publish a nagger as a carer and check it is mirrored locally and
 * armed, delete its document and check the local copy and its alarm go, and move a release request
 * from pending to approved.
 */
package com.syronia.medicineshots.sync

import android.app.Application
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.os.Looper
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.iid.internal.FirebaseInstanceIdInternal
import com.google.firebase.messaging.FirebaseMessaging
import com.syronia.medicineshots.core.CaregiverGate
import com.syronia.medicineshots.lockdown.DeviceOwnerReceiver
import com.syronia.medicineshots.lockdown.LockdownManager
import com.syronia.medicineshots.nag.NagFixture
import com.syronia.medicineshots.nag.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class FirestoreSyncManagerTest {
    private val f = NagFixture()
    private val firestore = FirebaseFirestore.getInstance()
    private val auth = FirebaseAuth.getInstance()
    private val lockdown = LockdownManager(f.context)
    /**
     * The gate is enabled before FirestoreSyncManager receives it.
     */
    private val gate = CaregiverGate(f.context).apply { enable() }
    private val sync = FirestoreSyncManager(firestore, auth, messaging(), f.medicines, f.naggers, f.nags, f.scheduler, lockdown, gate)
    private lateinit var me: String

    /** Signs in with Caregiver Mode on; returns once the listeners are attached (the token is stored). */
    @Before fun signIn() {
        sync.start()
        auth.signInWithCredential(GoogleAuthProvider.getCredential("me", null))
        me = auth.currentUser!!.uid
        waitFor { firestore.document("users/$me").get().result.exists() }
    }

    @After fun close() = f.db.close()

    /** The carer's device publishes a nagger for this account; it is mirrored here and armed. */
    private fun publishedAndArmed() = f.newNagger(creator = "carer", target = me).also { remote ->
        runBlocking { sync.pushLovedOneNagger(remote, null).getOrThrow() }
        // One alarm shows the listener has copied the nagger into Room and the scheduler has armed
        // it.
        waitFor { f.alarms.size == 1 }
    }

    @Test fun aRemoteNaggerAddressedHereIsMirroredAndArmed() {
        val remote = publishedAndArmed()
        // The schedule survives the trip through Firestore unchanged.
        assertEquals(remote.schedule, runBlocking { f.naggers.get(remote.id) }!!.schedule)
        assertEquals(f.fireAt.toEpochMilliseconds(), f.alarms.single().triggerAtMs)
    }

    @Test fun aNaggerRemovedRemotelyIsDroppedWithItsAlarm() {
        val remote = publishedAndArmed()
        firestore.document("naggers/${remote.id.value}").delete()
        // The alarm and the Room row are each awaited separately, since they are removed by
        // separate steps.
        waitFor { f.alarms.isEmpty() }
        waitFor { runBlocking { f.naggers.get(remote.id) } == null }
    }

    @Test fun anApprovedReleaseRequestReleasesTheLockdown() {
        // Robolectric registers DeviceOwnerReceiver as device owner, so enforce() can apply the
        // lockdown.
        shadowOf(f.context.getSystemService(DevicePolicyManager::class.java))
            .setDeviceOwner(ComponentName(f.context, DeviceOwnerReceiver::class.java))
        lockdown.enforce()
        firestore.document("releaseRequests/$me").set(mapOf("status" to "pending"))
        // One pass of the main looper delivers the pending snapshot; the lock must still hold
        // afterwards.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(lockdown.isLocked())

        firestore.document("releaseRequests/$me").set(mapOf("status" to "approved"))
        waitFor { !lockdown.isLocked() }
        // Once approved, the lock is released and the request document is deleted.
        waitFor { !firestore.document("releaseRequests/$me").get().result.exists() }
        // The status is null because the document no longer exists.
        assertNull(firestore.document("releaseRequests/$me").get().result.getString("status"))
    }

    /** FirebaseMessaging reduced to a token source: the real client needs Google Play services. */
    private fun messaging(): FirebaseMessaging {
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        // allocateInstance creates a FirebaseMessaging without running any of its constructors, so
        // none of its fields are set.
        val m = unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, FirebaseMessaging::class.java) as FirebaseMessaging
        // Stub instance id that answers with the fixed id "device" and token "token", and does
        // nothing on delete or listener calls.
        val iid = object : FirebaseInstanceIdInternal {
            override fun getId() = "device"
            override fun getToken() = "token"
            override fun getTokenTask(): Task<String> = Tasks.forResult("token")
            override fun deleteToken(senderId: String, scope: String) = Unit
            override fun addNewTokenListener(listener: FirebaseInstanceIdInternal.NewTokenListener) = Unit
        }
        // Places the stub in FirebaseMessaging's private `iid` field, which is how this test
        // instance gets its token.
        FirebaseMessaging::class.java.getDeclaredField("iid").apply { isAccessible = true }.set(m, iid)
        return m
    }
}
