package com.syronia.medicineshots.lockdown

/**
 * A release request made by [requestedBy] for [uid]. [coSignedBy] is set once someone has co-signed it.
 */
data class ReleaseRequest(
    val uid: String,
    val requestedBy: String,
    val status: String,
    val coSignedBy: String?,
)
