package com.syronia.medicineshots.sync

import com.google.firebase.firestore.QuerySnapshot

internal suspend fun FirestoreSyncManager.upsertIncomingNaggers(
    snapshot: QuerySnapshot,
    uid: String,
) {
    val docs = snapshot.documents.iterator()
    while (docs.hasNext()) {
        val doc = docs.next()
        // Documents targeting this uid are skipped; only other users' targets are upserted.
        if (doc.getString("targetUid") == uid) continue

        // Documents naggerFromDoc cannot parse are skipped rather than aborting the loop.
        val relation = naggerFromDoc(doc) ?: continue
        naggerRepo.upsert(relation)
    }
}
