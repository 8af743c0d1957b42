/*
 * Upserts naggers parsed from the snapshot's documents, skipping those whose targetUid is uid.
 */
package com.syronia.medicineshots.sync

import com.google.firebase.firestore.QuerySnapshot

internal suspend fun FirestoreSyncManager.upsertNaggersForOthers(
    snapshot: QuerySnapshot,
    uid: String,
) {
    val docs = snapshot.documents.iterator()
    while (docs.hasNext()) {
        val doc = docs.next()
        // A missing targetUid reads as null, which never equals uid, so such documents proceed.
        if (doc.getString("targetUid") == uid) continue

        val nagger = naggerFromDoc(doc) ?: continue
        naggerRepo.upsert(nagger)
    }
}
