package com.syronia.medicineshots

import android.accounts.Account
import android.accounts.AccountManager
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Looper
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.syronia.medicineshots.account.DeletionRepository
import com.syronia.medicineshots.auth.AuthRepository
import com.syronia.medicineshots.auth.ProfileRepository
import com.syronia.medicineshots.auth.toFriendlyAuthMessage
import com.syronia.medicineshots.core.CaregiverGate
import com.syronia.medicineshots.core.EntitlementRepository
import com.syronia.medicineshots.core.SessionManager
import com.syronia.medicineshots.core.SessionState
import com.syronia.medicineshots.core.Tier
import com.syronia.medicineshots.link.GrantRepository
import com.syronia.medicineshots.link.GrantStatus
import com.syronia.medicineshots.lockdown.LockdownRepository
import com.syronia.medicineshots.proof.ProofRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowServiceManager

/** Sign-in, profiles, links, proofs, entitlement, deletion and lockdown on the Firebase stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AccountLogicTest {
    private val context = RuntimeEnvironment.getApplication()
    private val auth = FirebaseAuth.getInstance()
    private val firestore = FirebaseFirestore.getInstance()
    private val functions = FirebaseFunctions.getInstance()
    private val authRepo = AuthRepository(auth)
    private val profiles = ProfileRepository(functions, firestore)
    private val gate = CaregiverGate(context)
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    /** Runs posted listener callbacks and the background dispatchers until [done] holds. */
    private fun settle(done: () -> Boolean = { true }) {
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            Thread.sleep(10)
        }
    }

    private fun <T> Flow<T>.latest(): () -> T? {
        var value: T? = null
        CoroutineScope(Dispatchers.Unconfined).launch { collect { value = it } }
        return { settle(); value }
    }

    /** Phone sign-in with the code that the stand-in "texts" (logs). */
    private fun signIn(number: String, wrongCode: Boolean = false): Result<Unit> {
        var verificationId: String? = null
        authRepo.startPhoneVerification(activity, number, { verificationId = it }, {}, { error(it) })
        settle { verificationId != null }
        val code = ShadowLog.getLogsForTag("FirebaseAuthStandIn").last().msg.takeLast(6)
        val result = runBlocking {
            authRepo.confirmPhoneCode(verificationId!!, if (wrongCode) "000000".takeIf { it != code } ?: "111111" else code)
        }
        settle()
        return result
    }

    @Test
    fun sessionFollowsSignInUsernameAndSignOut() {
        val session = SessionManager(auth, profiles)
        val state = session.state.latest()
        settle { state() == SessionState.SignedOut }
        assertEquals(SessionState.SignedOut, state())

        signIn("+15550001111").getOrThrow()
        settle { state() == SessionState.NeedsUsername }
        assertEquals(SessionState.NeedsUsername, state())

        runBlocking { profiles.claimUsername("alice", "Alice").getOrThrow() }
        settle { state() is SessionState.Ready }
        assertEquals(SessionState.Ready(auth.currentUser!!.uid, "alice", "Alice"), state())

        authRepo.signOut()
        settle { state() == SessionState.SignedOut }
        assertEquals(SessionState.SignedOut, state())
    }

    @Test
    fun takenUsernameAndWrongCodeFail() {
        signIn("+15550001111").getOrThrow()
        runBlocking { profiles.claimUsername("alice", "Alice").getOrThrow() }
        authRepo.signOut()
        signIn("+15550002222").getOrThrow()
        assertTrue(runBlocking { profiles.claimUsername("alice", "Other") }.isFailure)
        authRepo.signOut()

        val wrong = signIn("+15550003333", wrongCode = true)
        assertEquals(
            "That code isn't right. Check the 6 digits and try again.",
            wrong.exceptionOrNull()!!.toFriendlyAuthMessage(),
        )
        assertEquals(null, auth.currentUser)
    }

    @Test
    fun googleSignInTakesTheDevicesAccount() = runBlocking {
        // This host has no framework Credential Manager service, so the manifest's provider serves.
        ShadowServiceManager.setServiceAvailability(Context.CREDENTIAL_SERVICE, false)
        val none = authRepo.signInWithGoogle(activity).exceptionOrNull()!!
        assertEquals(
            "No Google account found on this device. Add one in Settings, or use your phone number.",
            none.toFriendlyAuthMessage(),
        )
        shadowOf(AccountManager.get(context)).addAccount(Account("alice@example.com", "com.google"))
        authRepo.signInWithGoogle(activity).getOrThrow()
        val uid = auth.currentUser!!.uid
        authRepo.signOut()
        authRepo.signInWithGoogle(activity).getOrThrow()
        assertEquals(uid, auth.currentUser!!.uid)
    }

    @Test
    fun grantLifecycleMovesStatusAndTurnsGateOn() = runBlocking {
        signIn("+15550002222").getOrThrow()
        profiles.claimUsername("bob", "Bob").getOrThrow()
        val bob = auth.currentUser!!.uid
        signIn("+15550001111").getOrThrow()
        val grants = GrantRepository(firestore, auth, gate)
        assertEquals(bob, grants.resolveUsername(" Bob "))
        assertTrue(grants.sendRequest(auth.currentUser!!.uid).isFailure)
        assertFalse(gate.isEnabled())

        grants.sendRequest(bob).getOrThrow()
        assertTrue(gate.isEnabled())
        val mine = grants.observeMyGrants().latest()
        val id = mine()!!.single().id
        val steps = listOf(
            grants::accept to GrantStatus.ACTIVE,
            grants::proposeRevoke to GrantStatus.REVOKE_PENDING,
            grants::withdrawRevoke to GrantStatus.ACTIVE,
            grants::proposeRevoke to GrantStatus.REVOKE_PENDING,
            grants::coSignRevoke to GrantStatus.REVOKED,
        )
        for ((step, status) in steps) {
            step(id).getOrThrow()
            assertEquals(status, mine()!!.single().status)
        }
    }

    @Test
    fun deletionAndReleaseRequestsAreRequestedCancelledAndCoSigned() = runBlocking {
        val deletion = DeletionRepository(firestore, auth, functions)
        val release = LockdownRepository(firestore, auth)
        signIn("+15550001111").getOrThrow()
        val me = auth.currentUser!!.uid
        assertTrue(deletion.cancelMyRequest().isFailure)
        assertTrue(release.cancelMyRequest().isFailure)

        deletion.requestDeletion().getOrThrow()
        release.requestRelease().getOrThrow()
        val myDeletion = deletion.myRequest().latest()
        val myRelease = release.myRequest().latest()
        assertEquals("pending", myDeletion()!!.status)
        assertEquals("pending", myRelease()!!.status)
        deletion.cancelMyRequest().getOrThrow()
        assertEquals("cancelled", myDeletion()!!.status)

        signIn("+15550002222").getOrThrow()
        val partner = auth.currentUser!!.uid
        assertEquals(listOf(me), release.pendingRequestsFor(listOf(me)).latest()()!!.map { it.uid })
        deletion.coSign(me).getOrThrow()
        release.coSign(me).getOrThrow()
        assertEquals("approved" to partner, myDeletion()!!.let { it.status to it.coSignedBy })
        assertEquals("approved" to partner, myRelease()!!.let { it.status to it.coSignedBy })
    }

    @Test
    fun proofsAndMissesKeepOnlyValidDocsOfTheCreator() = runBlocking {
        signIn("+15550001111").getOrThrow()
        val me = auth.currentUser!!.uid
        fun nag(id: String, vararg fields: Pair<String, Any?>) = runBlocking {
            firestore.document("nags/$id").set(
                mapOf("createdByUid" to me, "naggerId" to "g1", "targetUid" to "t1",
                    "scheduledFor" to com.google.firebase.Timestamp.now()) + fields,
            ).await()
        }
        nag("p1", "state" to "AWAITING_CONFIRMATION", "proofDownloadUrl" to "proofs/t1/g1/p1.jpg")
        nag("p2", "state" to "AWAITING_CONFIRMATION") // no proof: nothing to review
        nag("p3", "state" to "AWAITING_CONFIRMATION", "proofDownloadUrl" to "x", "createdByUid" to "someone")
        nag("m1", "state" to "MISSED")
        nag("m2", "state" to "MISSED", "clearedBy" to me)
        nag("m3", "state" to "MISSED", "naggerId" to null)
        val proofs = ProofRepository(firestore, auth, functions)
        val pending = proofs.pendingProofs().latest()
        val missed = proofs.missedBacklog().latest()
        assertEquals(listOf("p1" to "proofs/t1/g1/p1.jpg"), pending()!!.map { it.nagId to it.proofUrl })
        assertEquals(listOf("m1"), missed()!!.map { it.nagId })

        proofs.decide("p1", confirm = true).getOrThrow()
        proofs.clearMiss("m1").getOrThrow()
        assertEquals("CONFIRMED", firestore.document("nags/p1").get().await().getString("state"))
        assertEquals(emptyList<Any>(), pending())
        assertEquals(emptyList<Any>(), missed())
    }

    @Test
    fun proTierOnlyWhenTheEntitlementIsSetWhileTheGateIsOn() = runBlocking {
        signIn("+15550001111").getOrThrow()
        val uid = auth.currentUser!!.uid
        val entitlements = EntitlementRepository(auth, firestore, gate)
        entitlements.start()
        settle()
        assertEquals(Tier.STANDARD, entitlements.refresh())
        firestore.document("entitlements/$uid").set(mapOf("pro" to true)).await()
        settle()
        assertEquals(Tier.STANDARD, entitlements.tier.value)
        gate.enable()
        settle { entitlements.tier.value == Tier.PRO }
        assertEquals(Tier.PRO, entitlements.tier.value)
    }
}
