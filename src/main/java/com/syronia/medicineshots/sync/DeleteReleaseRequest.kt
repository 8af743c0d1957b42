/*
 * Deletes the uid's releaseRequests document, awaiting completion; runCatching discards any
 * failure.
 */
package com.syronia.medicineshots.sync

import kotlinx.coroutines.tasks.await

internal suspend fun FirestoreSyncManager.deleteReleaseRequest(uid: String) {
    runCatching { firestore.document("releaseRequests/$uid").delete().await() }
}
