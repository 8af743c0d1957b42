package com.syronia.medicineshots.ui.nagger

/** A selectable person for a nagger: the user themself or another person. */
data class TargetOption(val uid: String, val name: String, val isSelf: Boolean)
