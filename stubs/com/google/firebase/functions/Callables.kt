// Stand-in for the app's Cloud Functions (its server, not in this repo): the callables the app
// calls, each acting on the Firestore stand-in as the signed-in caller. claimUsername keeps
// usernames unique, deleteMyAccount removes the caller's data, decideProof confirms or rejects a
// proof, and the Pro checkout is billing that answers unpaid: it never writes entitlements/{uid}.
package com.google.firebase.functions

import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import com.google.firebase.functions.FirebaseFunctionsException.Code
import com.google.firebase.storage.FirebaseStorage

internal object Callables {
    private val USERNAME = Regex("[a-z0-9_]{3,20}")

    private val callables = mapOf<String, (FirebaseFirestore, String, Any?) -> Any>(
        "claimUsername" to ::claimUsername,
        "deleteMyAccount" to { db, uid, _ -> deleteMyAccount(db, uid) },
        "decideProof" to ::decideProof,
        "createCheckoutSession" to { _, _, _ -> checkout() },
    )

    fun run(name: String, data: Any?): Any {
        val callable = callables[name] ?: throw FirebaseFunctionsException("No callable named $name.", Code.NOT_FOUND)
        val uid = FirebaseAuth.getInstance().currentUser?.uid
            ?: throw FirebaseFunctionsException("Sign in to call $name.", Code.UNAUTHENTICATED)
        val db = FirebaseFirestore.getInstance()
        return db.atomically { callable(db, uid, data) }
    }

    /** The Pro checkout is billing, which is outside: it answers unpaid and grants nothing. */
    private fun checkout(): Nothing =
        throw FirebaseFunctionsException("Billing is unavailable, so there is no checkout to pay.", Code.UNAVAILABLE)

    /** usernames/{name} = {uid}; profiles/{uid} gets username and displayName; an old name is freed. */
    private fun claimUsername(db: FirebaseFirestore, uid: String, data: Any?): Any {
        val username = arg(data, "username").trim().lowercase()
        val displayName = arg(data, "displayName").trim()
        if (!USERNAME.matches(username)) invalid("A username is 3–20 characters: a–z, 0–9 and _.")
        if (displayName.isEmpty()) invalid("Enter a display name.")
        val holder = db.document("usernames/$username").get().result
        if (holder.exists() && holder.getString("uid") != uid) {
            throw FirebaseFunctionsException("That username is taken.", Code.ALREADY_EXISTS)
        }
        val previous = db.document("profiles/$uid").get().result.getString("username")
        if (previous != null && previous != username) db.document("usernames/$previous").delete()
        db.document("usernames/$username").set(mapOf("uid" to uid))
        db.document("profiles/$uid").set(mapOf("username" to username, "displayName" to displayName), SetOptions.merge())
        return mapOf("username" to username)
    }

    /** Removes the caller's profile, username, requests, links, medicines, naggers, nags and proofs. */
    private fun deleteMyAccount(db: FirebaseFirestore, uid: String): Any {
        for (path in listOf("profiles", "users", "entitlements", "deletionRequests", "releaseRequests")) {
            db.document("$path/$uid").delete()
        }
        val owned = listOf(
            "usernames" to "uid",
            "grants" to "fromUid", "grants" to "toUid",
            "medicines" to "ownerUid", "medicines" to "createdByUid",
            "naggers" to "targetUid", "naggers" to "createdByUid",
            "nags" to "targetUid", "nags" to "createdByUid",
        )
        for ((collection, field) in owned) {
            db.collection(collection).whereEqualTo(field, uid).get().result.documents
                .forEach { db.collection(collection).document(it.id).delete() }
        }
        FirebaseStorage.getInstance().deleteAll("proofs/$uid")
        return mapOf("deleted" to uid)
    }

    /** Only the nag's creator decides, once, while it awaits confirmation. */
    private fun decideProof(db: FirebaseFirestore, uid: String, data: Any?): Any {
        val nagId = arg(data, "nagId")
        val state = when (arg(data, "decision")) {
            "confirm" -> "CONFIRMED"
            "reject" -> "REJECTED"
            else -> invalid("decision must be \"confirm\" or \"reject\".")
        }
        if (nagId.isBlank() || '/' in nagId) invalid("nagId is not valid.")
        val nag = db.document("nags/$nagId").get().result
        if (!nag.exists()) throw FirebaseFunctionsException("No such nag.", Code.NOT_FOUND)
        if (nag.getString("createdByUid") != uid) {
            throw FirebaseFunctionsException("Only the nag's creator can review its proof.", Code.PERMISSION_DENIED)
        }
        if (nag.getString("state") != "AWAITING_CONFIRMATION") {
            throw FirebaseFunctionsException("This proof is not awaiting review.", Code.FAILED_PRECONDITION)
        }
        db.document("nags/$nagId").update("state", state, "decidedBy", uid, "decidedAt", FieldValue.serverTimestamp())
        return mapOf("state" to state)
    }

    private fun arg(data: Any?, name: String): String =
        (data as? Map<*, *>)?.get(name) as? String ?: invalid("Missing string argument \"$name\".")

    private fun invalid(message: String): Nothing = throw FirebaseFunctionsException(message, Code.INVALID_ARGUMENT)
}
