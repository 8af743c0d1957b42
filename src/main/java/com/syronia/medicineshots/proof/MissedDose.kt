package com.syronia.medicineshots.proof

/** A MISSED nag of the creator's that has not been cleared yet. */
data class MissedDose(
    val nagId: String,
    val naggerId: String,
    val targetUid: String,
    val scheduledForMillis: Long,
)
