// Stand-in for Firebase Firestore (not on Maven Central): field values the in-memory store accepts
// (FieldValue.serverTimestamp(), SetOptions.merge()), its exception, and how values are stored,
// compared and merged: Int/Short/Byte become Long, Float becomes Double, Date becomes Timestamp.
package com.google.firebase.firestore

import com.google.firebase.FirebaseException
import com.google.firebase.Timestamp
import java.util.Date

/** Only serverTimestamp() exists: stored as the Timestamp of the write. */
class FieldValue private constructor() {
    companion object {
        private val SERVER_TIMESTAMP = FieldValue()

        @JvmStatic
        fun serverTimestamp(): FieldValue = SERVER_TIMESTAMP
    }
}

class SetOptions private constructor() {
    companion object {
        private val MERGE = SetOptions()

        @JvmStatic
        fun merge(): SetOptions = MERGE
    }
}

class FirebaseFirestoreException(message: String, val code: Code) : FirebaseException(message) {
    /**
     * Only NOT_FOUND exists here; the real Code enum also has PERMISSION_DENIED, UNAVAILABLE and
     * others.
     */
    enum class Code { NOT_FOUND }
}

internal object Values {
    fun fields(data: Map<*, *>, now: Timestamp): Map<String, Any?> =
        data.entries.associate { (name, value) ->
            require(name is String && name.isNotEmpty()) { "Field names must be non-empty strings" }
            name to value(value, now)
        }

    /**
     * Any other type throws; real Firestore also stores GeoPoint, Blob, DocumentReference and
     * custom objects.
     */
    fun value(v: Any?, now: Timestamp): Any? = when (v) {
        null, is Boolean, is String, is Long, is Double, is Timestamp -> v
        is Int, is Short, is Byte -> (v as Number).toLong()
        is Float -> v.toDouble()
        is Date -> Timestamp(v)
        is FieldValue -> now
        is Map<*, *> -> fields(v, now)
        is List<*> -> v.map { value(it, now) }
        else -> throw IllegalArgumentException("Unsupported field value type: ${v.javaClass.name}")
    }

    /** Merge as set(..., SetOptions.merge()) does: maps merge key by key, anything else replaces. */
    fun merge(old: Map<String, Any?>, new: Map<String, Any?>): Map<String, Any?> {
        val out = LinkedHashMap(old)
        for ((k, v) in new) {
            val before = out[k]
            @Suppress("UNCHECKED_CAST")
            out[k] = if (before is Map<*, *> && v is Map<*, *>) merge(before as Map<String, Any?>, v as Map<String, Any?>) else v
        }
        return out
    }

    fun equal(a: Any?, b: Any?): Boolean =
        if (a is Number && b is Number) compare(a, b) == 0 else a == b

    /** Firestore's order across types: null, booleans, numbers, timestamps, strings, then the rest. */
    fun compare(a: Any?, b: Any?): Int {
        val byType = rank(a).compareTo(rank(b))
        if (byType != 0) return byType
        return when {
            a is Boolean && b is Boolean -> a.compareTo(b)
            a is Long && b is Long -> a.compareTo(b)
            a is Number && b is Number -> a.toDouble().compareTo(b.toDouble())
            a is Timestamp && b is Timestamp -> a.compareTo(b)
            a is String && b is String -> a.compareTo(b)
            else -> 0
        }
    }

    private fun rank(v: Any?): Int = when (v) {
        null -> 0
        is Boolean -> 1
        is Number -> 2
        is Timestamp -> 3
        is String -> 4
        else -> 5
    }
}
