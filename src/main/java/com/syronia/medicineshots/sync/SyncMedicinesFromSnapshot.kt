/*
 * Wraps the raw uid in AccountId and passes the snapshot's documents to reconcileSyncedMedicines.
 */
package com.syronia.medicineshots.sync

import com.syronia.medicineshots.domain.model.AccountId
import com.google.firebase.firestore.QuerySnapshot

internal suspend fun FirestoreSyncManager.syncMedicinesFromSnapshot(
    me: String,
    snapshot: QuerySnapshot,
) {
    reconcileSyncedMedicines(AccountId(me), snapshot.documents)
}
