/*
 * Converts between the stored row entities for medicines, naggers and nags and their domain
 * models, in both directions. Wrapped ids are unwrapped to raw values, enums are stored by name,
 * instants become epoch milliseconds and structured values become JSON text through
 * MedicineShotsJson. Only the medicine read path falls back to a default when a stored value does
 * not parse; the nagger schedule and the nag state are decoded as they stand.
 */
package com.syronia.medicineshots.data.mapper

import com.syronia.medicineshots.data.local.entity.MedicineEntity
import com.syronia.medicineshots.data.local.entity.NagEntity
import com.syronia.medicineshots.data.local.entity.NaggerEntity
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.MedicineType
import com.syronia.medicineshots.domain.model.Nag
import com.syronia.medicineshots.domain.model.NagId
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.model.Schedule

import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

import kotlin.time.Instant

/** The JSON used to (de)serialise the structured value-objects stored as text columns. */
val MedicineShotsJson = Json {
    // Stored JSON that carries keys the current classes lack still decodes, and those keys are
    // dropped.
    ignoreUnknownKeys = true
    // Properties still at their default values are written out too, so each stored text holds
    // every field.
    encodeDefaults = true
}

/**
 * Used both ways for composition, so the stored form is a plain JSON array of strings.
 */
private val stringListSerializer = ListSerializer(String.serializer())

// ---- Medicine ---------------------------------------------------------------------------

fun MedicineEntity.toDomain(): Medicine = Medicine(
    id = MedicineId(id),
    ownerAccount = AccountId(ownerAccount),
    // A blank `createdBy` falls back to the owner.
    createdBy = AccountId(createdBy.ifBlank { ownerAccount }),
    name = name,
    strength = strength,
    baselinePhotoRef = baselinePhotoRef,
    type = runCatching { MedicineType.valueOf(type) }.getOrDefault(MedicineType.CAPSULE),
    composition = runCatching {
        // Text that is not a JSON array of strings reads back as an empty list, and the next
        // toEntity then writes that empty list over it.
        MedicineShotsJson.decodeFromString(stringListSerializer, compositionJson)
    }.getOrDefault(emptyList()),
    prescribedBy = prescribedBy,
    notes = notes,
)

/**
 * createdBy is written as it stands, so a row read with a blank createdBy and owner "u1" is saved
 * back with "u1".
 */
fun Medicine.toEntity(): MedicineEntity = MedicineEntity(
    id = id.value,
    ownerAccount = ownerAccount.value,
    createdBy = createdBy.value,
    name = name,
    strength = strength,
    baselinePhotoRef = baselinePhotoRef,
    type = type.name,
    compositionJson = MedicineShotsJson.encodeToString(stringListSerializer, composition),
    prescribedBy = prescribedBy,
    notes = notes,
)

// ---- Nagger -----------------------------------------------------------------------------

fun NaggerEntity.toDomain(): Nagger = Nagger(
    id = NaggerId(id),
    medicineId = MedicineId(medicineId),
    createdBy = AccountId(createdBy),
    targetAccount = AccountId(targetAccount),
    schedule = MedicineShotsJson.decodeFromString(Schedule.serializer(), scheduleJson),
    doseInstruction = doseInstruction,
    quantityRemaining = quantityRemaining,
    doseAmount = doseAmount,
    warningShot = warningShot,
    warningLeadMinutes = warningLeadMinutes,
    active = active,
    createdAt = Instant.fromEpochMilliseconds(createdAtEpochMs),
)

/**
 * createdAt loses anything finer than a millisecond here, so a round trip can shift it slightly.
 */
fun Nagger.toEntity(): NaggerEntity = NaggerEntity(
    id = id.value,
    medicineId = medicineId.value,
    createdBy = createdBy.value,
    targetAccount = targetAccount.value,
    scheduleJson = MedicineShotsJson.encodeToString(Schedule.serializer(), schedule),
    doseInstruction = doseInstruction,
    quantityRemaining = quantityRemaining,
    doseAmount = doseAmount,
    warningShot = warningShot,
    warningLeadMinutes = warningLeadMinutes,
    active = active,
    createdAtEpochMs = createdAt.toEpochMilliseconds(),
)

// ---- Nag --------------------------------------------------------------------------------

fun NagEntity.toDomain(): Nag = Nag(
    id = NagId(id),
    naggerId = NaggerId(naggerId),
    targetAccount = AccountId(targetAccount),
    scheduledFor = Instant.fromEpochMilliseconds(scheduledForEpochMs),
    state = NagState.valueOf(state),
    proofRef = proofRef,
    firedAt = firedAtEpochMs?.let { Instant.fromEpochMilliseconds(it) },
    resolvedAt = resolvedAtEpochMs?.let { Instant.fromEpochMilliseconds(it) },
)

/**
 * state is stored by enum name, and NagState.valueOf needs that exact name back, so renaming a
 * constant leaves older rows unreadable. Null instants stay null columns.
 */
fun Nag.toEntity(): NagEntity = NagEntity(
    id = id.value,
    naggerId = naggerId.value,
    targetAccount = targetAccount.value,
    scheduledForEpochMs = scheduledFor.toEpochMilliseconds(),
    state = state.name,
    proofRef = proofRef,
    firedAtEpochMs = firedAt?.toEpochMilliseconds(),
    resolvedAtEpochMs = resolvedAt?.toEpochMilliseconds(),
)
