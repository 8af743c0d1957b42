package com.syronia.medicineshots.core

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.tasks.await

/**
 * Source of truth for the Pro tier, mirrored from a single flag:
 *
 *     Firestore document: entitlements/{userId}
 *     Field:              pro        (boolean)
 */
@Singleton
class EntitlementRepository @Inject constructor(
    private val auth: FirebaseAuth,
    private val firestore: FirebaseFirestore,
    private val gate: CaregiverGate,
) {
    /**
     * SupervisorJob keeps a failed child from cancelling the gate collector; this scope is never
     * cancelled.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    // Reports PRO only while the caregiver gate is on, a user is signed in and
    // the entitlement document says so; otherwise STANDARD.
    private val _tier = MutableStateFlow(Tier.STANDARD)
    val tier: StateFlow<Tier> = _tier.asStateFlow()

    private var reg: ListenerRegistration? = null

    /** Attaches the auth + gate listeners. */
    fun start() {
        // Calling start twice would add a second set of listeners.
        auth.addAuthStateListener { reevaluate() }
        // StateFlow replays its current value, so this runs reevaluate once immediately.
        scope.launch { gate.enabled.collect { reevaluate() } }
    }

    /**
     * Reattaches the Firestore listener against the current (uid, gateEnabled) pair.
     * Removes any prior listener first so we never double subscribe.
     */
    @Synchronized
    private fun reevaluate() {
        // Auth and gate callbacks can arrive on different threads; the lock keeps remove and
        // reattach as one step.
        reg?.remove()
        reg = null
        val uid = auth.currentUser?.uid
        if (uid == null || !gate.isEnabled()) {
            _tier.value = Tier.STANDARD
            return
        }
        // The listener stays attached until the next reevaluate, so later changes to the flag
        // update the tier live.
        reg = firestore.document("entitlements/$uid")
            .addSnapshotListener { snap, _ ->
                // A missing document, a missing field, an error or false all mean STANDARD.
                // Only an explicit true grants PRO.
                _tier.value = if (snap != null && snap.getBoolean("pro") == true) Tier.PRO else Tier.STANDARD
            }
    }

    /**
     * One-shot fetch of the current flag. If it is set, this also enables the
     * CaregiverGate and reports PRO. Any failure counts as not set. Returns the
     * resulting tier.
     */
    suspend fun refresh(): Tier {
        val uid = auth.currentUser?.uid ?: return Tier.STANDARD
        // runCatching turns network, permission and missing-document failures into false.
        val isPro = runCatching {
            firestore.document("entitlements/$uid").get().await()
                .getBoolean("pro") == true
        }.getOrDefault(false)
        // A false result never downgrades; the tier stays whatever the snapshot listener last set.
        if (isPro) {
            gate.enable()
            _tier.value = Tier.PRO
        }
        return _tier.value
    }
}
