package com.syronia.medicineshots.ui.home

/** Drives which controls a row may show. */
enum class NaggerRelation {
    /** Your own nagger. */
    SELF,
    /** A nagger you set for someone else: controllable. */
    FOR_OTHER,
    /** A nagger someone else set for you: report-only. */
    FROM_OTHER,
}
