package com.syronia.medicineshots.nag

/**
 * Everything the nag (take-medicine) screen needs to render. Loaded asynchronously;
 * starts empty with [loaded] = false until [NagViewModel.start] populates it.
 */
data class NagUiState(
    val medicineName: String = "your medicine",
    val strength: String = "",
    val doseInstruction: String = "",
    val tabletsRemaining: Int? = null,
    val isSelf: Boolean = false,
    val loaded: Boolean = false,
)
