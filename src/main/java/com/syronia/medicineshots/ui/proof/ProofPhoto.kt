package com.syronia.medicineshots.ui.proof

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import com.google.firebase.storage.FirebaseStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.tasks.await
import kotlinx.coroutines.withContext

/** Proof photos are stored downscaled (ProofImage), so a few megabytes is ample. */
private const val MAX_PHOTO_BYTES = 5L * 1024 * 1024

/** A proof's photo, read from Storage at [storagePath]; a plain block while it loads or if it can't be read. */
@Composable
fun ProofPhoto(storagePath: String) {
    // Keyed by the path, so a new path restarts the read.
    val photo by produceState<ImageBitmap?>(null, storagePath) {
        value = withContext(Dispatchers.IO) {
            try {
                // getBytes fails when the object is larger than the limit of 5 × 1024 × 1024 =
                // 5,242,880 bytes. That failure, like any other read error, lands in the catch.
                val bytes = FirebaseStorage.getInstance().reference.child(storagePath).getBytes(MAX_PHOTO_BYTES).await()
                // Bytes that are not a decodable image give null and leave the plain block.
                BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap()
            } catch (e: Exception) {
                null
            }
        }
    }
    // Clipping after sizing gives the photo and the placeholder the same rounded 180dp frame. Crop
    // fills that frame and trims any overflow.
    val frame = Modifier.padding(vertical = 8.dp).fillMaxWidth().height(180.dp).clip(RoundedCornerShape(12.dp))
    photo?.let { Image(it, contentDescription = "Proof photo", frame, contentScale = ContentScale.Crop) }
        ?: Box(frame.background(MaterialTheme.colorScheme.surfaceVariant))
}
