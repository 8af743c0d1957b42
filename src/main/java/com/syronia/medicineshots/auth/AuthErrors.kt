package com.syronia.medicineshots.auth

import androidx.credentials.exceptions.GetCredentialCancellationException
import androidx.credentials.exceptions.NoCredentialException
import com.google.firebase.FirebaseNetworkException
import com.google.firebase.FirebaseTooManyRequestsException
import com.google.firebase.auth.FirebaseAuthInvalidCredentialsException
import com.google.firebase.auth.FirebaseAuthMissingActivityForRecaptchaException
import com.google.firebase.auth.FirebaseAuthUserCollisionException

/**
 * Translates raw Firebase / Credential Manager exceptions into short, user-
 * facing messages. Returns null when the error is a user-initiated dismissal
 * (e.g. they cancelled the Google account picker) and should be ignored.
 */
fun Throwable.toFriendlyAuthMessage(): String? = when (this) {
    // User hit Cancel on the Google account picker.
    is GetCredentialCancellationException -> null
    is NoCredentialException ->
        "No Google account found on this device. Add one in Settings, or use your phone number."
    is FirebaseNetworkException ->
        "No connection. Check your internet and try again."
    is FirebaseTooManyRequestsException ->
        "Too many attempts from this number or device. Please wait a while, then try again."
    is FirebaseAuthMissingActivityForRecaptchaException ->
        "Couldn't start verification. Please try again."
    is FirebaseAuthUserCollisionException ->
        "That account is already linked to another MedicineShots user. Sign in with that one instead."
    is FirebaseAuthInvalidCredentialsException -> when (errorCode) {
        "ERROR_INVALID_PHONE_NUMBER" -> "That number doesn't look right. Include the country code, e.g. +91…"
        "ERROR_INVALID_VERIFICATION_CODE" -> "That code isn't right. Check the 6 digits and try again."
        "ERROR_INVALID_VERIFICATION_ID" -> "This code has expired. Request a new one."
        "ERROR_SESSION_EXPIRED" -> "The code expired. Request a new one."
        else -> "Couldn't verify that — please try again."
    }
    else -> message ?: "Something went wrong. Please try again."
}
