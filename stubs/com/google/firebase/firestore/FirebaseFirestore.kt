// Stand-in for Firebase Firestore (not on Maven Central): a small working in-memory document store,
// one per running app. Writes apply at once and return already-completed Tasks; snapshot listeners
// hear the current state when attached and again after every write that changes what they watch,
// delivered on the main looper like the real client.
package com.google.firebase.firestore

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.standin.PerApplication
import com.google.firebase.standin.StandIn

class FirebaseFirestore private constructor() {
    private val lock = Any()
    private val docs = HashMap<String, Map<String, Any?>>()
    private val watchers = ArrayList<Watcher<*>>()

    fun document(documentPath: String): DocumentReference =
        DocumentReference(this, checkPath(documentPath, segmentsEven = true))

    fun collection(collectionPath: String): CollectionReference =
        CollectionReference(this, checkPath(collectionPath, segmentsEven = false))

    /** Runs [block] with no other write in between (the stand-in server's transactions). */
    internal fun <T> atomically(block: () -> T): T = synchronized(lock, block)

    internal fun read(path: String): Map<String, Any?>? = synchronized(lock) { docs[path] }

    /** Every document directly inside the collection at [path], as (path, fields). */
    internal fun readCollection(path: String): List<Pair<String, Map<String, Any?>>> = synchronized(lock) {
        docs.entries.filter { it.key.substringBeforeLast('/') == path }.map { it.key to it.value }
    }

    /**
     * Replaces the document at [path] with what [change] makes of its current fields (null when
     * absent; a null result deletes it), then tells every listener whose view changed.
     */
    internal fun write(path: String, change: (Map<String, Any?>?) -> Map<String, Any?>?): Task<Void> =
        synchronized(lock) {
            val next = try {
                change(docs[path])
            } catch (e: FirebaseFirestoreException) {
                return Tasks.forException(e)
            }
            if (next == null) docs.remove(path) else docs[path] = next
            watchers.toList().forEach { it.check() }
            Tasks.forResult(null)
        }

    /** Attaches a listener to whatever [snapshot] computes; [key] tells whether it changed. */
    internal fun <T> listen(snapshot: () -> T, key: (T) -> Any?, listener: EventListener<T>): ListenerRegistration =
        synchronized(lock) { Watcher(snapshot, key, listener).also { watchers += it; it.check() } }

    private inner class Watcher<T>(
        private val snapshot: () -> T,
        private val key: (T) -> Any?,
        private val listener: EventListener<T>,
    ) : ListenerRegistration {
        @Volatile private var active = true
        private var heard = false
        private var lastKey: Any? = null

        /** Called under the lock, so events are posted in write order. */
        fun check() {
            val snap = snapshot()
            val k = key(snap)
            if (heard && k == lastKey) return
            heard = true
            lastKey = k
            StandIn.onMain { if (active) listener.onEvent(snap, null) }
        }

        override fun remove() {
            active = false
            synchronized(lock) { watchers.remove(this) }
        }
    }

    private fun checkPath(path: String, segmentsEven: Boolean): String {
        val segments = path.trim('/').split('/')
        require(segments.none { it.isEmpty() } && (segments.size % 2 == 0) == segmentsEven) {
            "Invalid ${if (segmentsEven) "document" else "collection"} path: $path"
        }
        return segments.joinToString("/")
    }

    companion object {
        private val instance = PerApplication { FirebaseFirestore() }

        @JvmStatic
        fun getInstance(): FirebaseFirestore = instance.get()
    }
}

/** Receives snapshots (error is always null in the stand-in, which has no access rules). */
fun interface EventListener<T> {
    fun onEvent(value: T?, error: FirebaseFirestoreException?)
}

fun interface ListenerRegistration {
    fun remove()
}
