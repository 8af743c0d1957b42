package com.syronia.medicineshots.ui.home

import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.Nag
import com.syronia.medicineshots.domain.model.Nagger

/** Raw inputs for building the display rows. */
data class RowSources(
    val forMe: List<Nagger>,
    val forOthers: List<Nagger>,
    val meds: List<Medicine>,
    val nags: List<Nag>,
)
