// Stand-in for Firebase Functions (not on Maven Central): getHttpsCallable(name).call(data) runs the
// app server's callables (Callables.kt) in process, as the signed-in caller, against the Firestore
// stand-in. Tasks it returns are already complete; failures are FirebaseFunctionsException.
package com.google.firebase.functions

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.google.firebase.standin.PerApplication

class FirebaseFunctions private constructor() {
    fun getHttpsCallable(name: String): HttpsCallableReference = HttpsCallableReference(name)

    companion object {
        private val instance = PerApplication { FirebaseFunctions() }

        @JvmStatic
        fun getInstance(): FirebaseFunctions = instance.get()
    }
}

class HttpsCallableReference internal constructor(private val name: String) {
    fun call(): Task<HttpsCallableResult> = call(null)

    fun call(data: Any?): Task<HttpsCallableResult> = try {
        Tasks.forResult(HttpsCallableResult(Callables.run(name, data)))
    } catch (e: Exception) {
        Tasks.forException(e as? FirebaseFunctionsException ?: FirebaseFunctionsException("$name failed: $e", FirebaseFunctionsException.Code.INTERNAL))
    }
}

class HttpsCallableResult internal constructor(val data: Any?)

class FirebaseFunctionsException(message: String, val code: Code) : FirebaseException(message) {
    /**
     * This is a subset; the real enum also has OK, CANCELLED, UNKNOWN, DEADLINE_EXCEEDED,
     * UNIMPLEMENTED and other codes.
     */
    enum class Code {
        INVALID_ARGUMENT, NOT_FOUND, ALREADY_EXISTS, PERMISSION_DENIED, FAILED_PRECONDITION,
        INTERNAL, UNAVAILABLE, UNAUTHENTICATED,
    }
}
