/*
 * Immutable add state: a busy flag and an optional message flagged as error or not.
 */
package com.syronia.medicineshots.ui.link

data class AddState(
    val busy: Boolean = false,
    val message: String? = null,
    val isError: Boolean = false,
)
