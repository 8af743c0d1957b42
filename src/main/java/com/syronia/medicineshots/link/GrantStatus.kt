/*
 * Maps raw status strings onto grant workflow states; a null or unrecognised string becomes
 * UNKNOWN.
 */
package com.syronia.medicineshots.link

enum class GrantStatus {
    PENDING,
    ACTIVE,
    REVOKE_PENDING,
    REVOKED,
    UNKNOWN,
    ;

    companion object {
        /**
         * Matching is exact and case-sensitive, so "Active" or "revoke_pending" yields UNKNOWN.
         */
        fun from(raw: String?) = when (raw) {
            "pending" -> PENDING
            "active" -> ACTIVE
            "revokePending" -> REVOKE_PENDING
            "revoked" -> REVOKED
            else -> UNKNOWN
        }
    }
}
