// Stand-in for Firebase Auth (not on Maven Central): credentials and the two sign-in providers the
// app uses. verifyPhoneNumber "sends" a 6-digit code by logging it with android.util.Log (tag
// FirebaseAuthStandIn), as an SMS would reach the person; GoogleAuthProvider accepts any non-blank
// ID token. Callbacks come on the main looper.
package com.google.firebase.auth

import android.app.Activity
import android.util.Log
import com.google.firebase.FirebaseException
import com.google.firebase.standin.StandIn
import java.security.SecureRandom
import java.util.UUID
import java.util.concurrent.TimeUnit

sealed class AuthCredential

/**
 * The smsCode is internal in this stub, whereas the real PhoneAuthCredential exposes it through
 * getSmsCode().
 */
class PhoneAuthCredential internal constructor(
    internal val verificationId: String,
    internal val smsCode: String,
) : AuthCredential()

internal class GoogleCredential(val idToken: String?) : AuthCredential()

object GoogleAuthProvider {
    @JvmStatic
    fun getCredential(idToken: String?, accessToken: String?): AuthCredential = GoogleCredential(idToken)
}

class PhoneAuthProvider private constructor() {
    abstract class OnVerificationStateChangedCallbacks {
        abstract fun onVerificationCompleted(credential: PhoneAuthCredential)
        abstract fun onVerificationFailed(exception: FirebaseException)
        open fun onCodeSent(verificationId: String, token: ForceResendingToken) {}
    }

    class ForceResendingToken internal constructor()

    companion object {
        private val E164 = Regex("""\+[1-9]\d{6,14}""")
        private val random = SecureRandom()

        @JvmStatic
        fun verifyPhoneNumber(options: PhoneAuthOptions) {
            val callbacks = options.callbacks
            val phone = options.phoneNumber.filterNot { it.isWhitespace() || it == '-' }
            val failure = when {
                options.activity == null -> FirebaseAuthMissingActivityForRecaptchaException()
                !E164.matches(phone) -> FirebaseAuthInvalidCredentialsException(
                    "ERROR_INVALID_PHONE_NUMBER", "The phone number is not in E.164 form (+ country code, number).",
                )
                else -> null
            }
            if (failure != null) {
                StandIn.onMain { callbacks.onVerificationFailed(failure) }
                return
            }
            val verificationId = UUID.randomUUID().toString()
            val code = "%06d".format(random.nextInt(1_000_000))
            options.auth.sentCodes[verificationId] = phone to code
            Log.i("FirebaseAuthStandIn", "SMS to $phone: your verification code is $code")
            StandIn.onMain { callbacks.onCodeSent(verificationId, ForceResendingToken()) }
        }

        @JvmStatic
        fun getCredential(verificationId: String, smsCode: String): PhoneAuthCredential =
            PhoneAuthCredential(verificationId, smsCode)
    }
}

class PhoneAuthOptions private constructor(
    internal val auth: FirebaseAuth,
    internal val phoneNumber: String,
    internal val activity: Activity?,
    internal val callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks,
) {
    class Builder internal constructor(private val auth: FirebaseAuth) {
        private var phoneNumber: String? = null
        private var activity: Activity? = null
        private var callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks? = null

        fun setPhoneNumber(phoneNumber: String): Builder = apply { this.phoneNumber = phoneNumber }

        /** Accepted for the real API's sake: stand-in codes do not expire. */
        fun setTimeout(timeout: Long, unit: TimeUnit): Builder = this

        fun setActivity(activity: Activity): Builder = apply { this.activity = activity }

        fun setCallbacks(callbacks: PhoneAuthProvider.OnVerificationStateChangedCallbacks): Builder =
            apply { this.callbacks = callbacks }

        fun build(): PhoneAuthOptions = PhoneAuthOptions(
            auth,
            checkNotNull(phoneNumber) { "setPhoneNumber() is required" },
            activity,
            checkNotNull(callbacks) { "setCallbacks() is required" },
        )
    }

    companion object {
        @JvmStatic
        fun newBuilder(auth: FirebaseAuth): Builder = Builder(auth)
    }
}
