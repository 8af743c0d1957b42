package com.syronia.medicineshots.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.syronia.medicineshots.data.local.entity.NagEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface NagDao {
    @Upsert
    suspend fun upsert(entity: NagEntity)

    /**
     * Nags with equal scheduledForEpochMs come back in no guaranteed order.
     */
    @Query("SELECT * FROM nags WHERE targetScheduleId = :target ORDER BY scheduledForEpochMs")
    fun observeForTarget(target: String): Flow<List<NagEntity>>

    /** The latest nag occurrence for a given nagger. */
    @Query("SELECT * FROM nags WHERE naggerId = :naggerId ORDER BY occurrence DESC LIMIT 1")
    suspend fun latestForNagger(naggerId: String): NagEntity?

    @Query("UPDATE nags SET state = :state, resolvedAtEpochMs = :resolvedAt WHERE id = :id")
    suspend fun updateState(id: String, state: String, resolvedAt: Long?)

    /** How many occurrences of this nagger already exist. */
    @Query("SELECT COUNT(*) FROM nags WHERE naggerId = :naggerId")
    suspend fun occurrenceCount(naggerId: String): Int

    @Query("SELECT * FROM nags WHERE id = :id")
    suspend fun get(id: String): NagEntity?

    /**
     * Re-tag the self-created nags of other accounts onto [uid].
     * `ownerAccount = createdBy` limits it to nags an account created for itself.
     */
    @Query("UPDATE nags SET ownerAccount = :uid, createdBy = :uid " +
        "WHERE ownerAccount = createdBy AND ownerAccount != :uid")
    /**
     * Returns the number of nags re-tagged. Nags created for a different owner keep both fields.
     */
    suspend fun adoptSelfNags(uid: String): Int

    /** The latest nag occurrence for this nagger scheduled at or after [afterEpochMs], if any. */
    @Query("SELECT * FROM nags WHERE naggerId = :naggerId AND scheduledForEpochMs >= :afterEpochMs ORDER BY scheduledForEpochMs DESC LIMIT 1")
    suspend fun futureScheduledFor(naggerId: String, afterEpochMs: Long): NagEntity?
}
