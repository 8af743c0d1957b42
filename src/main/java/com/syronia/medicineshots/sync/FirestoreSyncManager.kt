package com.syronia.medicineshots.sync

import com.syronia.medicineshots.core.CaregiverGate
import com.syronia.medicineshots.data.local.entity.MedicineEntity
import com.syronia.medicineshots.data.local.entity.NaggerEntity
import com.syronia.medicineshots.data.mapper.toDomain
import com.syronia.medicineshots.data.mapper.toEntity
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.EndCondition
import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.NagId
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.repository.MedicineRepository
import com.syronia.medicineshots.domain.repository.NagRepository
import com.syronia.medicineshots.domain.repository.NaggerRepository
import com.syronia.medicineshots.lockdown.LockdownManager
import com.syronia.medicineshots.nag.NaggerScheduler
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.SetOptions
import com.google.firebase.messaging.FirebaseMessaging
import java.util.Date
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.tasks.await
import kotlinx.datetime.DateTimeUnit
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.plus

/**
 * Remote awareness via Cloud Firestore, active while Caregiver Mode is on and a user is signed in.
 *
 *  - stores an FCM token on the user doc,
 *  - runs *realtime listeners* on my `releaseRequests/{me}` doc (auto-unlock on approval) and on the
 *    medicines and naggers that involve me, mirroring them into local state,
 *  - mirrors firing nags to `nags/{nagId}` and publishes / pauses / deletes naggers and medicines remotely.
 */
@Singleton
class FirestoreSyncManager @Inject constructor(
    internal val firestore: FirebaseFirestore,
    private val auth: FirebaseAuth,
    private val messaging: FirebaseMessaging,
    private val medicineRepo: MedicineRepository,
    internal val naggerRepo: NaggerRepository,
    private val nagRepo: NagRepository,
    private val scheduler: NaggerScheduler,
    private val lockdown: LockdownManager,
    private val gate: CaregiverGate,
) {
    // Listeners we own — swapped as a set only when the signed-in uid/enabled state changes, so the
    // FCM token isn't rewritten on every re-evaluation.
    private var attachedUid: String? = null
    /**
     * SupervisorJob keeps one failed reconcile or delete from cancelling the other coroutines on
     * this scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val registrations = mutableListOf<ListenerRegistration>()
    private val reconciling = Mutex()

    /** Applies snapshots one at a time, in the order they arrive, so an older one can't undo a newer one. */
    private fun inOrder(block: suspend () -> Unit) {
        scope.launch(start = CoroutineStart.UNDISPATCHED) { reconciling.withLock { block() } }
    }

    /**
     * Wires the manager to Firebase's auth state and to Caregiver Mode. Listeners are only reattached
     * on a *uid transition*.
     */
    fun start() {
        // The listener is never removed, so start is meant to run once per manager.
        auth.addAuthStateListener { reevaluate() }
        // Caregiver Mode can be toggled at runtime — re-evaluate when it flips too.
        scope.launch { gate.enabled.collect { reevaluate() } }
    }

    /**
     * Auth callbacks and the gate collector on the IO scope can both call this; the lock keeps
     * attachedUid and registrations consistent.
     */
    @Synchronized
    internal fun reevaluate() {
        val uid = auth.currentUser?.uid?.takeIf { gate.isEnabled() } // Caregiver Mode off ⇒ no remote sync
        // Both "signed out" and "Caregiver Mode off" map to null, so toggling either way between
        // them is a no-op; only a real change of effective uid swaps listeners.
        if (uid == attachedUid) return // same account — keep listeners
        // Old listeners are removed before the new uid is recorded, so snapshots for the previous
        // account stop before any for the next one attach.
        detach()
        attachedUid = uid
        if (uid != null) attach(uid)
    }

    private fun detach() {
        // Removing each registration stops its snapshot callbacks; the list is cleared so a later
        // attach starts empty.
        registrations.forEach { it.remove() }
        registrations.clear()
    }

    private fun attach(uid: String) {
        // Register my device token so the server can deliver pushes to me.
        messaging.token.addOnSuccessListener { token ->
            firestore.document("users/$uid").set(mapOf("fcmTokens" to mapOf(token to true)), com.google.firebase.firestore.SetOptions.merge())
        }

        // Auto-unlock on approval of my release request.
        registrations += firestore.document("releaseRequests/$uid").addSnapshotListener { snap, err ->
            if (err != null || snap == null || !snap.exists()) return@addSnapshotListener
            // Any status other than "approved" is ignored, so a pending or denied request leaves
            // lockdown as it is.
            if (snap.getString("status") == "approved") {
                // Release runs before the delete; if the delete fails, the doc stays "approved"
                // and a later snapshot would call release again.
                lockdown.release()
                // clear the reusable request so no stale "approved" lingers
                scope.launch { runCatching { firestore.document("releaseRequests/$uid").delete().await() } }
            }
        }

        // Cross-device reconcile: Firestore is the source of truth, mirrored into local state.
        val me = AccountId(uid)
        // Medicines owned by this account, and medicines this account created for others.
        registrations += firestore.collection("medicines").whereEqualTo("ownerUid", uid)
            .addSnapshotListener { s, err -> if (err == null && s != null) inOrder { reconcileSyncedMedicines(me, s.documents) } }
        registrations += firestore.collection("medicines").whereEqualTo("createdByUid", uid)
            .addSnapshotListener { s, err ->
                if (err == null && s != null) inOrder {
                    for (doc in s.documents) if (doc.getString("ownerUid") != uid) upsertMedicine(doc)
                }
            }
        // Naggers addressed to this account, and naggers this account created for others.
        registrations += firestore.collection("naggers").whereEqualTo("targetUid", uid)
            .addSnapshotListener { s, err -> if (err == null && s != null) inOrder { reconcileIncoming(me, s.documents) } }
        registrations += firestore.collection("naggers").whereEqualTo("createdByUid", uid)
            .addSnapshotListener { s, err ->
                if (err == null && s != null) inOrder {
                    for (doc in s.documents) {
                        if (doc.getString("targetUid") == uid) continue
                        naggerFromDoc(doc)?.let { naggerRepo.upsert(it) }
                    }
                }
            }
    }

    /**
     * Mirrors naggers addressed to me that another account created: drops local ones that no longer
     * exist remotely, upserts the rest and reschedules them (re-arming when the schedule changed).
     */
    internal suspend fun reconcileIncoming(me: AccountId, docs: List<DocumentSnapshot>) {
        val incoming = docs.mapNotNull { doc ->
            val creator = doc.getString("createdByUid")
            if (creator == null || creator == me.value) null else naggerFromDoc(doc)
        }
        val incomingIds = incoming.map { it.id.value }.toSet()
        // Takes one snapshot of local state rather than observing, so the deletion pass runs once
        // per remote snapshot.
        naggerRepo.observeForTarget(me).first()
            .filter { it.createdBy != me && it.id.value !in incomingIds }
            .forEach {
                scheduler.cancelFor(it.id)
                naggerRepo.delete(it.id)
            }
        for (nagger in incoming) {
            val previous = naggerRepo.get(nagger.id)
            // A nagger seen for the first time has no previous value and counts as unchanged; only
            // an edit of an existing schedule forces a cancel before rescheduling.
            val scheduleChanged = previous != null && previous.schedule != nagger.schedule
            naggerRepo.upsert(nagger)
            if (nagger.active) {
                // Cancelling first drops the alarm armed for the old schedule; without it
                // scheduleNext could keep the stale time.
                if (scheduleChanged) scheduler.cancelFor(nagger.id)
                scheduler.scheduleNext(nagger.id)
            } else {
                scheduler.cancelFor(nagger.id)
            }
        }
    }

    /**
     * Medicines owned by me: removes local copies created by someone else that no longer exist
     * remotely, then upserts every remote doc.
     */
    internal suspend fun reconcileSyncedMedicines(me: AccountId, docs: List<DocumentSnapshot>) {
        val remoteIds = docs.map { it.id }.toSet()
        medicineRepo.observeAll(me).first()
            .filter { it.createdBy != me && it.id.value !in remoteIds }
            .forEach { medicineRepo.delete(it.id) }
        docs.forEach { upsertMedicine(it) }
    }

    /** Publishes a nagger (and its medicine, if given) created for another account. */
    suspend fun pushLovedOneNagger(nagger: Nagger, medicine: Medicine?): Result<Unit> = runCatching {
        if (medicine != null) {
            // The medicine is written first, so when its write fails the nagger that refers to it
            // is never published.
            firestore.document("medicines/${medicine.id.value}").set(toFirestore(medicine, nagger.createdBy.value)).await()
        }
        firestore.document("naggers/${nagger.id.value}").set(toFirestore(nagger)).await()
    }

    /**
     * Mirrors a nag that FIRED on the target's device to `nags/{nagId}`. No `targetConfirmedAt` is
     * written. Best-effort: swallows network failure (local delivery never depends on it).
     */
    suspend fun mirrorFiringNag(nagId: NagId) {
        // A missing nag or nagger ends the mirror silently.
        val nag = nagRepo.get(nagId) ?: return
        val nagger = naggerRepo.get(nag.naggerId) ?: return
        // A nagger whose creator is also the nag's target has no caregiver to inform.
        if (nagger.createdBy == nag.targetAccount) return // self-owned — nothing to mirror for a caregiver
        // Delay the mirror write by a random 0–90s so the mirrored record doesn't carry the exact
        // wall-clock the reminder fired at; the local reminder already fired on time.
        kotlinx.coroutines.delay(Random.nextLong(0, MIRROR_JITTER_MS))
        // Re-reads the nag after the random delay, because its state may have changed while
        // waiting; a stale FIRING snapshot must not be mirrored.
        val live = nagRepo.get(nagId) ?: return
        // Only a nag still FIRING is written, so a nag confirmed or cancelled during the delay
        // leaves no remote record.
        if (live.state != NagState.FIRING) return // already handed off / lapsed / cancelled while delayed
        // Network errors are dropped; the caller never sees a failure from this mirror.
        runCatching {
            firestore.document("nags/${live.id.value}").set(
                mapOf(
                    "naggerId" to live.naggerId.value,
                    "createdByUid" to nagger.createdBy.value,
                    "targetUid" to live.targetAccount.value,
                    "state" to "FIRING",
                    // Picks one of 10 shards so readers can split their query.
                    "shard" to Random.nextInt(NAG_SHARD_COUNT),
                    "scheduledFor" to Timestamp(Date(live.scheduledFor.toEpochMilliseconds())),
                    // Pin to the moment it fired; fall back to the current time if it's unknown.
                    "firedAt" to (live.firedAt?.let { Timestamp(Date(it.toEpochMilliseconds())) } ?: Timestamp.now()),
                ),
                SetOptions.merge(),
            ).await()
        }
    }

    /**
     * Cross-device pause: writes `naggers/{id}.active`, then applies it locally only once the remote
     * write succeeded.
     */
    suspend fun setRemoteActive(id: NaggerId, active: Boolean): Result<Unit> = runCatching {
        // update fails when the doc doesn't exist, so a nagger never published can't be paused
        // through this path.
        firestore.document("naggers/${id.value}").update("active", active).await() // throws → local update never runs
        naggerRepo.setActive(id, active)
    }

    /** Cross-device delete: removes the remote doc (best-effort), then the local nagger state. */
    suspend fun deleteRemoteNagger(id: NaggerId): Result<Unit> = runCatching {
        // The inner runCatching swallows remote failure, so the local delete always runs; compare
        // deleteRemoteMedicine, where a remote failure aborts the local delete.
        runCatching { firestore.document("naggers/${id.value}").delete().await() } // best-effort cross-device propagation
        naggerRepo.delete(id)
    }

    /** Deletes a medicine remotely, then locally. */
    suspend fun deleteRemoteMedicine(id: MedicineId): Result<Unit> = runCatching {
        // A failed remote delete throws here, so the local medicine is kept and the failure is
        // returned in the Result.
        firestore.document("medicines/${id.value}").delete().await() // the other paired device drops it via reconcile
        medicineRepo.delete(id)
    }

    // region cross-device reconcile (local-first, Firestore as source of truth)

    /** Stores a medicine from its Firestore doc locally; docs without an owner are ignored. */
    internal suspend fun upsertMedicine(doc: DocumentSnapshot) {
        // ownerUid is required; other missing text fields fall back to defaults such as "" for
        // name and "[]" for compositionJson.
        val ownerUid = doc.getString("ownerUid") ?: return
        val entity = MedicineEntity(
            id = doc.id,
            ownerAccount = ownerUid,
            createdBy = doc.getString("createdByUid") ?: ownerUid,
            name = doc.getString("name") ?: "",
            strength = doc.getString("strength") ?: "",
            baselinePhotoRef = doc.getString("baselinePhotoPath"),
            type = doc.getString("type") ?: "CAPSULE",
            compositionJson = doc.getString("compositionJson") ?: "[]",
            prescribedBy = doc.getString("prescribedBy"),
            notes = doc.getString("notes"),
        )
        medicineRepo.upsert(entity.toDomain())
    }

    /** Rebuilds a domain [Nagger] from its Firestore doc (the counterpart to [toFirestore]), or null if malformed. */
    internal fun naggerFromDoc(doc: DocumentSnapshot): Nagger? {
        // The four identity and schedule fields are required and return null when absent; the rest
        // default, e.g. doseAmount 1, warningLeadMinutes 15, active true.
        val entity = NaggerEntity(
            id = doc.id,
            medicineId = doc.getString("medicineId") ?: return null,
            createdBy = doc.getString("createdByUid") ?: return null,
            targetAccount = doc.getString("targetUid") ?: return null,
            scheduleJson = doc.getString("scheduleJson") ?: return null,
            doseInstruction = doc.getString("doseInstruction") ?: "",
            quantityRemaining = doc.getLong("quantityRemaining")?.toInt() ?: 0,
            doseAmount = doc.getLong("doseAmount")?.toInt() ?: 1,
            warningShot = doc.getBoolean("warningShot") ?: false,
            warningLeadMinutes = doc.getLong("warningLeadMinutes")?.toInt() ?: 15,
            active = doc.getBoolean("active") ?: true,
            createdAtEpochMs = doc.getLong("createdAtEpochMs") ?: 0L,
        )
        // Conversion failures, such as unparseable scheduleJson, yield null, so callers skip the
        // doc instead of crashing the listener.
        return runCatching { entity.toDomain() }.getOrNull()
    }

    // endregion cross-device reconcile

    // region Firestore (de)serialization — Firebase boundary, so primitive maps are fine

    /** Publish a med (prescriber/notes included). */
    private fun toFirestore(medicine: Medicine, createdByUid: String = medicine.createdBy.value): Map<String, Any?> {
        val e = medicine.toEntity()
        return mapOf(
            "ownerUid" to medicine.ownerAccount.value,
            "createdByUid" to createdByUid,
            "name" to medicine.name,
            "strength" to medicine.strength,
            "baselinePhotoPath" to medicine.baselinePhotoRef,
            "type" to medicine.type.name,
            "compositionJson" to e.compositionJson,
            "prescribedBy" to medicine.prescribedBy,
            "notes" to medicine.notes,
            "createdAt" to FieldValue.serverTimestamp(),
        )
    }

    private fun toFirestore(nagger: Nagger): Map<String, Any?> {
        val e = nagger.toEntity()
        val rule = nagger.schedule.end
        val endMode = when (rule) {
            is EndCondition.Never -> "NEVER"
            is EndCondition.AfterOccurrences -> "AFTER_DOSES"
            is EndCondition.OnDate -> "ON_DATE"
        }
        // endCount is null for every mode except AFTER_DOSES.
        val endCount = (rule as? EndCondition.AfterOccurrences)?.count
        // The OnDate horizon, stored as epoch-ms at the start of the day after the end date in the
        // schedule's zone; best-effort.
        val endDateMs = (rule as? EndCondition.OnDate)?.let {
            // For an end date of the 10th, this stores midnight starting the 11th in the schedule
            // zone, so the whole 10th is included. An unknown zone id makes this null rather than
            // failing the publish.
            runCatching { it.date.plus(1, DateTimeUnit.DAY).atStartOfDayIn(TimeZone.of(nagger.schedule.zone)).toEpochMilliseconds() }.getOrNull()
        }
        return mapOf(
            "createdByUid" to nagger.createdBy.value,
            "targetUid" to nagger.targetAccount.value,
            "medicineId" to nagger.medicineId.value,
            "scheduleJson" to e.scheduleJson,
            // Only doseInstruction is published — NOT audit-only fields (lastRefilledAt / lastRefillQuantity /
            // pausedAt).
            "doseInstruction" to nagger.doseInstruction,
            "quantityRemaining" to nagger.quantityRemaining,
            "doseAmount" to nagger.doseAmount,
            "warningShot" to nagger.warningShot,
            "warningLeadMinutes" to nagger.warningLeadMinutes,
            "active" to nagger.active,
            "controlLocked" to (nagger.createdBy != nagger.targetAccount),
            // End condition + creation time.
            "endMode" to endMode,
            "endCount" to endCount,
            "endDateMs" to endDateMs,
            "createdAtEpochMs" to e.createdAtEpochMs,
            "createdAt" to FieldValue.serverTimestamp(),
        )
    }

    // endregion
}
