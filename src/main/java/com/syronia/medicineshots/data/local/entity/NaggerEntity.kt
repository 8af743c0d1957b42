package com.syronia.medicineshots.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Indexed by medicineId, targetAccount and createdBy so naggers can be listed per medicine, per
 * recipient or per creator.
 */
@Entity(
    indices = [Index("medicineId"), Index("targetAccount"), Index("createdBy")],
)
/**
 * quantityRemaining of 0 means tracking is off, so a count that reaches zero reads the same as
 * unset. Each fire consumes doseAmount units. warningLeadMinutes only matters when warningShot is
 * true.
 */
data class NaggerEntity(
    @PrimaryKey val id: String,
    val medicineId: String,
    /** User who created/owns the nagger (may differ from targetAccount for prescriber-created naggers). */
    val createdBy: String,
    val targetAccount: String,
    /** Serialized [com.syronia.medicineshots.domain.model.Schedule] as JSON. */
    val scheduleJson: String,
    /** Human-readable dose instruction, e.g. "Take 500mg with food after breakfast". */
    val doseInstruction: String,
    /** How many units remain until refill is needed (0 = unset / not tracking). */
    val quantityRemaining: Int = 0,
    /** Units consumed per scheduled fire (default 1). */
    val doseAmount: Int = 1,
    /** When true, a warning notification is posted before every scheduled fire. */
    val warningShot: Boolean = false,
    /** Minutes before the scheduled time to post the warning notification (0 = at fire time). */
    val warningLeadMinutes: Int = 15,
    val active: Boolean,
    val createdAtEpochMs: Long,
)
