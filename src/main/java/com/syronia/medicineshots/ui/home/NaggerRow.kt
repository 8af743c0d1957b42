package com.syronia.medicineshots.ui.home

import com.syronia.medicineshots.domain.model.MedicineType
import com.syronia.medicineshots.domain.model.Nagger

import kotlin.time.Instant

/**
 * Controls derive from relation alone: a FOR_OTHER row is controllable but cannot be tested, a
 * FROM_OTHER row allows neither, and only SELF allows both. Rows built without decay data show
 * zero missed and not done.
 */
data class NaggerRow(
    val nagger: Nagger,
    val medicineName: String,
    val medicineType: MedicineType,
    val quantityRemaining: Int,
    val nextFire: Instant?,
    val relation: NaggerRelation,
    /** Display name of the other party, if any. */
    val counterpartName: String?,
    // Decay indicator + completion.
    /** Count of missed occurrences. */
    val missedCount: Int = 0,
    /** Whether the nagger's schedule has no dose left. */
    val done: Boolean = false,
) {
    /** False for [NaggerRelation.FROM_OTHER] rows. */
    val controllable: Boolean
        get() = relation != NaggerRelation.FROM_OTHER

    /** True only for [NaggerRelation.SELF] rows. */
    val canTest: Boolean
        get() = relation == NaggerRelation.SELF
}
