/*
 * Bundles the four lists into RowSources unchanged. It is suspend only by declaration and does no
 * suspending work itself.
 */
package com.syronia.medicineshots.ui.home

import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.Nag
import com.syronia.medicineshots.domain.model.Nagger

internal suspend fun combineRowSources(naggers: List<Nagger>, otherNaggers: List<Nagger>, medicines: List<Medicine>, nags: List<Nag>): RowSources {
    return RowSources(naggers, otherNaggers, medicines, nags)
}
