// Stand-in for Firebase Auth (not on Maven Central): a plain sign-in service, one per running app.
// Phone numbers and Google ID tokens map to stable uids (same number or token, same account); the
// signed-in user is kept in memory; auth-state listeners are called on the main looper when
// attached and after every sign-in or sign-out. Tasks it returns are already complete.
package com.google.firebase.auth

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.standin.PerApplication
import com.google.firebase.standin.StandIn
import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

class FirebaseAuth private constructor() {
    fun interface AuthStateListener {
        fun onAuthStateChanged(auth: FirebaseAuth)
    }

    @Volatile
    var currentUser: FirebaseUser? = null
        private set

    private val listeners = CopyOnWriteArrayList<AuthStateListener>()

    /** Codes "sent" by PhoneAuthProvider.verifyPhoneNumber: verification id to (phone number, code). */
    internal val sentCodes = ConcurrentHashMap<String, Pair<String, String>>()

    fun addAuthStateListener(listener: AuthStateListener) {
        listeners += listener
        tell(listener)
    }

    fun removeAuthStateListener(listener: AuthStateListener) {
        listeners -= listener
    }

    fun signOut() {
        if (currentUser == null) return
        currentUser = null
        listeners.forEach(::tell)
    }

    fun signInWithCredential(credential: AuthCredential): Task<AuthResult> {
        val uid = when (credential) {
            is PhoneAuthCredential -> {
                val (phone, code) = sentCodes[credential.verificationId] ?: return fail(
                    "ERROR_INVALID_VERIFICATION_ID", "This verification id is unknown or already used.",
                )
                if (credential.smsCode != code) {
                    return fail("ERROR_INVALID_VERIFICATION_CODE", "The verification code is not the one sent.")
                }
                sentCodes.remove(credential.verificationId)
                uidFor("phone", phone)
            }
            is GoogleCredential -> {
                val token = credential.idToken
                if (token.isNullOrBlank()) return fail("ERROR_INVALID_CREDENTIAL", "The Google ID token is missing.")
                uidFor("google", token)
            }
        }
        val user = FirebaseUser(uid)
        currentUser = user
        listeners.forEach(::tell)
        return Tasks.forResult(SignedIn(user))
    }

    private fun tell(listener: AuthStateListener) =
        StandIn.onMain { if (listener in listeners) listener.onAuthStateChanged(this) }

    private fun fail(code: String, message: String): Task<AuthResult> =
        Tasks.forException(FirebaseAuthInvalidCredentialsException(code, message))

    /** A 28-character uid (the length Firebase uses) derived from the sign-in identity. */
    private fun uidFor(provider: String, identity: String): String =
        MessageDigest.getInstance("SHA-256").digest("$provider:$identity".toByteArray())
            .joinToString("") { "%02x".format(it) }.take(28)

    private class SignedIn(override val user: FirebaseUser) : AuthResult

    companion object {
        private val instance = PerApplication { FirebaseAuth() }

        @JvmStatic
        fun getInstance(): FirebaseAuth = instance.get()
    }
}

/**
 * Only uid exists here; the real FirebaseUser also has getPhoneNumber, getDisplayName, getIdToken
 * and more.
 */
class FirebaseUser internal constructor(val uid: String)

/**
 * The real AuthResult also offers getCredential and getAdditionalUserInfo.
 */
interface AuthResult {
    val user: FirebaseUser?
}
