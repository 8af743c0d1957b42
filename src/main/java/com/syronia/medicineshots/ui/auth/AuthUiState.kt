/*
 * Immutable sign-in screen state; defaults mean idle, no error, entering a phone number.
 */
package com.syronia.medicineshots.ui.auth

data class AuthUiState(
    val busy: Boolean = false,
    val error: String? = null,
    val phoneStep: PhoneStep = PhoneStep.EnterNumber,
    val verificationId: String? = null,
)
