/*
 * Serializable copy of a nagger's settings for backup, with its schedule held as a JSON string and
 * creation time in epoch milliseconds.
 */
package com.syronia.medicineshots.data.backup

import kotlinx.serialization.Serializable

@Serializable
data class BackupNagger(
    val id: String,
    val medicineId: String,
    val scheduleJson: String,
    val doseInstruction: String,
    val quantityRemaining: Int,
    val doseAmount: Int,
    val warningShot: Boolean,
    val warningLeadMinutes: Int,
    val active: Boolean,
    val createdAtEpochMs: Long,
)
