package com.syronia.medicineshots.data.repository

import com.syronia.medicineshots.data.local.dao.NagDao
import com.syronia.medicineshots.data.mapper.toDomain
import com.syronia.medicineshots.data.mapper.toEntity
import com.syronia.medicineshots.domain.model.Nag
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.domain.repository.NagRepository
import javax.inject.Inject
import kotlin.time.Instant
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class NagRepositoryImpl @Inject constructor(
    private val dao: NagDao,
) : NagRepository {

    /**
     * Each emission from the DAO is mapped to domain objects, so collectors see a new list
     * whenever the stored rows for this target change.
     */
    override fun observeForTarget(target: String): Flow<List<Nag>> =
        dao.observeForTarget(target).map { list -> list.map { it.toDomain() } }

    override suspend fun get(id: String): Nag? = dao.get(id)?.toDomain()

    override suspend fun upsert(nag: Nag) = dao.upsert(nag.toEntity())

    override suspend fun adoptSelf(uid: String) = dao.adoptSelfNags(uid)

    /**
     * The state is stored by its enum name and the time as epoch milliseconds, so renaming a
     * NagState constant breaks rows already saved; a null resolvedAt is passed through as null.
     */
    override suspend fun updateState(id: String, state: NagState, resolvedAt: Instant?) =
        dao.updateState(id, state.name, resolvedAt?.toEpochMilliseconds())

    override suspend fun occurrenceCount(naggerId: String): Int = dao.occurrenceCount(naggerId)

    override suspend fun latestForNagger(naggerId: String): Nag? =
        dao.latestForNagger(naggerId)?.toDomain()

    /**
     * The cutoff is converted to epoch milliseconds before the query, matching how times are
     * stored.
     */
    override suspend fun futureScheduledFor(naggerId: String, after: Instant): Nag? =
        dao.futureScheduledFor(naggerId, after.toEpochMilliseconds())?.toDomain()
}
