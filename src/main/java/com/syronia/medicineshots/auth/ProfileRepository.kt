package com.syronia.medicineshots.auth

import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.tasks.await

/**
 * Reads and updates user profiles. Profiles live in the `profiles/{uid}`
 * Firestore document; usernames are claimed through the `claimUsername`
 * callable.
 */
@Singleton
class ProfileRepository @Inject constructor(
    private val functions: FirebaseFunctions,
    private val firestore: FirebaseFirestore,
) {

    /** Claims [username] and sets [displayName] via the `claimUsername` callable. */
    suspend fun claimUsername(username: String, displayName: String): Result<Unit> = runCatching {
        functions.getHttpsCallable("claimUsername")
            .call(mapOf("username" to username, "displayName" to displayName))
            .await()
        // The callable's return data is discarded; only success or the thrown exception matters to
        // callers.
        Unit
    }

    /** One-shot profile fetch. Returns null if absent or on failure. */
    suspend fun getProfileOnce(uid: String): UserProfile? = runCatching {
        val snap = firestore.document("profiles/$uid").get().await()
        // A missing document is a normal outcome here and maps to null, the same as a failed
        // fetch.
        if (!snap.exists()) return@runCatching null
        UserProfile(
            username = snap.getString("username"),
            displayName = snap.getString("displayName"),
        )
    }.getOrNull()

    /** Live profile stream. Emits null if absent or on error. */
    fun profileFlow(uid: String): Flow<UserProfile?> = callbackFlow {
        val registration = firestore.document("profiles/$uid")
            .addSnapshotListener { snap, error ->
                if (error != null) {
                    // A listener error is folded into a null emission, so collectors cannot tell a
                    // failed read from a missing profile.
                    trySend(null)
                    return@addSnapshotListener
                }
                val p = snap?.takeIf { it.exists() }?.let {
                    UserProfile(it.getString("username"), it.getString("displayName"))
                }
                trySend(p)
            }
        // Removing the listener when the collector cancels stops further snapshot callbacks;
        // without it the Firestore listener would keep firing after collection ends.
        awaitClose { registration.remove() }
    }
}
