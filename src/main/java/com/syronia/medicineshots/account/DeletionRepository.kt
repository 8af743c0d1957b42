package com.syronia.medicineshots.account

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.functions.FirebaseFunctions
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

/**
 * Path A: the requester opens a request doc (status = pending), which a partner
 * co-signs via [coSign].
 *
 * Path B: the requester themselves calls [deleteMyAccountNow], which routes to the
 * Cloud Function `deleteMyAccount`.
 */
@Singleton
class DeletionRepository @Inject constructor(
    private val firestore: FirebaseFirestore,
    private val auth: FirebaseAuth,
    private val functions: FirebaseFunctions,
) {

    private fun myUid(): String? = auth.currentUser?.uid

    /** Live deletion-request doc state for the *current* user. Null = no request. */
    fun myRequest(): Flow<DeletionRequest?> = callbackFlow {
        val uid = myUid()
        // Signed out still emits one null and keeps the flow open until the collector cancels, so
        // the UI sees "no request" rather than hanging.
        if (uid == null) { trySend(null); awaitClose {}; return@callbackFlow }
        val reg: ListenerRegistration = firestore.document("deletionRequests/$uid")
            .addSnapshotListener { snap, err ->
                if (err != null || snap == null) { trySend(null); return@addSnapshotListener }
                // Any error, or a missing or malformed doc, collapses to null, so "no request" and
                // "read failed" look the same to collectors.
                trySend(snap.toRequest())
            }
        // Removing the listener on close stops Firestore callbacks once the collector cancels.
        awaitClose { reg.remove() }
    }

    /**
     * Flow of pending (status="pending") requests by any of the supplied peer uids.
     * The repo listens to every uid as a separate doc.
     */
    fun pendingRequestsFor(uids: List<String>): Flow<List<DeletionRequest>> = callbackFlow {
        if (uids.isEmpty()) { trySend(emptyList()); awaitClose {}; return@callbackFlow }
        // Keyed by uid so each listener overwrites only its own entry; it starts empty, so early
        // emissions cover only the peers heard from so far.
        val results = HashMap<String, DeletionRequest?>()
        val regs = uids.map { uid ->
            firestore.document("deletionRequests/$uid").addSnapshotListener { snap, err ->
                results[uid] = if (err == null && snap != null) snap.toRequest() else null
                // Every snapshot re-emits the whole filtered list, so one peer's change yields a
                // full new list; a failed or missing doc drops that peer until its next snapshot.
                trySend(results.values.filterNotNull().filter { it.status == "pending" })
            }
        }
        awaitClose { regs.forEach { it.remove() } }
    }

    /** Path A: opens the request doc (status=pending). */
    suspend fun requestDeletion(): Result<Unit> = runCatching {
        val uid = myUid() ?: error("Not signed in")
        // set() replaces the whole doc, so a re-request resets status to pending and clears any
        // earlier coSignedBy.
        firestore.document("deletionRequests/$uid").set(
            mapOf(
                "requestedBy" to uid,
                "status" to "pending",
                "coSignedBy" to null,
                "createdAt" to FieldValue.serverTimestamp(),
            )
        ).await()
    }

    /** Path B: triggers the cloud function. */
    suspend fun deleteMyAccountNow(): Result<Unit> = runCatching {
        functions.getHttpsCallable("deleteMyAccount").call().await()
        Unit
    }

    /** Cancel an in-flight request (sets status to `cancelled`; never deletes). */
    suspend fun cancelMyRequest(): Result<Unit> = runCatching {
        val uid = myUid() ?: error("Not signed in")
        // update() fails if the doc does not exist, so cancelling with no request yields a failed
        // Result.
        firestore.document("deletionRequests/$uid").update("status", "cancelled").await()
    }

    /**
     * Partner co-sign: marks a *partner's* own deletion request as approved and
     * records the caller as co-signer.
     */
    suspend fun coSign(theirUid: String): Result<Unit> = runCatching {
        val uid = myUid() ?: error("Not signed in")
        firestore.document("deletionRequests/$theirUid").update(
            mapOf("status" to "approved", "coSignedBy" to uid),
        ).await()
    }

    private fun DocumentSnapshot.toRequest(): DeletionRequest? {
        if (!exists()) return null
        // A doc without requestedBy is treated as absent; a missing status reads as pending.
        val requestedBy = getString("requestedBy") ?: return null
        return DeletionRequest(
            requestedBy = requestedBy,
            uid = id,
            status = getString("status") ?: "pending",
            coSignedBy = getString("coSignedBy"),
        )
    }
}
