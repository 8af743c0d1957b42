package com.syronia.medicineshots.data.repository

import com.syronia.medicineshots.data.local.dao.MedicineDao
import com.syronia.medicineshots.data.mapper.toDomain
import com.syronia.medicineshots.data.mapper.toEntity
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.repository.MedicineRepository

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class MedicineRepositoryImpl @Inject constructor(
    private val dao: MedicineDao,
) : MedicineRepository {

    /**
     * Each list the DAO emits is converted element by element, and an empty list stays empty.
     */
    override fun observeAll(owner: AccountId): Flow<List<Medicine>> =
        dao.observeAll(owner.value).map { rows -> rows.map { it.toDomain() } }

    /**
     * A missing row, for example after delete, is emitted as null.
     */
    override fun observe(id: MedicineId): Flow<Medicine?> =
        dao.observe(id.value).map { it?.toDomain() }

    override suspend fun get(id: MedicineId): Medicine? = dao.get(id.value)?.toDomain()

    override suspend fun adoptSelf(uid: String) {
        dao.adoptSelfMedicines(uid)
    }

    override suspend fun upsert(medicine: Medicine) {
        // The entity is built by toEntity, so a blank createdBy read earlier is stored as the
        // owner.
        dao.upsert(medicine.toEntity())
    }

    override suspend fun delete(id: MedicineId) {
        dao.delete(id.value)
    }
}
