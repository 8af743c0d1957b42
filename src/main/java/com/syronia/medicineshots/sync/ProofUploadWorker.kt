package com.syronia.medicineshots.sync

import android.content.Context
import android.net.Uri
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.syronia.medicineshots.proof.ProofImage
import com.google.firebase.Timestamp
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.storage.FirebaseStorage
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import java.io.File
import java.util.Date
import kotlinx.coroutines.tasks.await

/**
 * Uploads a proof image to Firebase Storage and updates the Firestore nag doc.
 */
class ProofUploadWorker(
    appContext: Context,
    params: WorkerParameters,
) : CoroutineWorker(appContext, params) {

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface Deps {
        fun storage(): FirebaseStorage
        fun firestore(): FirebaseFirestore
    }

    override suspend fun doWork(): Result {
        // Every string key is required; a missing one fails permanently, since retrying with the
        // same input cannot help.
        val nagId = inputData.getString(KEY_NAG_ID) ?: return Result.failure()
        val naggerId = inputData.getString(KEY_NAGGER_ID) ?: return Result.failure()
        val targetUid = inputData.getString(KEY_TARGET_UID) ?: return Result.failure()
        val createdByUid = inputData.getString(KEY_CREATED_BY) ?: return Result.failure()
        val filePath = inputData.getString(KEY_FILE) ?: return Result.failure()
        // A missing scheduled time defaults to 0, which is written below as the epoch timestamp.
        val scheduledForMs = inputData.getLong(KEY_SCHEDULED_FOR, 0L)

        val localFile = File(filePath)
        // A source file that is gone cannot reappear on retry, so this fails instead of retrying.
        if (!localFile.exists()) return Result.failure()

        val deps = EntryPointAccessors.fromApplication(applicationContext, Deps::class.java)
        // The path is fixed per target, nagger and nag, so a retried upload overwrites the same
        // object instead of adding a copy.
        val storagePath = "proofs/$targetUid/$naggerId/$nagId.jpg"

        // Compress into the cache dir; the compressed copy is deleted once
        // this run is done with it.
        val compressed = ProofImage.compress(localFile, applicationContext.cacheDir)

        // Upload comes before the Firestore write so the document's proofDownloadUrl (the field
        // ProofRepository reads) never points at a file that was not stored.
        return try {
            deps.storage().reference.child(storagePath)
                .putFile(Uri.fromFile(compressed)).await()

            // Merge keeps fields written elsewhere on this nag document, and firedAt here is the
            // upload time.
            deps.firestore().document("nags/$nagId").set(
                mapOf(
                    "naggerId" to naggerId,
                    "createdByUid" to createdByUid,
                    "targetUid" to targetUid,
                    "state" to "AWAITING_CONFIRMATION",
                    "proofDownloadUrl" to storagePath,
                    "scheduledFor" to Timestamp(Date(scheduledForMs)),
                    "firedAt" to Timestamp.now(),
                ),
                SetOptions.merge(),
            ).await()

            Result.success()
        } catch (e: Exception) {
            // Any upload or write error retries, and both steps repeat on the same keys.
            Result.retry()
        } finally {
            // Always clean up the compressed copy, whatever the outcome,
            // unless compression returned the original file.
            if (compressed.path != localFile.path) compressed.delete()
        }
    }

    companion object {
        const val KEY_NAG_ID = "nagId"
        const val KEY_NAGGER_ID = "naggerId"
        const val KEY_TARGET_UID = "targetUid"
        const val KEY_CREATED_BY = "createdByUid"
        const val KEY_FILE = "file"
        const val KEY_SCHEDULED_FOR = "scheduledForMs"
    }
}
