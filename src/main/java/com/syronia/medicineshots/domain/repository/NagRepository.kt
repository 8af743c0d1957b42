/*
 * Declares storage access for nags: a flow per target account, lookups and counts keyed by nagger,
 * state changes with an optional resolution time, and re-keying of the device-local copy.
 */
package com.syronia.medicineshots.domain.repository

import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.NagId
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.model.Nag
import com.syronia.medicineshots.domain.model.NagState
import kotlin.time.Instant
import kotlinx.coroutines.flow.Flow

interface NagRepository {
    fun observeForTarget(target: AccountId): Flow<List<Nag>>

    suspend fun upsert(nag: Nag)

    suspend fun get(id: NagId): Nag?

    suspend fun occurrenceCount(naggerId: NaggerId): Int

    /**
     * Returns at most one nag for the nagger scheduled after the given instant, or null if there
     * is none.
     */
    suspend fun futureScheduledFor(naggerId: NaggerId, after: Instant): Nag?

    suspend fun latestForNagger(naggerId: NaggerId): Nag?

    suspend fun updateState(id: NagId, state: NagState, resolvedAt: Instant?)

    suspend fun adoptSelf(uid: String)
}
