package com.syronia.medicineshots.proof

/** A nag awaiting the creator's review of its proof photo at [proofUrl]. */
data class PendingProof(
    val nagId: String,
    val naggerId: String,
    val targetUid: String,
    val proofUrl: String,
)
