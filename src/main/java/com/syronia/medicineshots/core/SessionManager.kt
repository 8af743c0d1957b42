/*
 * Turns Firebase sign-in changes and the signed-in user's profile into one shared SessionState
 * stream. Each auth change cancels the previous profile subscription and starts one for the new
 * uid, so state follows only the latest user. uid and requireAccount read the current user
 * directly, not the stream.
 */
package com.syronia.medicineshots.core

import com.syronia.medicineshots.auth.ProfileRepository
import com.syronia.medicineshots.domain.model.AccountId
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest

@Singleton
class SessionManager @Inject constructor(
    private val auth: FirebaseAuth,
    private val profileRepository: ProfileRepository,
) {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * The listener is removed once collection stops.
     */
    private val authUserFlow: Flow<FirebaseUser?> = callbackFlow {
        val listener = FirebaseAuth.AuthStateListener { trySend(it.currentUser) }
        auth.addAuthStateListener(listener)
        awaitClose { auth.removeAuthStateListener(listener) }
    }

    /**
     * With WhileSubscribed(5_000), the upstream stays active for five seconds after the last
     * collector leaves, and state shows Loading until the first value arrives.
     */
    val state: StateFlow<SessionState> = authUserFlow
        .transformLatest { user ->
            if (user == null) {
                emit(SessionState.SignedOut)
            } else {
                val uid = user.uid
                emitAll(
                    profileRepository.profileFlow(uid).map { profile ->
                        val username = profile?.username
                        // A null profile or a blank username gives NeedsUsername, so in the else
                        // branch profile is non-null. A missing displayName becomes an empty
                        // string.
                        if (username.isNullOrBlank()) SessionState.NeedsUsername
                        else SessionState.Ready(uid, username, profile!!.displayName ?: "")
                    },
                )
            }
        }
        .stateIn(scope, SharingStarted.WhileSubscribed(5_000), SessionState.Loading)

    /**
     * Read straight from auth, so this can differ from state until the flow catches up.
     */
    val uid: String?
        get() = auth.currentUser?.uid

    /** Account id of the signed-in user; throws if not signed in. */
    fun requireAccount(): AccountId =
        AccountId(auth.currentUser?.uid ?: error("Not signed in"))
}
