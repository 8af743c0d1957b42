// Stand-in for Firebase Auth (not on Maven Central): the exception types the app tells apart
// (auth/AuthErrors.kt), each with the error code the real ones carry.
package com.google.firebase.auth

import com.google.firebase.FirebaseException

open class FirebaseAuthException(val errorCode: String, message: String) : FirebaseException(message)

class FirebaseAuthInvalidCredentialsException(errorCode: String, message: String) :
    FirebaseAuthException(errorCode, message)

class FirebaseAuthUserCollisionException(errorCode: String, message: String) :
    FirebaseAuthException(errorCode, message)

class FirebaseAuthMissingActivityForRecaptchaException :
    FirebaseAuthException("ERROR_MISSING_ACTIVITY", "Phone verification needs an Activity (setActivity).")
