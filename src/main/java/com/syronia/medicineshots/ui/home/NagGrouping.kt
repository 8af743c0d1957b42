/*
 * Allows a plain iterable of nags to be grouped by each nag's naggerId with the standard Grouping
 * aggregation functions.
 */
package com.syronia.medicineshots.ui.home

import com.syronia.medicineshots.domain.model.Nag
import com.syronia.medicineshots.domain.model.NaggerId

import kotlin.collections.Grouping

private class NagGrouping(
    private val source: Iterable<Nag>,
) : Grouping<Nag, NaggerId> {
    override fun sourceIterator(): Iterator<Nag> {
        // Returns a fresh iterator on every call, so the grouping can be aggregated repeatedly if
        // the source supports it.
        return source.iterator()
    }

    override fun keyOf(element: Nag): NaggerId {
        return element.naggerId
    }
}
