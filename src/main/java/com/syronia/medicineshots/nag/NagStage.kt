package com.syronia.medicineshots.nag

/** The two steps of the nag screen: the alert, then (for another's dose) the proof capture. */
enum class NagStage { ALERT, CAPTURE }
