/*
 * The two stages of phone sign-in: enter a number, then the received code.
 */
package com.syronia.medicineshots.ui.auth

enum class PhoneStep {
    EnterNumber,
    EnterCode,
}
