/*
 * An immutable reminder aimed at one account at a scheduled instant. It starts in SCHEDULED, and
 * its proof reference and fired and resolved times stay null until they are set.
 */
package com.syronia.medicineshots.domain.model

import kotlin.time.Instant

data class Nag(
    val id: NagId,
    val naggerId: NaggerId,
    val targetAccount: AccountId,
    val scheduledFor: Instant,
    val state: NagState = NagState.SCHEDULED,
    val proofRef: String? = null,
    val firedAt: Instant? = null,
    val resolvedAt: Instant? = null,
)
