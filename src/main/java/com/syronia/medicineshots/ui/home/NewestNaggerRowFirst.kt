package com.syronia.medicineshots.ui.home

import kotlin.comparisons.compareValues

private class NewestNaggerRowFirst : Comparator<NaggerRow> {
    override fun compare(o1: NaggerRow, o2: NaggerRow): Int {
        // Arguments are swapped so later createdAt sorts first.
        return compareValues(o2.nagger.createdAt, o1.nagger.createdAt)
    }
}
