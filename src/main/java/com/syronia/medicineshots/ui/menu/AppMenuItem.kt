/*
 * Pairs an emoji and label for display with the action run on tap.
 */
package com.syronia.medicineshots.ui.menu

data class AppMenuItem(
    val emoji: String,
    val label: String,
    val onClick: () -> Unit
)
