package com.syronia.medicineshots.domain.model

/** Unique identifier for a Nagger. */
@JvmInline
value class NaggerId(val value: String)
