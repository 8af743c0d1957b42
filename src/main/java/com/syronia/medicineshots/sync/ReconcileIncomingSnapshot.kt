package com.syronia.medicineshots.sync

import com.google.firebase.firestore.QuerySnapshot

internal suspend fun FirestoreSyncManager.reconcileIncomingSnapshot(
    me: String,
    snapshot: QuerySnapshot,
) {
    // Hands all snapshot documents to reconcileIncoming; filtering relative to me happens there.
    reconcileIncoming(me, snapshot.documents)
}
