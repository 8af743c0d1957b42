package com.syronia.medicineshots.auth

/** A user's public-facing identity: a unique username plus a display name. */
data class UserProfile(
    val username: String?,
    val displayName: String?,
)
