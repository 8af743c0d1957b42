/*
 * Drives NagViewModel with NagFixture's real database and scheduler, with WorkManager set up for
 * tests on a synchronous executor. The answer helper starts the screen for a nag, pumps the main
 * looper until the UI is loaded, resolves the nag and waits for the close callback. A nag the user
 * made for themselves ends CONFIRMED with no upload. A nag made by a carer ends
 * AWAITING_CONFIRMATION, with the proof path stored and a ProofUploadWorker job queued carrying
 * file, nag id and creator.
 */
package com.syronia.medicineshots.nag

import android.app.Application
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.syronia.medicineshots.domain.model.Nag
import com.syronia.medicineshots.domain.model.NagState
import com.syronia.medicineshots.sync.ProofUploadWorker
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NagViewModelTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own fixture, view model
     * and database.
     */
    private val f = NagFixture()
    private val vm = NagViewModel(f.naggers, f.medicines, f.nags, f.scheduler, f.context)

    /**
     * The test WorkManager must be set up before any WorkManager.getInstance call;
     * SynchronousExecutor runs its internal work on the calling thread.
     */
    @Before fun workManager() =
        WorkManagerTestInitHelper.initializeTestWorkManager(f.context, Configuration.Builder().setExecutor(SynchronousExecutor()).build())

    @After fun close() = f.db.close()

    /** Opens the nag screen for [nag] and answers it with [proof]; returns once the screen may close. */
    private fun answer(nag: Nag, proof: String?) {
        vm.start(nag.id.value, nag.naggerId.value)
        // start loads in the background, so the main looper is pumped until the UI state reports
        // it has loaded.
        waitFor { vm.ui.value.loaded }
        var closed = false
        // The lambda is the close callback; `closed` is set only once the view model calls it.
        vm.resolve(proof) { closed = true }
        waitFor { closed }
    }

    /**
     * Upload jobs are found by the tag that equals ProofUploadWorker's class name.
     */
    private fun uploads() = WorkManager.getInstance(f.context).getWorkInfosByTag(ProofUploadWorker::class.java.name).get()

    @Test fun aSelfNagIsResolved() {
        val nag = runBlocking { f.pastNag(f.nagger()) }
        answer(nag, null)
        assertEquals(NagState.CONFIRMED, runBlocking { f.nags.get(nag.id)!!.state })
        // Creator and target are both "me", so no proof upload is queued.
        assertTrue(uploads().isEmpty())
    }

    @Test fun aNagForAnotherIsSubmittedForReviewAndItsPhotoQueuedForUpload() {
        // Made by "carer" for "me", so the nag counts as one set for another.
        val nag = runBlocking { f.pastNag(f.nagger(creator = "carer")) }
        answer(nag, "/data/files/proofs/p.jpg")
        val stored = runBlocking { f.nags.get(nag.id)!! }
        assertEquals(NagState.AWAITING_CONFIRMATION, stored.state)
        assertEquals("/data/files/proofs/p.jpg", stored.proofRef)
        val upload = uploads().single()
        assertEquals(WorkInfo.State.ENQUEUED, upload.state) // waits for a network
        // WorkInfo holds no input data, so the input is read from the stored work spec in
        // WorkManager's database.
        val input = WorkManagerImpl.getInstance(f.context).workDatabase.workSpecDao().getWorkSpec(upload.id.toString())!!.input
        assertEquals("/data/files/proofs/p.jpg", input.getString(ProofUploadWorker.KEY_FILE))
        assertEquals(nag.id.value, input.getString(ProofUploadWorker.KEY_NAG_ID))
        // KEY_CREATED_BY carries the nagger's creator, here "carer".
        assertEquals("carer", input.getString(ProofUploadWorker.KEY_CREATED_BY))
    }
}
