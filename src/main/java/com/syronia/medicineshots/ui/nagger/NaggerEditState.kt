/*
 * Holds the nagger form's field values and derives display labels and a save check from them.
 * Lookups match selectedTargetUid against each target's uid and selectedMedicineId against each
 * medicine's id value, and fall back to fixed defaults when nothing matches. Numeric fields stay
 * as text and are parsed only when canSave is read.
 */
package com.syronia.medicineshots.ui.nagger

import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.MedicineType
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime

/**
 * Form fields for configuring medicine nagging.
 */
data class NaggerEditState(
    // Who can be nagged: the user themself or another person.
    val targets: List<TargetOption> = emptyList(),
    // Selected target's uid; null means self.
    val selectedTargetUid: String? = null,
    val medicines: List<Medicine> = emptyList(),
    // Selected medicine's id value; null until one is chosen.
    val selectedMedicineId: String? = null,
    val quantity: String = "",
    val doseAmount: String = "1",
    val doseInstruction: String = "",
    val warningShot: Boolean = false,
    val warningLead: Int = 15,
    val times: List<LocalTime> = listOf(LocalTime(8, 0)),
    val mode: RecurrenceMode = RecurrenceMode.DAILY,
    val everyNDays: String = "2",
    val weekdays: Set<DayOfWeek> = emptySet(),
    val endMode: EndMode = EndMode.NEVER,
    val stopAfter: String = "",
    val endDate: LocalDate? = null,
    val isEdit: Boolean = false,
) {
    /**
     * A target uid is never null, so a null selection never matches and the name falls back to
     * "Myself".
     */
    val selectedTargetName: String
        get() = targets.firstOrNull { it.uid == selectedTargetUid }?.name ?: "Myself"
    /**
     * If no target matches, this counts as self, so an empty target list also reads as self.
     */
    val targetIsSelf: Boolean
        get() = targets.firstOrNull { it.uid == selectedTargetUid }?.isSelf ?: true
    val hasMedicines: Boolean
        get() = medicines.isNotEmpty()
    val selectedMedicineName: String
        get() = medicines.firstOrNull { it.id.value == selectedMedicineId }?.name ?: "Choose medicine"

    // The selected medicine's form; capsule when none is selected.
    val selectedMedicineType: MedicineType
        get() = medicines.firstOrNull { it.id.value == selectedMedicineId }?.type ?: MedicineType.CAPSULE

    /**
     * Quantity may be 0, but text that won't parse becomes -1 and fails. Dose, interval and stop
     * count need at least 1, and text that won't parse counts as 0. The weekday, interval and end
     * checks apply only in their own mode, so DAILY with no weekdays still passes.
     */
    val canSave: Boolean
        get() = selectedMedicineId != null &&
            (quantity.toIntOrNull() ?: -1) >= 0 &&
            (doseAmount.toIntOrNull() ?: 0) >= 1 &&
            times.isNotEmpty() &&
            (mode != RecurrenceMode.WEEKDAYS || weekdays.isNotEmpty()) &&
            (mode != RecurrenceMode.EVERY_N_DAYS || (everyNDays.toIntOrNull() ?: 0) >= 1) &&
            (endMode != EndMode.AFTER_DOSES || (stopAfter.toIntOrNull() ?: 0) >= 1) &&
            (endMode != EndMode.ON_DATE || endDate != null)
}
