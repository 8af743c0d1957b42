package com.syronia.medicineshots.ui.home

/** A row in the missed backlog on Home. */
data class MissedBacklogRow(
    val nagId: String,
    val medicineName: String,
    val whoName: String,
)
