package com.syronia.medicineshots.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * Room entity keyed by id; indexes on ownerAccount, prescribedBy and createdBy keep lookups by
 * owner, prescriber or creator from scanning the table. createdBy defaults to an empty string
 * rather than null.
 */
@Entity(indices = [Index("ownerAccount"), Index("prescribedBy"), Index("createdBy")])
data class MedicineEntity(
    @PrimaryKey val id: String,
    val ownerAccount: String,
    val createdBy: String = "",
    val name: String,
    val strength: String,
    /** URI or id of the baseline reference image (optional). */
    val baselinePhotoRef: String?,
    val type: String = "CAPSULE",
    /** JSON-serialized List<String>. Empty array = single-ingredient or not provided. */
    val compositionJson: String = "[]",
    /** User ID of the prescribing doctor, if any. */
    val prescribedBy: String? = null,
    val notes: String? = null,
)
