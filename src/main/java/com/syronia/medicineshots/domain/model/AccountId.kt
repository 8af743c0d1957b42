/*
 * Gives account identifiers their own type over a plain String, which is stored unboxed where
 * possible.
 */
package com.syronia.medicineshots.domain.model

@JvmInline
value class AccountId(val value: String)
