/*
 * Models a two-party release workflow over Firestore documents at releaseRequests/{uid}. The
 * signed-in user creates or cancels their own request, and another user approves it by co-signing.
 * Reads are live Flows built on snapshot listeners, which are removed when collection stops.
 * Writes are suspend calls that return failures inside a Result. Each document is keyed by its
 * requester's uid, so a user has at most one request.
 */
package com.syronia.medicineshots.lockdown

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class LockdownRepository @Inject constructor(
    private val firestore: FirebaseFirestore,
    private val auth: FirebaseAuth
) {
    /**
     * Read on each access, so calls see the current sign-in rather than the one at construction.
     */
    private val myUid get() = auth.currentUser?.uid

    fun myRequest(): Flow<ReleaseRequest?> = callbackFlow {
        // With no user, emits a single null and stays open until cancelled instead of completing.
        val uid = myUid ?: run { trySend(null); awaitClose(); return@callbackFlow }
        val reg = firestore.document("releaseRequests/$uid")
            .addSnapshotListener { snap, err ->
                trySend(if (err == null && snap != null) snap.toRequest() else null)
            }
        awaitClose { reg.remove() }
    }

    fun pendingRequestsFor(uids: List<String>): Flow<List<ReleaseRequest>> = callbackFlow {
        if (uids.isEmpty()) { trySend(emptyList()); awaitClose(); return@callbackFlow }
        // Latest known request per uid; the whole pending set is re-emitted on every snapshot.
        val latest = HashMap<String, ReleaseRequest?>()
        val regs = uids.map { uid ->
            firestore.document("releaseRequests/$uid")
                .addSnapshotListener { snap, err ->
                    latest[uid] = if (err == null && snap != null) snap.toRequest() else null
                    // Each listener emits on its own first snapshot, so early emissions may cover
                    // only some uids. Example: a is pending and b is approved, so [a's request] is
                    // emitted.
                    trySend(latest.values.filterNotNull().filter { it.status == "pending" })
                }
        }
        awaitClose { regs.forEach { it.remove() } }
    }

    suspend fun requestRelease(): Result<Unit> = runCatching {
        val uid = myUid ?: error("Not signed in")
        // set replaces the whole document, so a cancelled or approved request goes back to pending
        // with coSignedBy cleared.
        firestore.document("releaseRequests/$uid").set(mapOf(
            "requestedBy" to uid,
            "status" to "pending",
            "coSignedBy" to null,
            "createdAt" to FieldValue.serverTimestamp(),
        )).await()
    }

    suspend fun cancelMyRequest(): Result<Unit> = runCatching {
        val uid = myUid ?: error("Not signed in")
        // update fails when the document does not exist, and that failure is returned in the
        // Result.
        firestore.document("releaseRequests/$uid").update("status", "cancelled").await()
    }

    suspend fun coSign(theirUid: String): Result<Unit> = runCatching {
        val uid = myUid ?: error("Not signed in")
        // Writes the caller's uid as coSignedBy on the other user's document.
        firestore.document("releaseRequests/$theirUid").update(mapOf(
            "status" to "approved",
            "coSignedBy" to uid,
        )).await()
    }

    /**
     * Without a status field, the request counts as pending and passes that filter.
     */
    private fun DocumentSnapshot.toRequest(): ReleaseRequest? {
        if (!exists()) return null
        return ReleaseRequest(
            requestedBy = getString("requestedBy") ?: return null,
            uid = id,
            status = getString("status") ?: "pending",
            coSignedBy = getString("coSignedBy"),
        )
    }
}
