package com.syronia.medicineshots.sync

import com.google.firebase.firestore.QuerySnapshot

/**
 * Upserts the snapshot's medicines whose owner uid differs from [uid].
 */
internal suspend fun FirestoreSyncManager.upsertOtherOwnersMedicines(
    snapshot: QuerySnapshot,
    uid: String,
) =
    snapshot.documents
        .filter { it.getString("ownerUid") != uid }
        .forEach { doc -> upsertMedicine(doc) }
