/*
 * Wraps the raw uid in AccountId and passes the snapshot's documents to the manager's
 * reconcileIncoming.
 */
package com.syronia.medicineshots.sync

import com.syronia.medicineshots.domain.model.AccountId
import com.google.firebase.firestore.QuerySnapshot

internal suspend fun FirestoreSyncManager.reconcileIncomingSnapshot(
    me: String,
    snapshot: QuerySnapshot,
) {
    reconcileIncoming(AccountId(me), snapshot.documents)
}
