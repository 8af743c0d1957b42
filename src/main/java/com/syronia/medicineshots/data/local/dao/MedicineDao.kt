package com.syronia.medicineshots.data.local.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Upsert
import com.syronia.medicineshots.data.local.entity.MedicineEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface MedicineDao {
    @Upsert
    suspend fun upsert(entity: MedicineEntity)

    /**
     * The NOCASE ordering folds only ASCII letters, so non-ASCII names sort by their raw case.
     */
    @Query("SELECT * FROM medicines WHERE ownerAccount = :owner ORDER BY name COLLATE NOCASE")
    fun observeAll(owner: String): Flow<List<MedicineEntity>>

    /**
     * Emits null while the row is absent, and re-emits on any change to the table.
     */
    @Query("SELECT * FROM medicines WHERE id = :id")
    fun observe(id: String): Flow<MedicineEntity?>

    @Query("SELECT * FROM medicines WHERE id = :id")
    suspend fun get(id: String): MedicineEntity?

    /** Every medicine this account entered for itself. */
    @Query("SELECT * FROM medicines WHERE ownerAccount = createdBy AND ownerAccount = :uid")
    suspend fun allSelf(uid: String): List<MedicineEntity>

    @Query("DELETE FROM medicines WHERE id = :id")
    suspend fun delete(id: String)

    /**
     * Re-tag the self-entered medicines of other accounts onto [uid].
     * `ownerAccount = createdBy` limits it to medicines an account entered for itself;
     * medicines entered for a different account are left alone.
     */
    @Query("UPDATE medicines SET ownerAccount = :uid, createdBy = :uid " +
        "WHERE ownerAccount = createdBy AND ownerAccount != :uid")
    /**
     * Returns how many rows were re-tagged. Rows that another account entered for uid keep their
     * creator.
     */
    suspend fun adoptSelfMedicines(uid: String): Int
}
