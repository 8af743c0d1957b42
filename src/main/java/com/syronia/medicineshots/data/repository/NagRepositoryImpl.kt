package com.syronia.medicineshots.data.repository

import com.syronia.medicineshots.data.local.dao.NagDao
import com.syronia.medicineshots.data.mapper.toDomain
import com.syronia.medicineshots.data.mapper.toEntity
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.Nag
import com.syronia.medicineshots.domain.model.NagId
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.repository.NagRepository
import javax.inject.Inject
import kotlin.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class NagRepositoryImpl @Inject constructor(
    private val dao: NagDao,
) : NagRepository {

    /**
     * Each list the DAO flow emits is mapped element by element, so observers get a fresh domain
     * list on every emission.
     */
    override fun observeForTarget(target: AccountId): Flow<List<Nag>> =
        dao.observeForTarget(target.value).map { list -> list.map { it.toDomain() } }

    override suspend fun get(id: NagId): Nag? = dao.get(id.value)?.toDomain()

    override suspend fun upsert(nag: Nag) = dao.upsert(nag.toEntity())

    override suspend fun adoptSelf(uid: String) {
        dao.adoptSelfNags(uid)
    }

    /**
     * The state is stored by its enum name, and a null resolvedAt passes through as null rather
     * than zero.
     */
    override suspend fun updateState(id: NagId, state: NagState, resolvedAt: Instant?) =
        dao.updateState(id.value, state.name, resolvedAt?.toEpochMilliseconds())

    override suspend fun occurrenceCount(naggerId: NaggerId): Int = dao.occurrenceCount(naggerId.value)

    override suspend fun latestForNagger(naggerId: NaggerId): Nag? =
        dao.latestForNagger(naggerId.value)?.toDomain()

    /**
     * A null entity from the DAO gives a null Nag.
     */
    override suspend fun futureScheduledFor(naggerId: NaggerId, after: Instant): Nag? =
        dao.futureScheduledFor(naggerId.value, after.toEpochMilliseconds())?.toDomain()
}
