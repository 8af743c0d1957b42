package com.syronia.medicineshots.domain.model

import kotlin.time.Instant

/**
 * A configured reminder for a medicine.
 *
 * `createdBy`/`targetAccount` drive control-locking:
 *  - equal → the account configured its own reminder
 *  - differ → another account configured it; the reminder is control-locked
 */
data class Nagger(
    val id: NaggerId,
    val medicineId: MedicineId,
    val createdBy: AccountId,
    val targetAccount: AccountId,
    val schedule: Schedule,
    val doseInstruction: String,                  // e.g. "0.5mg — 1/10/20 days"
    val quantityRemaining: Int = 0,
    val doseAmount: Int = 1,
    val warningShot: Boolean = false,             // pre-dose reminder
    val warningLeadMinutes: Int = 15,
    val active: Boolean = true,
    val createdAt: Instant,
) {
    /**
     * Recomputed on every read from the two account ids, so changing either field through copy()
     * changes the lock state. A reminder an account sets for itself is never locked.
     */
    val isControlLocked: Boolean get() = createdBy != targetAccount
}
