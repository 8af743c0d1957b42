package com.syronia.medicineshots.data.repository

import com.syronia.medicineshots.data.local.dao.NaggerDao
import com.syronia.medicineshots.data.mapper.toDomain
import com.syronia.medicineshots.data.mapper.toEntity
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.repository.NaggerRepository
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class NaggerRepositoryImpl @Inject constructor(
    private val dao: NaggerDao,
) : NaggerRepository {

    /**
     * Each emitted list is converted element by element, so an empty result stays an empty list.
     */
    override fun observeForTarget(target: AccountId): Flow<List<Nagger>> =
        dao.observeForTarget(target.value).map { list -> list.map { it.toDomain() } }

    override fun observeCreatedForOthers(creator: AccountId): Flow<List<Nagger>> =
        dao.observeCreatedForOthers(creator.value).map { list -> list.map { it.toDomain() } }

    /**
     * The uid is a raw String, not an AccountId, and goes to the DAO unchanged.
     */
    override suspend fun adoptSelf(uid: String) {
        dao.adoptSelfNaggers(uid)
    }

    /**
     * A missing row arrives as null and stays null, because of the safe call.
     */
    override fun observe(id: NaggerId): Flow<Nagger?> =
        dao.observe(id.value).map { it?.toDomain() }

    override suspend fun get(id: NaggerId): Nagger? = dao.get(id.value)?.toDomain()

    override suspend fun upsert(nagger: Nagger) = dao.upsert(nagger.toEntity())

    override suspend fun setActive(id: NaggerId, active: Boolean) =
        dao.setActive(id.value, active)

    /**
     * There is no range check on delta here, and it is passed to the DAO as given.
     */
    override suspend fun adjustQuantity(id: NaggerId, delta: Int) =
        dao.adjustQuantity(id.value, delta)

    override suspend fun delete(id: NaggerId) = dao.delete(id.value)

    /**
     * The results are read once and not observed, unlike the flow methods above.
     */
    override suspend fun allActive(): List<Nagger> =
        dao.allActive().map { it.toDomain() }

    override suspend fun countForMedicine(id: MedicineId): Int =
        dao.countForMedicine(id.value)

    override suspend fun countActiveForMedicine(id: MedicineId): Int =
        dao.countActiveForMedicine(id.value)
}
