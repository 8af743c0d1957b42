/*
 * Wraps a medicine's String id so it cannot be passed where another id type is expected.
 */
package com.syronia.medicineshots.domain.model

@JvmInline
value class MedicineId(val value: String)
