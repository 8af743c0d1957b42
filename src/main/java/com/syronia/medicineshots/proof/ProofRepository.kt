package com.syronia.medicineshots.proof

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Query
import com.google.firebase.functions.FirebaseFunctions
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.tasks.await

@Singleton
class ProofRepository @Inject constructor(
    private val firestore: FirebaseFirestore,
    private val auth: FirebaseAuth,
    private val functions: FirebaseFunctions,
) {
    /**
     * Returns nags created by the current user that are AWAITING_CONFIRMATION,
     * matched on `createdByUid == currentUser.uid`.
     */
    fun pendingProofs(): Flow<List<PendingProof>> = callbackFlow {
        // The uid is read once when the flow is collected; a later sign-in or sign-out does not
        // re-run the query, so collectors must re-collect to follow the new user.
        val uid = auth.currentUser?.uid
        if (uid == null) {
            // No signed-in user: emit an empty list, then wait until the
            // flow is closed.
            trySend(emptyList())
            // awaitClose keeps the flow open so the collector sees one empty list instead of
            // completion.
            awaitClose { }
            return@callbackFlow
        }
        val registration = firestore.collection("nags")
            .whereEqualTo("createdByUid", uid)
            .whereEqualTo("state", "AWAITING_CONFIRMATION")
            .orderBy("scheduledFor", Query.Direction.DESCENDING)
            .limit(50)
            .addSnapshotListener { snap, err ->
                if (err != null || snap == null) {
                    // Emit an empty list on error rather than closing the flow.
                    trySend(emptyList())
                    return@addSnapshotListener
                }
                // Per-document validation: skip docs missing required fields.
                val items = snap.documents.mapNotNull { doc ->
                    if (doc.getString("state") != "AWAITING_CONFIRMATION") return@mapNotNull null
                    // The stored value is kept under the proofDownloadUrl field and passed through
                    // unchanged; a doc without it has nothing to review, so it is skipped.
                    val storagePath = doc.getString("proofDownloadUrl") ?: return@mapNotNull null
                    val naggerId = doc.getString("naggerId") ?: return@mapNotNull null
                    val targetUid = doc.getString("targetUid") ?: return@mapNotNull null
                    PendingProof(
                        nagId = doc.id,
                        naggerId = naggerId,
                        targetUid = targetUid,
                        proofUrl = storagePath,
                    )
                }
                // trySend drops the list rather than suspending if the channel cannot take it,
                // since the listener callback cannot suspend.
                trySend(items)
            }
        // Removing the listener on close stops snapshot callbacks after the collector cancels.
        awaitClose { registration.remove() }
    }

    /**
     * runCatching turns network, auth and function errors into a failed Result; it also catches
     * CancellationException, so cancellation surfaces as a failure here.
     */
    suspend fun decide(nagId: String, confirm: Boolean): Result<Unit> = runCatching {
        functions.getHttpsCallable("decideProof").call(
            mapOf("nagId" to nagId, "decision" to (if (confirm) "confirm" else "reject"))
        ).await()
        Unit
    }

    /**
     * Nags created by the current user in MISSED state that haven't been
     * cleared yet.
     *
     * Query shape — `createdByUid == myUid` AND `state == MISSED`,
     * ordered by `scheduledFor desc`, same pattern as [pendingProofs].
     *
     * Per-doc validation matches the pendingProofs pattern: skip
     * documents that don't have the required fields.
     */
    fun missedBacklog(): Flow<List<MissedDose>> = callbackFlow {
        val uid = auth.currentUser?.uid
        if (uid == null) {
            trySend(emptyList())
            awaitClose { }
            return@callbackFlow
        }
        val registration = firestore.collection("nags")
            .whereEqualTo("createdByUid", uid)
            .whereEqualTo("state", "MISSED")
            .orderBy("scheduledFor", Query.Direction.DESCENDING)
            .limit(100)
            .addSnapshotListener { snap, err ->
                if (err != null || snap == null) {
                    trySend(emptyList())
                    return@addSnapshotListener
                }
                val items = snap.documents.mapNotNull { doc ->
                    if (doc.getString("state") != "MISSED") return@mapNotNull null
                    // Skip docs that have already been cleared.
                    if (doc.getString("clearedBy") != null) return@mapNotNull null
                    val naggerId = doc.getString("naggerId") ?: return@mapNotNull null
                    val targetUid = doc.getString("targetUid") ?: return@mapNotNull null
                    // A missing or non-timestamp scheduledFor becomes 0L rather than dropping the
                    // dose, so such entries still show and can be cleared.
                    val scheduledForMillis = doc.getTimestamp("scheduledFor")
                        ?.toDate()?.time ?: 0L
                    MissedDose(
                        nagId = doc.id,
                        naggerId = naggerId,
                        targetUid = targetUid,
                        scheduledForMillis = scheduledForMillis,
                    )
                }
                trySend(items)
            }
        awaitClose { registration.remove() }
    }

    /**
     * Acknowledges a MISSED nag by writing `clearedBy = myUid` directly
     * on the document, so the entry drops out of [missedBacklog].
     */
    suspend fun clearMiss(nagId: String): Result<Unit> = runCatching {
        val uid = auth.currentUser?.uid
            ?: throw IllegalStateException("Not signed in")
        // update fails if the document does not exist; that failure comes back as a failed Result.
        firestore.document("nags/$nagId")
            .update("clearedBy", uid)
            .await()
        Unit
    }
}
