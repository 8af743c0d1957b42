package com.syronia.medicineshots.core

/** Derived from FirebaseAuth and the user's profile. */
sealed interface SessionState {
    /** Auth state not yet resolved. */
    data object Loading : SessionState

    /** No signed-in user. */
    data object SignedOut : SessionState

    /** Signed in but the profile has no username yet. */
    data object NeedsUsername : SessionState

    /** Signed in and onboarded. */
    data class Ready(val uid: String, val username: String, val displayName: String) : SessionState
}
