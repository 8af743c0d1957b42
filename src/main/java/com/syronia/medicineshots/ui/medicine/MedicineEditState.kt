package com.syronia.medicineshots.ui.medicine

import com.syronia.medicineshots.domain.model.MedicineType

data class MedicineEditState(
    val name: String = "",
    val type: MedicineType = MedicineType.CAPSULE,
    val strength: String = "",
    val composition: List<String> = emptyList(),
    val prescribedBy: String = "",
    val notes: String = "",
    val optionalsExpanded: Boolean = false,
    val isEdit: Boolean = false,
    val locked: Boolean = false,
    val managedByOther: Boolean = false,
    val naggerCount: Int = 0,
) {
    /**
     * Save needs a non-blank name; whitespace-only names are rejected. A medicine managed by
     * another account keeps its name but its other fields can still be saved.
     */
    val canSave: Boolean get() = name.isNotBlank()
    /**
     * Deletion depends only on locked, so a managedByOther medicine can still be deleted when
     * unlocked.
     */
    val canDelete: Boolean get() = !locked
}
