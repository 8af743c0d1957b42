package com.syronia.medicineshots.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The composite index on targetAccount then state serves queries filtering by account and state; a
 * query on state alone cannot use it.
 */
@Entity(
    indices = [Index("naggerId"), Index(value = ["targetAccount", "state"])],
)
/**
 * One row per fire of a nagger; fired and resolved times stay null until those events occur.
 */
data class NagEntity(
    @PrimaryKey val id: String,
    val naggerId: String,
    val targetAccount: String,
    val scheduledForEpochMs: Long,
    /** NagState name: SCHEDULED, FIRING, CONFIRMED, MISSED, etc. */
    val state: String,
    /** URI or opaque ref to uploaded proof photo for this fire. */
    val proofRef: String?,
    val firedAtEpochMs: Long?,
    val resolvedAtEpochMs: Long?,
)
