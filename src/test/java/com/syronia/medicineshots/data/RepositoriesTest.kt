/*
 * Exercises the three Room-backed repositories on the app's real database. It covers per-account
 * ordering of observed lists, deletes, the quantity floor, re-keying self-made rows with
 * adoptSelf, and nag lookups by state and time. The repositories are lazy so that they bind to the
 * database opened in @Before. Rows come from the TestData builders, whose defaults (nagger "n",
 * target "u") tie the nags to the account `u`.
 */
package com.syronia.medicineshots.data

import com.syronia.medicineshots.data.local.MedicineShotsDatabase
import com.syronia.medicineshots.data.repository.MedicineRepositoryImpl
import com.syronia.medicineshots.data.repository.NagRepositoryImpl
import com.syronia.medicineshots.data.repository.NaggerRepositoryImpl
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.NagId
import com.syronia.medicineshots.domain.model.NagState.CANCELLED
import com.syronia.medicineshots.domain.model.NagState.CONFIRMED
import com.syronia.medicineshots.domain.model.NagState.FIRING
import com.syronia.medicineshots.domain.model.NaggerId
import kotlin.time.Instant
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RepositoriesTest {
    private lateinit var db: MedicineShotsDatabase
    /**
     * Lazy, because a plain initialiser would run when the test instance is built, before open()
     * assigns the lateinit `db`, and would fail there.
     */
    private val meds by lazy { MedicineRepositoryImpl(db.medicineDao()) }
    private val naggers by lazy { NaggerRepositoryImpl(db.naggerDao()) }
    private val nags by lazy { NagRepositoryImpl(db.nagDao()) }
    private val u = AccountId("u")

    @Before fun open() { db = openDatabase() }

    @After fun close() = db.close()

    @Test fun medicinesAreObservedPerOwnerByNameAndDeleted() = runBlocking {
        listOf(medicine("1", "u", name = "beta"), medicine("2", "u", name = "Alpha"), medicine("3", "u", name = "Gamma"),
            medicine("4", "v", name = "Aaa")).forEach { meds.upsert(it) }
        // Sorted by name without regard to case ("Alpha", "beta", "Gamma"); "Aaa" belongs to v and
        // is left out.
        assertEquals(listOf("Alpha", "beta", "Gamma"), meds.observeAll(u).first().map { it.name })
        assertEquals(medicine("1", "u", name = "beta"), meds.observe(MedicineId("1")).first())
        meds.delete(MedicineId("1"))
        assertNull(meds.observe(MedicineId("1")).first())
    }

    @Test fun medicineAdoptSelfRekeysOnlySelfMadeRows() = runBlocking {
        // Covers four cases: "local" made by and for the empty account; "old" made by and for old;
        // "forP" made by a carer for p; "byC" made by c for u.
        listOf(medicine("local", ""), medicine("old", "old"), medicine("forP", "p", by = "carer"), medicine("byC", "u", by = "c"))
            .forEach { meds.upsert(it) }
        meds.adoptSelf("u")
        // "local" and "old" were self-made, so both now belong to u; "byC" already did. The list
        // is sorted by name, which puts byC first.
        assertEquals(listOf(medicine("byC", "u", by = "c"), medicine("local", "u"), medicine("old", "u")), meds.observeAll(u).first())
        // forP's creator differs from its owner, so it keeps owner p.
        assertEquals(medicine("forP", "p", by = "carer"), meds.get(MedicineId("forP")))
    }

    @Test fun naggersAreObservedNewestFirstAndForOthers() = runBlocking {
        val mine = listOf(nagger("old", "u", createdMs = 1), nagger("new", "u", createdMs = 3), nagger("byC", "u", by = "c", createdMs = 2))
        (mine + nagger("forP", "p", by = "u", createdMs = 4)).forEach { naggers.upsert(it) }
        // byC is listed for u because it targets u, even though c made it; createdMs 3, 2 and 1
        // give the order new, byC, old.
        assertEquals(mine.sortedByDescending { it.createdAt }, naggers.observeForTarget(u).first())
        // Only forP was made by u for another account; naggers targeting u are not included.
        assertEquals(listOf(NaggerId("forP")), naggers.observeCreatedForOthers(u).first().map { it.id })
        naggers.delete(NaggerId("new"))
        assertNull(naggers.get(NaggerId("new")))
    }

    @Test fun naggerQuantityIsClampedAtZero() = runBlocking {
        naggers.upsert(nagger("n", "u", qty = 3))
        // Subtracting 5 from 3 stops at 0 rather than reaching -2.
        naggers.adjustQuantity(NaggerId("n"), -5)
        assertEquals(0, naggers.get(NaggerId("n"))!!.quantityRemaining)
        // The count then rises from the floor of 0 to 4.
        naggers.adjustQuantity(NaggerId("n"), 4)
        assertEquals(4, naggers.get(NaggerId("n"))!!.quantityRemaining)
    }

    @Test fun adoptSelfRekeysOnlySelfMadeNaggersAndTheirNags() = runBlocking {
        // Only "local" has a creator equal to its target; "byNone" has the empty creator but
        // target p, so it is not self-made.
        listOf(nagger("local", ""), nagger("forP", "p", by = "carer"), nagger("byNone", "p", by = "")).forEach { naggers.upsert(it) }
        listOf(nag("a", 1, naggerId = "local", target = ""), nag("b", 2, naggerId = "forP", target = "p")).forEach { nags.upsert(it) }
        // The scheduler re-keys nags first: their query finds self-made naggers by their old ids.
        nags.adoptSelf("u")
        naggers.adoptSelf("u")
        assertEquals(listOf(nagger("local", "u")), naggers.observeForTarget(u).first())
        // Nag "a" now has target u, the default the builder compares against.
        assertEquals(listOf(nag("a", 1, naggerId = "local")), nags.observeForTarget(u).first())
        // Sorted by id because both naggers share createdAt 0, so the comparison does not depend
        // on the order the query returns them in.
        assertEquals(listOf(NaggerId("byNone"), NaggerId("forP")), naggers.observeForTarget(AccountId("p")).first().map { it.id }.sortedBy { it.value })
        // Nag b belongs to the carer-made forP, so adoptSelf leaves its target at p.
        assertEquals(AccountId("p"), nags.get(NagId("b"))!!.targetAccount)
    }

    @Test fun nagsAreObservedNewestFirstAndFilteredByState() = runBlocking {
        // Every nag except x belongs to nagger "n"; x has nagger "other" but the same target u, so
        // it appears in the target listing.
        val all = listOf(nag("a", 100), nag("b", 200, FIRING), nag("c", 300, CANCELLED), nag("d", 400), nag("e", 500, CONFIRMED),
            nag("x", 600, naggerId = "other"))
        all.forEach { nags.upsert(it) }
        val n = NaggerId("n")
        // Newest scheduledFor first, 600 down to 100.
        assertEquals(all.reversed(), nags.observeForTarget(u).first())
        // Earliest SCHEDULED nag strictly after the instant; FIRING and CANCELLED ones are passed over.
        assertEquals(NagId("a"), nags.futureScheduledFor(n, Instant.fromEpochMilliseconds(50))?.id)
        // Strictly after 100 skips "a" itself, FIRING b and CANCELLED c, which leaves d at 400.
        assertEquals(NagId("d"), nags.futureScheduledFor(n, Instant.fromEpochMilliseconds(100))?.id)
        // Nothing SCHEDULED lies after 400, because e is CONFIRMED.
        assertNull(nags.futureScheduledFor(n, Instant.fromEpochMilliseconds(400)))
        // Only occurrences that left SCHEDULED and were not CANCELLED count.
        assertEquals(2, nags.occurrenceCount(n))
        nags.updateState(NagId("a"), CONFIRMED, Instant.fromEpochMilliseconds(150))
        assertEquals(3, nags.occurrenceCount(n))
        // updateState changes only the state and resolvedAt; firedAt keeps the builder's value of
        // 101.
        assertEquals(nag("a", 100, CONFIRMED).copy(resolvedAt = Instant.fromEpochMilliseconds(150)), nags.get(NagId("a")))
    }
}
