// Stand-in for Firebase Firestore (not on Maven Central): read-only snapshots of documents and
// query results from the in-memory store. Typed getters fail on a field of another type, as real
// Firestore does; getLong reads any whole number (Ints are stored as Longs).
package com.google.firebase.firestore

import com.google.firebase.Timestamp

class DocumentSnapshot internal constructor(
    private val reference: DocumentReference,
    /** All fields, or null when the document does not exist. */
    val data: Map<String, Any?>?,
) {
    val id: String get() = reference.id

    fun exists(): Boolean = data != null

    /**
     * A dotted name is one key here; real Firestore follows it into nested maps.
     */
    fun get(field: String): Any? = data?.get(field)

    fun getString(field: String): String? = typed(field)

    fun getBoolean(field: String): Boolean? = typed(field)

    fun getLong(field: String): Long? = typed<Number>(field)?.toLong()

    fun getTimestamp(field: String): Timestamp? = typed(field)

    private inline fun <reified T> typed(field: String): T? {
        val value = data?.get(field) ?: return null
        return value as? T
            ?: throw RuntimeException("Field '$field' is a ${value.javaClass.simpleName}, not a ${T::class.java.simpleName}")
    }
}

class QuerySnapshot internal constructor(val documents: List<DocumentSnapshot>)
