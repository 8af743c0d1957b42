package com.syronia.medicineshots.domain.repository

import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.model.Nagger
import kotlinx.coroutines.flow.Flow

/**
 * Naggers can be read by target, by creator, or by medicine for counts.
 */
interface NaggerRepository {
    /** Nagger goals targeting [target]. */
    fun observeForTarget(target: AccountId): Flow<List<Nagger>>

    /**
     * Nagger goals *created by* [creator] but targeting someone else
     * (you manage them, someone else will be nagged).
     */
    fun observeCreatedForOthers(creator: AccountId): Flow<List<Nagger>>

    fun observe(id: NaggerId): Flow<Nagger?>

    suspend fun get(id: NaggerId): Nagger?

    suspend fun upsert(nagger: Nagger)

    suspend fun delete(id: NaggerId)

    /**
     * Flips the active flag without rewriting the rest of the nagger.
     */
    suspend fun setActive(id: NaggerId, active: Boolean)

    /** +/- the cached quantity only. */
    suspend fun adjustQuantity(id: NaggerId, delta: Int)

    /** Re-key the device-local copy under [uid]. */
    suspend fun adoptSelf(uid: String)

    // Counts so list rows can show "N naggers · M nags" without pulling entities.
    suspend fun countForMedicine(id: MedicineId): Int

    /**
     * Counts only naggers that are active; countForMedicine counts all of them.
     */
    suspend fun countActiveForMedicine(id: MedicineId): Int

    /** All active naggers. */
    suspend fun allActive(): List<Nagger>
}
