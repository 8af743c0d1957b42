package com.syronia.medicineshots.proof

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import java.io.File

/** Shrinks a proof photo before upload. */
object ProofImage {
    private const val MAX_EDGE = 1600
    private const val QUALITY = 80

    /**
     * Returns a downscaled JPEG of [source] written into [outDir], or [source] itself when it can't
     * be decoded or the copy would not be smaller.
     */
    fun compress(source: File, outDir: File): File {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(source.path, bounds)
        var sample = 1
        // Halves by powers of two until the long edge fits: a 4000 px edge gives 2000, then 1000,
        // so sample 4. If the bounds can't be read, sample stays 1.
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_EDGE) sample *= 2
        val bitmap = BitmapFactory.decodeFile(
            source.path,
            BitmapFactory.Options().apply { inSampleSize = sample },
        ) ?: return source
        outDir.mkdirs()
        val out = File(outDir, "proof-${source.nameWithoutExtension}.jpg")
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, it) }
        bitmap.recycle()
        // Kept only when non-empty and strictly smaller than the source.
        if (out.length() in 1 until source.length()) return out
        out.delete()
        return source
    }
}
