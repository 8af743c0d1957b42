/*
 * Serializable backup root holding a version number, defaulting to 1, plus medicine and nagger
 * lists.
 */
package com.syronia.medicineshots.data.backup

import kotlinx.serialization.Serializable

@Serializable
data class BackupFile(
    val v: Int = 1,            // schema version
    val medicines: List<BackupMedicine> = emptyList(),
    val naggers: List<BackupNagger> = emptyList(),
)
