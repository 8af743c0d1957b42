/*
 * Holds sync constants; MIRROR_JITTER_MS is 90,000 ms, that is, 90 seconds.
 */
package com.syronia.medicineshots.sync

internal const val MIRROR_JITTER_MS = 90_000L

const val NAG_SHARD_COUNT = 10
