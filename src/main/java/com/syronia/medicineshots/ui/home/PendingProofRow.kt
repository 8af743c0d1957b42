package com.syronia.medicineshots.ui.home

/** Proof awaiting review. */
data class PendingProofRow(
    val nagId: String,
    val medicineName: String,
    val fromName: String,
    val proofUrl: String,
)
