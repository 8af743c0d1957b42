/*
 * Serializable medicine record in a backup; type and compositionJson fall back to defaults when
 * absent from the JSON.
 */
package com.syronia.medicineshots.data.backup

import kotlinx.serialization.Serializable

@Serializable
data class BackupMedicine(
    val id: String,
    val name: String,
    val strength: String,
    val baselinePhotoRef: String? = null,
    val type: String = "CAPSULE",
    val compositionJson: String = "[]",
    val prescribedBy: String? = null,
    val notes: String? = null,
)
