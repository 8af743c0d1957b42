/*
 * Wraps a nag's String id so it cannot be confused with other ids.
 */
package com.syronia.medicineshots.domain.model

@JvmInline
value class NagId(val value: String)
