/*
 * Offers three end conditions: none, a dose count, or a date.
 */
package com.syronia.medicineshots.ui.nagger

enum class EndMode {
    NEVER,
    AFTER_DOSES,
    ON_DATE
}
