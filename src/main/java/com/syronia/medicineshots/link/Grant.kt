package com.syronia.medicineshots.link

/**
 * Grant record between [fromUid] and [toUid], with its workflow [status] and
 * the [requestedBy]/[revokeProposedBy] actor fields.
 */
data class Grant(
    val id: String,
    val fromUid: String,
    val toUid: String,
    val status: GrantStatus,
    val requestedBy: String,
    val revokeProposedBy: String?,
)
