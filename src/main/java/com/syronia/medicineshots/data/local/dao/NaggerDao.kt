/*
 * Declares the Room queries for the `naggers` table. Its adoptSelfNaggers matches rows by the same
 * createdBy = targetAccount condition that NagDao.adoptSelfNags uses to find nags, so nags must be
 * adopted before naggers.
 */
package com.syronia.medicineshots.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert

import com.syronia.medicineshots.data.local.entity.NaggerEntity

import kotlinx.coroutines.flow.Flow

@Dao
interface NaggerDao {
    @Upsert
    suspend fun upsert(entity: NaggerEntity)

    /**
     * Lists a target's naggers with the soonest nextFireAtEpochMs first.
     */
    @Query("SELECT * FROM naggers WHERE targetAccount = :target ORDER BY nextFireAtEpochMs ASC")
    fun observeForTarget(target: String): Flow<List<NaggerEntity>>

    @Query("SELECT * FROM naggers WHERE id = :id")
    suspend fun get(id: String): NaggerEntity?

    @Query("SELECT * FROM naggers WHERE id = :id")
    fun observe(id: String): Flow<NaggerEntity?>

    @Query("SELECT * FROM naggers WHERE active = 1")
    suspend fun allActive(): List<NaggerEntity>

    /**
     * Counts only active naggers of rule type PERIODIC or NO_RESPONSE for one medicine; other rule
     * types are never counted.
     */
    @Query(
        "SELECT COUNT(*) FROM naggers WHERE medicineId = :medicineId AND active = 1 " +
            "AND ruleType IN ('PERIODIC', 'NO_RESPONSE')",
    )
    suspend fun countActiveForMedicine(medicineId: String): Int

    /**
     * Counts the same rule types as above but includes inactive naggers.
     */
    @Query("SELECT COUNT(*) FROM naggers WHERE medicineId = :medicineId AND ruleType IN ('PERIODIC', 'NO_RESPONSE')")
    suspend fun countForMedicine(medicineId: String): Int

    /**
     * Room stores the Boolean as 1 or 0, which the `active = 1` filters above rely on.
     */
    @Query("UPDATE naggers SET active = :active WHERE id = :id")
    suspend fun setActive(
        id: String,
        active: Boolean,
    )

    /**
     * Rows the given account created for another target, newest first.
     */
    @Query("SELECT * FROM naggers WHERE createdBy = :creator AND targetAccount != :creator ORDER BY createdAtEpochMs DESC")
    fun observeCreatedForOthers(creator: String): Flow<List<NaggerEntity>>

    @Query("DELETE FROM naggers WHERE id = :id")
    suspend fun delete(id: String)

    /**
     * Adds delta but never goes below zero: quantity 3 with delta -5 becomes 0, not -2.
     */
    @Query(
        "UPDATE naggers SET medicineQuantity = MAX(0, medicineQuantity + :delta) WHERE id = :id",
    )
    suspend fun adjustQuantity(
        id: String,
        delta: Int,
    )

    @Query("SELECT * FROM naggers WHERE createdBy = :uid AND targetAccount = :uid")
    suspend fun allSelf(uid: String): List<NaggerEntity>

    /**
     * Moves synced self-owned naggers that still carry another account id over to [uid].
     * Returns the number of updated rows.
     */
    @Query(
        "UPDATE naggers SET targetAccount = :uid, createdBy = :uid " +
            "WHERE origin = 'SYNCED' AND createdBy = targetAccount AND createdBy != :uid",
    )
    /**
     * Rewrites both owner columns to uid; call it only after NagDao.adoptSelfNags, because
     * afterwards the subquery there no longer matches these rows.
     */
    suspend fun adoptSelfNaggers(uid: String): Int

    /**
     * Removes only SYNCED rows for the target, leaving rows with any other origin in place.
     */
    @Query("DELETE FROM naggers WHERE origin = 'SYNCED' AND targetAccount = :target")
    suspend fun deleteSyncedForTarget(target: String)
}
