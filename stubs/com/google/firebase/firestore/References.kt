// Stand-in for Firebase Firestore (not on Maven Central): document references, collections and
// queries (whereEqualTo, orderBy, limit) over the in-memory store in FirebaseFirestore.kt.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.Timestamp

class DocumentReference internal constructor(private val firestore: FirebaseFirestore, val path: String) {
    val id: String get() = path.substringAfterLast('/')

    /**
     * Gives a task that is already complete, read from the in-memory store in this stub, unlike
     * Firestore, whose get() finishes later after the read.
     */
    fun get(): Task<DocumentSnapshot> = Tasks.forResult(snapshot())

    fun set(data: Map<String, Any?>): Task<Void> {
        // A FieldValue.serverTimestamp() in the data is stored at once as this client's write time
        // in this stub, unlike Firestore, which sets the time on the server.
        val fields = Values.fields(data, Timestamp.now())
        return firestore.write(path) { fields }
    }

    /** The only SetOptions is merge(): nested maps merge into what is stored. */
    fun set(data: Map<String, Any?>, options: SetOptions): Task<Void> {
        val fields = Values.fields(data, Timestamp.now())
        return firestore.write(path) { old -> Values.merge(old.orEmpty(), fields) }
    }

    /** Sets top-level fields (names are taken as written, no dotted paths); fails if the document is absent. */
    fun update(data: Map<String, Any?>): Task<Void> {
        val fields = Values.fields(data, Timestamp.now())
        return firestore.write(path) { old ->
            (old ?: throw FirebaseFirestoreException("No document to update: $path", FirebaseFirestoreException.Code.NOT_FOUND)) + fields
        }
    }

    fun update(field: String, value: Any?, vararg moreFieldsAndValues: Any?): Task<Void> {
        require(moreFieldsAndValues.size % 2 == 0) { "update() needs field and value pairs" }
        val data = linkedMapOf(field to value)
        for (i in moreFieldsAndValues.indices step 2) {
            val name = moreFieldsAndValues[i] as? String ?: throw IllegalArgumentException("Field names must be strings")
            data[name] = moreFieldsAndValues[i + 1]
        }
        return update(data)
    }

    fun delete(): Task<Void> = firestore.write(path) { null }

    fun addSnapshotListener(listener: EventListener<DocumentSnapshot>): ListenerRegistration =
        firestore.listen({ snapshot() }, { it.data }, listener)

    private fun snapshot() = DocumentSnapshot(this, firestore.read(path))
}

open class Query internal constructor(
    internal val firestore: FirebaseFirestore,
    internal val collectionPath: String,
    private val equals: List<Pair<String, Any?>> = emptyList(),
    private val order: List<Pair<String, Direction>> = emptyList(),
    private val limit: Long? = null,
) {
    enum class Direction { ASCENDING, DESCENDING }

    fun whereEqualTo(field: String, value: Any?): Query =
        Query(firestore, collectionPath, equals + (field to Values.value(value, Timestamp.now())), order, limit)

    fun orderBy(field: String, direction: Direction = Direction.ASCENDING): Query =
        Query(firestore, collectionPath, equals, order + (field to direction), limit)

    fun limit(limit: Long): Query {
        require(limit > 0) { "limit must be positive" }
        return Query(firestore, collectionPath, equals, order, limit)
    }

    /**
     * The task is complete when returned in this stub, unlike Firestore, which runs the query and
     * completes later.
     */
    fun get(): Task<QuerySnapshot> = Tasks.forResult(snapshot())

    fun addSnapshotListener(listener: EventListener<QuerySnapshot>): ListenerRegistration =
        firestore.listen({ snapshot() }, { snap -> snap.documents.map { it.id to it.data } }, listener)

    private fun snapshot(): QuerySnapshot {
        // Like Firestore: documents lacking an orderBy field are left out; ties go by document id.
        var byOrder = Comparator<Pair<String, Map<String, Any?>>> { _, _ -> 0 }
        for ((field, direction) in order) {
            val sign = if (direction == Direction.ASCENDING) 1 else -1
            byOrder = byOrder.then { a, b -> sign * Values.compare(a.second[field], b.second[field]) }
        }
        val matches = firestore.readCollection(collectionPath)
            .filter { (_, fields) -> equals.all { (f, v) -> f in fields && Values.equal(fields[f], v) } }
            .filter { (_, fields) -> order.all { (f, _) -> f in fields } }
            .sortedWith(byOrder.thenBy { it.first })
        val limited = if (limit != null) matches.take(limit.toInt()) else matches
        return QuerySnapshot(limited.map { (path, fields) -> DocumentSnapshot(DocumentReference(firestore, path), fields) })
    }
}

class CollectionReference internal constructor(firestore: FirebaseFirestore, path: String) : Query(firestore, path) {
    fun document(documentPath: String): DocumentReference = firestore.document("$collectionPath/$documentPath")
}
