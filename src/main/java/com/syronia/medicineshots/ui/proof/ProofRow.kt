package com.syronia.medicineshots.ui.proof

/** A proof awaiting review: which medicine, who sent it, and where its photo is. */
data class ProofRow(
    val nagId: String,
    val medicineName: String,
    val uploader: String,
    val proofUrl: String,
)
