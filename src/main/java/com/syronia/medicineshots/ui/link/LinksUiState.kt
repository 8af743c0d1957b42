package com.syronia.medicineshots.ui.link

/** Link state, already bucketed into its sections. */
data class LinksUiState(
    val incomingRequests: List<LinkItem> = emptyList(),
    val outgoingRequests: List<LinkItem> = emptyList(),
    val peopleICanNag: List<LinkItem> = emptyList(),
    val peopleWhoCanNagMe: List<LinkItem> = emptyList(),
    /** Unlink requests I started that are still pending. */
    val unlinkPendingMine: List<LinkItem> = emptyList(),
    /** Unlink requests started by the other side that are still pending. */
    val unlinkPendingTheirs: List<LinkItem> = emptyList(),
    /** False until data has been loaded, so an empty list is not mistaken for an empty set. */
    val loaded: Boolean = false,
)
