package com.syronia.medicineshots.ui.nagger

/** Which picker of the nagger form is meant. */
private enum class NaggerPicker { TARGET, MEDICINE }
