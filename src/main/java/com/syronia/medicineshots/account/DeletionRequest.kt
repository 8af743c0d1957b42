package com.syronia.medicineshots.account

/**
 * A deletion request made by [requestedBy] for account [uid]. [coSignedBy] is set once a partner
 * has co-signed it.
 */
data class DeletionRequest(
    val uid: String,
    val requestedBy: String,
    val status: String,
    val coSignedBy: String?,
)
