// Stand-in for Firebase Storage (not on Maven Central): putFile keeps a copy of the bytes under the
// running app's files dir (files/firebase-storage/<path>); downloadUrl answers a file:// Uri of that
// copy and getBytes its bytes. Tasks it returns are already complete.
package com.google.firebase.storage

import android.content.ContentResolver
import android.net.Uri
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.FirebaseException
import com.google.firebase.standin.PerApplication
import com.google.firebase.standin.StandIn
import java.io.File
import java.io.FileInputStream

class FirebaseStorage private constructor() {
    val reference: StorageReference get() = StorageReference(this, "")

    internal fun fileFor(path: String): File {
        val app = StandIn.application() ?: throw IllegalStateException("No running Application")
        return File(app.filesDir, "firebase-storage/$path")
    }

    /** Deletes everything stored under [path] (used by the account-deletion callable). */
    internal fun deleteAll(path: String) {
        runCatching { fileFor(path).deleteRecursively() }
    }

    companion object {
        private val instance = PerApplication { FirebaseStorage() }

        @JvmStatic
        fun getInstance(): FirebaseStorage = instance.get()
    }
}

class StorageReference internal constructor(private val storage: FirebaseStorage, private val path: String) {
    fun child(pathString: String): StorageReference {
        val segments = pathString.split('/').filter { it.isNotEmpty() }
        require(segments.isNotEmpty() && segments.none { it == "." || it == ".." }) { "Invalid storage path: $pathString" }
        return StorageReference(storage, (listOf(path).filter { it.isNotEmpty() } + segments).joinToString("/"))
    }

    /**
     * Copies the bytes at once and gives an already complete Task in this stub, unlike Firebase
     * Storage, whose putFile returns an UploadTask that uploads in the background.
     */
    fun putFile(uri: Uri): Task<UploadTask.TaskSnapshot> = try {
        val target = storage.fileFor(path)
        target.parentFile?.mkdirs()
        val input = if (uri.scheme == ContentResolver.SCHEME_FILE) {
            FileInputStream(uri.path ?: throw IllegalArgumentException("No path in $uri"))
        } else {
            StandIn.application()?.contentResolver?.openInputStream(uri) ?: throw IllegalArgumentException("Cannot read $uri")
        }
        input.use { src -> target.outputStream().use { src.copyTo(it) } }
        Tasks.forResult(UploadTask.TaskSnapshot())
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    /** The stored bytes; fails when there are none or more than [maxDownloadSizeBytes]. */
    fun getBytes(maxDownloadSizeBytes: Long): Task<ByteArray> {
        val file = storedFile() ?: return notFound()
        return if (file.length() > maxDownloadSizeBytes) {
            Tasks.forException(StorageException("Object is larger than $maxDownloadSizeBytes bytes: $path", StorageException.ERROR_UNKNOWN))
        } else {
            Tasks.forResult(file.readBytes())
        }
    }

    /**
     * Gives a local file Uri in this stub, unlike Firebase Storage, which answers an https
     * download URL from its service.
     */
    val downloadUrl: Task<Uri>
        get() = storedFile()?.let { Tasks.forResult(Uri.fromFile(it)) } ?: notFound()

    private fun storedFile(): File? = runCatching { storage.fileFor(path) }.getOrNull()?.takeIf { it.isFile }

    private fun <T> notFound(): Task<T> =
        Tasks.forException(StorageException("Object does not exist: $path", StorageException.ERROR_OBJECT_NOT_FOUND))
}

class UploadTask private constructor() {
    class TaskSnapshot internal constructor()
}

class StorageException internal constructor(message: String, val errorCode: Int) : FirebaseException(message) {
    companion object {
        const val ERROR_UNKNOWN = -13000
        const val ERROR_OBJECT_NOT_FOUND = -13010
    }
}
