/*
 * Converts one account's medicines and naggers between database entities and a JSON backup string.
 * Export reads both DAOs' allSelf lists for the uid, copies each entity field by field into a
 * backup record, and encodes one BackupFile. Import decodes such a string and upserts each record
 * back, stamping the given uid as creator and as owner or target account. The two calls share only
 * the Json configuration and can be made in any order.
 */
package com.syronia.medicineshots.data.backup

import com.syronia.medicineshots.data.local.dao.MedicineDao
import com.syronia.medicineshots.data.local.dao.NaggerDao
import com.syronia.medicineshots.data.local.entity.MedicineEntity
import com.syronia.medicineshots.data.local.entity.NaggerEntity
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

@Singleton
class BackupManager @Inject constructor(
    private val naggerDao: NaggerDao,
    private val medicineDao: MedicineDao,
) {
    /**
     * Unknown keys are skipped on decode, so a backup carrying fields these classes lack still
     * imports.
     */
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun export(uid: String): String {
        val file = BackupFile(
            medicines = medicineDao.allSelf(uid).map { e ->
                BackupMedicine(
                    id = e.id,
                    name = e.name,
                    strength = e.strength,
                    baselinePhotoRef = e.baselinePhotoRef,
                    type = e.type,
                    compositionJson = e.compositionJson,
                    prescribedBy = e.prescribedBy,
                    notes = e.notes,
                )
            },
            naggers = naggerDao.allSelf(uid).map { e ->
                BackupNagger(
                    id = e.id,
                    medicineId = e.medicineId,
                    scheduleJson = e.scheduleJson,
                    doseInstruction = e.doseInstruction,
                    quantityRemaining = e.quantityRemaining,
                    doseAmount = e.doseAmount,
                    warningShot = e.warningShot,
                    warningLeadMinutes = e.warningLeadMinutes,
                    active = e.active,
                    createdAtEpochMs = e.createdAtEpochMs,
                )
            },
        )
        // With this Json's settings, properties equal to their declared defaults, such as v = 1 or
        // an empty list, are left out of the string; decoding fills them back in from the same
        // defaults.
        return json.encodeToString(file)
    }

    /**
     * Returns how many records were in the backup; a malformed string makes decodeFromString throw
     * before any upsert runs.
     */
    suspend fun import(data: String, uid: String): Int {
        val file = json.decodeFromString<BackupFile>(data)
        // Medicines are written before naggers, which refer to them by medicineId.
        file.medicines.forEach { m ->
            medicineDao.upsert(
                MedicineEntity(
                    id = m.id,
                    ownerAccount = uid,
                    createdBy = uid,
                    name = m.name,
                    strength = m.strength,
                    baselinePhotoRef = m.baselinePhotoRef,
                    type = m.type,
                    compositionJson = m.compositionJson,
                    prescribedBy = m.prescribedBy,
                    notes = m.notes,
                )
            )
        }
        file.naggers.forEach { n ->
            naggerDao.upsert(
                NaggerEntity(
                    id = n.id,
                    medicineId = n.medicineId,
                    createdBy = uid,
                    targetAccount = uid,
                    scheduleJson = n.scheduleJson,
                    doseInstruction = n.doseInstruction,
                    quantityRemaining = n.quantityRemaining,
                    doseAmount = n.doseAmount,
                    warningShot = n.warningShot,
                    warningLeadMinutes = n.warningLeadMinutes,
                    active = n.active,
                    createdAtEpochMs = n.createdAtEpochMs,
                )
            )
        }
        // Example: a backup with 2 medicines and 3 naggers returns 5, counting every decoded
        // record whether or not matching rows already existed.
        return file.medicines.size + file.naggers.size
    }
}
