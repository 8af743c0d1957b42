package com.syronia.medicineshots.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.provider.MediaStore
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.work.WorkManager
import androidx.work.testing.WorkManagerTestInitHelper
import com.syronia.medicineshots.MainActivity
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.nag.NagActivity
import com.syronia.medicineshots.sync.ProofUploadWorker
import java.io.File
import kotlin.random.Random
import kotlin.time.Clock
import kotlin.time.Duration.Companion.minutes
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.tasks.await
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** Job 8: a nag set by a loved one asks for a proof photo, which is uploaded and reaches its creator's review. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProofJobTest {
    @get:Rule val compose = createEmptyComposeRule()
    private val host = NagHost(RuntimeEnvironment.getApplication())

    /** Size of the photo the camera last saved. */
    private var photoBytes = 0L

    /** The system camera answers the app's TakePicture: [saved] writes a 640x480 JPEG where it was asked. */
    private fun camera(screen: ActivityScenario<NagActivity>, saved: Boolean) {
        lateinit var activity: NagActivity
        screen.onActivity { activity = it }
        // The camera is launched asynchronously after the tap, so wait until the request exists.
        compose.waitUntil(5_000) { shadowOf(activity).peekNextStartedActivityForResult() != null }
        val shot = shadowOf(activity).nextStartedActivityForResult
        if (saved) {
            val uri = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT, Uri::class.java)!!
            // The uri's files-path "proofs" is files/proofs (res/xml/file_paths).
            val random = Random(8)
            val shot = Bitmap.createBitmap(IntArray(640 * 480) { random.nextInt() }, 640, 480, Bitmap.Config.ARGB_8888)
            val photo = File(activity.filesDir, uri.path!!)
            photo.outputStream().use { shot.compress(Bitmap.CompressFormat.JPEG, 100, it) }
            photoBytes = photo.length()
        }
        // A cancelled shot answers RESULT_CANCELED with no data.
        shadowOf(activity).receiveResult(shot.intent, if (saved) Activity.RESULT_OK else Activity.RESULT_CANCELED, null)
    }

    @Test
    fun aLovedOnesNagIsAnsweredWithAPhotoThatReachesTheirReview() {
        // WorkManager must be running before the nag enqueues its upload.
        host.startWorkManager()
        val carer = signIn("+15550008001", username = "carol")
        val me = signIn("+15550008002", username = "pat")
        // The carer sets the nag for Pat twenty minutes ahead, so one alarm is scheduled.
        host.nagger("aspirin", "Aspirin", carer, me, Clock.System.now() + 20.minutes)
        // The nag id comes from that single alarm.
        val nagId = host.alarms("aspirin").single().nagId()!!
        ActivityScenario.launch(MainActivity::class.java).use { compose.waitForText("Set by @carol") }

        val ringing = host.ring("aspirin")
        val capture = "I've taken it — capture proof"
        host.takeOver(ringing).use { screen ->
            compose.waitForText(capture)
            compose.onNodeWithText(capture).performClick()
            // The system asks for the camera; the person allows it.
            compose.onNodeWithText("Allow camera").performClick()
            screen.onActivity { activity ->
                val asked = shadowOf(activity).nextStartedActivityForResult
                // The camera is granted before its result is delivered, so the app's check agrees.
                shadowOf(host.app).grantPermissions(Manifest.permission.CAMERA)
                val answer = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", arrayOf(Manifest.permission.CAMERA))
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(PackageManager.PERMISSION_GRANTED))
                shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, answer)
            }
            // The first shot is cancelled: back at the nag, still ringing; the second is kept.
            camera(screen, saved = false)
            compose.waitForText(capture)
            // Cancelling the camera leaves the nag ringing.
            assertEquals(NagState.FIRING, host.nagState(nagId))
            compose.onNodeWithText(capture).performClick()
            camera(screen, saved = true)
            host.deliverStarts(ringing)
        }
        // A kept photo moves the nag on to waiting for the carer's confirmation.
        assertEquals(NagState.AWAITING_CONFIRMATION, host.nagState(nagId))

        // The network comes back: the upload runs and the proof is stored for the carer.
        val upload = WorkManager.getInstance(host.app).getWorkInfosByTag(ProofUploadWorker::class.java.name).get().single()
        // The upload waits on its constraints; the test driver marks them met so it runs now.
        WorkManagerTestInitHelper.getTestDriver(host.app)!!.setAllConstraintsMet(upload.id)
        val nagDoc = host.deps.firestore().document("nags/$nagId")
        settle { runBlocking { nagDoc.get().await().getString("proofDownloadUrl") != null } }
        assertEquals("AWAITING_CONFIRMATION", runBlocking { nagDoc.get().await().getString("state") })
        // What is stored is the photo shrunk for upload: a smaller JPEG.
        val stored = File(host.app.filesDir, "firebase-storage/proofs/$me/aspirin/$nagId.jpg")
        // The stored file is non-empty and smaller than the photo taken.
        assertTrue(stored.length() in 1 until photoBytes)
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(stored.path, bounds)
        // Still a JPEG 640 wide, so the saving comes from re-encoding, not scaling.
        assertEquals("image/jpeg" to 640, bounds.outMimeType to bounds.outWidth)

        // The carer opens the app: the proof waits there for review.
        signIn("+15550008001")
        ActivityScenario.launch(MainActivity::class.java).use {
            compose.waitForText("Proofs to check")
            compose.onNodeWithText("Aspirin · @pat").assertExists()
            compose.waitUntil(5_000) { compose.onAllNodesWithContentDescription("Proof photo").fetchSemanticsNodes().size == 1 }
        }
    }
}
