/*
 * Defines storage access for medicines: flows for observing them, suspend calls for one-shot reads
 * and writes, and re-keying of the device-local copy.
 */
package com.syronia.medicineshots.domain.repository

import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.Medicine
import kotlinx.coroutines.flow.Flow

interface MedicineRepository {
    fun observeAll(owner: AccountId): Flow<List<Medicine>>

    fun observe(id: MedicineId): Flow<Medicine?>

    /**
     * Null means no medicine is stored under this id.
     */
    suspend fun get(id: MedicineId): Medicine?

    suspend fun upsert(medicine: Medicine)

    suspend fun delete(id: MedicineId)

    /** Re-key the device-local copy under [uid]. */
    suspend fun adoptSelf(uid: String)
}
