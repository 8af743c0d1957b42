package com.syronia.medicineshots.link

import com.syronia.medicineshots.core.CaregiverGate
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.tasks.await

/**
 * Reads and updates the `grants/{fromUid}__{toUid}` documents that pair two users.
 * Each mutating call sets one `status` value (`pending`, `active`, `revokePending`,
 * `revoked`) together with its related fields.
 */
@Singleton
class GrantRepository @Inject constructor(
    private val firestore: FirebaseFirestore,
    private val auth: FirebaseAuth,
    private val gate: CaregiverGate,
) {
    /**
     * Throws when signed out, so every call that reads it needs a signed-in user.
     */
    private val myUid: String
        get() = auth.currentUser?.uid ?: throw IllegalStateException("Not signed in")

    // region — read

    /** Live grants in both directions (sent and received), deduped by id. Any
     *  non-empty result turns the caregiver gate on. */
    fun observeMyGrants(): Flow<List<Grant>> =
        combine(grantsWhere("fromUid", myUid), grantsWhere("toUid", myUid)) { asGranter, asGrantee ->
            (asGranter + asGrantee).distinctBy { it.id }
                .also { if (it.isNotEmpty()) gate.enable() }
        }

    private fun grantsWhere(field: String, value: String): Flow<List<Grant>> = callbackFlow {
        val registration = firestore.collection("grants")
            .whereEqualTo(field, value)
            .addSnapshotListener { snapshot, error ->
                if (error != null) {
                    // A listener error is sent as an empty list rather than closing the flow, so
                    // combine keeps emitting and the other direction's grants stay visible.
                    trySend(emptyList())
                    return@addSnapshotListener
                }
                trySend(snapshot?.documents?.mapNotNull { it.toGrant() } ?: emptyList())
            }
        // Removes the Firestore listener when the collector cancels, so no listener outlives its
        // flow.
        awaitClose { registration.remove() }
    }

    /** Resolve a handle to its uid via `usernames/{handle}`. Null when the document
     *  has no `uid`. */
    suspend fun resolveUsername(handle: String): String? =
        firestore.document("usernames/${handle.trim().lowercase()}")
            .get().await().getString("uid")

    // endregion

    // region — mutate

    /** Request a pairing. The id is `{myUid}__{toUid}`, so a repeated request
     *  overwrites the earlier document. */
    suspend fun sendRequest(toUid: String): Result<Unit> = runCatching {
        // Read once so the id, fromUid and requestedBy all use the same uid; myUid throws when
        // signed out, which runCatching turns into a failed Result.
        val me = myUid
        require(toUid != me) { "That's your own handle." }
        // The gate is turned on before the write, so it is on even if the write then fails.
        gate.enable()
        firestore.document("grants/${me}__$toUid").set(
            mapOf(
                "fromUid" to me,
                "toUid" to toUid,
                "requestedBy" to me,
                "status" to "pending",
                "revokeProposedBy" to null,
                "createdAt" to FieldValue.serverTimestamp(),
            ),
        ).await()
    }

    /** Accept a request — status becomes `active`. */
    suspend fun accept(id: String): Result<Unit> {
        // Enabled before the update, matching sendRequest.
        gate.enable()
        return mutate(id, "status", "active", "acceptedAt", FieldValue.serverTimestamp())
    }

    /** Decline a request addressed to me, or cancel one I sent — both `→ revoked`. */
    suspend fun declineOrCancel(id: String): Result<Unit> =
        mutate(id, "status", "revoked", "revokedAt", FieldValue.serverTimestamp())

    /** Propose revoking the grant — status becomes `revokePending`. */
    suspend fun proposeRevoke(id: String): Result<Unit> =
        mutate(id, "status", "revokePending", "revokeProposedBy", myUid)

    /** Co-sign a proposed revoke — status becomes `revoked`. */
    suspend fun coSignRevoke(id: String): Result<Unit> =
        mutate(id, "status", "revoked", "revokedAt", FieldValue.serverTimestamp())

    /** Withdraw a proposed revoke — status back to `active`. */
    suspend fun withdrawRevoke(id: String): Result<Unit> =
        mutate(id, "status", "active", "revokeProposedBy", null)

    private suspend fun mutate(
        id: String,
        field: String,
        value: Any?,
        vararg more: Any?,
    ): Result<Unit> = runCatching {
        // The vararg is spread so extra field/value pairs follow the first pair, e.g. ("status",
        // "active", "acceptedAt", ts) writes two fields in one update. update fails if the
        // document does not exist, and that failure becomes a failed Result.
        firestore.document("grants/$id").update(field, value, *more).await()
    }

    // endregion

    private fun DocumentSnapshot.toGrant(): Grant? {
        // Documents missing either uid are dropped by mapNotNull instead of failing the whole
        // snapshot.
        val from = getString("fromUid") ?: return null
        val to = getString("toUid") ?: return null
        return Grant(
            id = id,
            fromUid = from,
            toUid = to,
            status = GrantStatus.from(getString("status")),
            requestedBy = getString("requestedBy") ?: from,
            revokeProposedBy = getString("revokeProposedBy"),
        )
    }
}
