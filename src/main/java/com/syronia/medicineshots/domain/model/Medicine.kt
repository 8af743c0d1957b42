/*
 * An immutable record of one medicine and the account that owns it. Optional details default to
 * null or an empty composition list, and the type defaults to CAPSULE.
 */
package com.syronia.medicineshots.domain.model

data class Medicine(
    val id: MedicineId,
    val ownerAccount: AccountId,
    val createdBy: AccountId,
    val name: String,
    val strength: String,
    val baselinePhotoRef: String? = null,
    val type: MedicineType = MedicineType.CAPSULE,
    val composition: List<String> = emptyList(),
    val prescribedBy: String? = null,
    val notes: String? = null,
)
