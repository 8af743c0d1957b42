/*
 * Pairs a uid with a name as one immutable value.
 */
package com.syronia.medicineshots.ui.account

data class IncomingDeletion(
    val uid: String,
    val name: String,
)
