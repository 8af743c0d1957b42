/*
 * Drives the nagger editor, medicine editor and upgrade view models under Robolectric, backed by
 * the app's own Room database and the Firebase auth, Firestore and Functions classes on the test
 * classpath. setUp signs in first, so that me can resolve, and then builds one set of
 * repositories, scheduler, session and sync manager that every view model in the test shares. Each
 * assertion then reads those same repositories to see what a view model wrote. Results arrive both
 * on the main looper and on background threads, so the tests wait for them with settle before
 * asserting.
 */
package com.syronia.medicineshots.ui

import android.app.Application
import android.os.Looper
import androidx.lifecycle.SavedStateHandle
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.GoogleAuthProvider
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.functions.FirebaseFunctions
import com.google.firebase.messaging.FirebaseMessaging
import com.syronia.medicineshots.alarm.AlarmManagerScheduler
import com.syronia.medicineshots.auth.ProfileRepository
import com.syronia.medicineshots.core.CaregiverGate
import com.syronia.medicineshots.core.EntitlementRepository
import com.syronia.medicineshots.core.Tier
import com.syronia.medicineshots.core.SessionManager
import com.syronia.medicineshots.data.di.DatabaseModule
import com.syronia.medicineshots.data.repository.MedicineRepositoryImpl
import com.syronia.medicineshots.data.repository.NagRepositoryImpl
import com.syronia.medicineshots.data.repository.NaggerRepositoryImpl
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.EndCondition
import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.Recurrence
import com.syronia.medicineshots.domain.schedule.NextFireCalculator
import com.syronia.medicineshots.link.GrantRepository
import com.syronia.medicineshots.lockdown.LockdownManager
import com.syronia.medicineshots.nag.NaggerScheduler
import com.syronia.medicineshots.sync.FirestoreSyncManager
import com.syronia.medicineshots.ui.medicine.MedicineEditViewModel
import com.syronia.medicineshots.ui.nagger.EndMode
import com.syronia.medicineshots.ui.nagger.NaggerEditViewModel
import com.syronia.medicineshots.ui.nagger.RecurrenceMode
import com.syronia.medicineshots.ui.upgrade.UpgradeViewModel
import kotlin.time.Clock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.UnconfinedTestDispatcher
import kotlinx.coroutines.test.resetMain
import kotlinx.coroutines.test.setMain
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** Rules beneath the editors and the upgrade screen, reached through their view models over Room and the stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ViewModelRulesTest {
    private lateinit var ctx: Application
    /**
     * Reads the signed-in user on every access; the !! throws if nobody is signed in, so this is
     * only usable after setUp's sign-in.
     */
    private val me get() = AccountId(auth.currentUser!!.uid)
    private lateinit var medicines: MedicineRepositoryImpl
    private lateinit var naggers: NaggerRepositoryImpl
    private lateinit var nags: NagRepositoryImpl
    private lateinit var scheduler: NaggerScheduler
    private lateinit var sync: FirestoreSyncManager
    private lateinit var session: SessionManager
    private lateinit var profiles: ProfileRepository
    private val firestore get() = FirebaseFirestore.getInstance()
    private val auth get() = FirebaseAuth.getInstance()

    @Before
    fun setUp() {
        // Must run before any view model exists: viewModelScope runs on Dispatchers.Main, and the
        // unconfined dispatcher starts launched work at once, up to its first suspension.
        Dispatchers.setMain(UnconfinedTestDispatcher())
        ctx = RuntimeEnvironment.getApplication()
        // The returned Task is not awaited; everything that follows reads currentUser and takes
        // the sign-in as already applied.
        auth.signInWithCredential(GoogleAuthProvider.getCredential("me", null))
        // The assertions that expect no medicines or naggers depend on each test starting with an
        // empty database.
        val db = DatabaseModule.provideDatabase(ctx)
        medicines = MedicineRepositoryImpl(db.medicineDao())
        naggers = NaggerRepositoryImpl(db.naggerDao())
        nags = NagRepositoryImpl(db.nagDao())
        // The sync manager and every nagger editor get this same scheduler, so a save schedules
        // nags into the nags repository that the assertions query.
        scheduler = NaggerScheduler(naggers, nags, medicines, NextFireCalculator(), AlarmManagerScheduler(ctx))
        profiles = ProfileRepository(FirebaseFunctions.getInstance(), firestore)
        session = SessionManager(auth, profiles)
        sync = FirestoreSyncManager(firestore, auth, messaging(), medicines, naggers, nags, scheduler, LockdownManager(ctx), CaregiverGate(ctx))
    }

    /**
     * The editors never reach messaging here. FirebaseMessaging.getInstance() needs the library's
     * component registrars, which no merged manifest declares under this build, so a bare instance.
     */
    private fun messaging(): FirebaseMessaging {
        // Gets the single Unsafe object through reflection on its private static field.
        val unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe").apply { isAccessible = true }.get(null)
        // allocateInstance creates the object without running any constructor, so every field
        // keeps its default value (null, 0 or false).
        return unsafe.javaClass.getMethod("allocateInstance", Class::class.java).invoke(unsafe, FirebaseMessaging::class.java) as FirebaseMessaging
    }

    /**
     * Puts the real main dispatcher back, so the next test's setMain starts from the usual state.
     */
    @After
    fun tearDown() = Dispatchers.resetMain()

    /** Runs the main looper (stand-in callbacks) until [done] holds; Room answers on its own threads. */
    private fun settle(done: () -> Boolean) {
        // Gives up after 400 rounds, so a condition that never holds fails after at least 2 s of
        // sleeping.
        repeat(400) {
            shadowOf(Looper.getMainLooper()).idle()
            // The condition is checked straight after idling, so a result that is already posted
            // returns without any sleep.
            if (done()) return
            Thread.sleep(5)
        }
        throw AssertionError("timed out")
    }

    /**
     * With no id, the handle is empty and the editor creates a nagger; with "abc" it holds
     * "naggerId" to "abc" and the editor loads that nagger for editing.
     */
    private fun naggerEditor(id: String? = null) = NaggerEditViewModel(
        medicines, naggers, GrantRepository(firestore, auth, CaregiverGate(ctx)), profiles, scheduler, sync,
        CaregiverGate(ctx), ctx, session, SavedStateHandle(listOfNotNull(id?.let { "naggerId" to it }).toMap()),
    )

    /**
     * first() takes only the flow's current emission, so this is a snapshot of the target's
     * naggers.
     */
    private fun myNaggers(): List<Nagger> = runBlocking { naggers.observeForTarget(me).first() }

    /**
     * With only this medicine stored, a new nagger editor selects "m1" by itself, as the settle
     * calls below expect.
     */
    private fun addMetformin() = runBlocking { medicines.upsert(Medicine(MedicineId("m1"), me, me, "Metformin", "500 mg")) }

    @Test
    fun naggerEditorBuildsScheduleAndEndFromItsFields() {
        addMetformin()
        val vm = naggerEditor()
        // Waits for the targets and the medicine preselection, because the edits below would
        // otherwise race the editor's load.
        settle { vm.state.value.targets.isNotEmpty() && vm.state.value.selectedMedicineId == "m1" }
        // Adds a second time; the saved schedule holds the default 08:00 first and then 21:30.
        vm.addTime(LocalTime(21, 30))
        vm.onDose("after food")
        vm.onQuantity("30")

        // Each save from this editor adds a new nagger rather than replacing the last one;
        // single() fails if a save stores zero or more than one new row.
        fun saveAndGet(): Nagger {
            val before = myNaggers().map { it.id }
            var saved = false
            vm.save { saved = true }
            settle { saved }
            return myNaggers().single { it.id !in before }
        }

        // With no mode changes, the defaults are daily recurrence with no end.
        val daily = saveAndGet()
        assertEquals(Recurrence.Daily, daily.schedule.recurrence)
        assertEquals(EndCondition.Never, daily.schedule.end)
        assertEquals(listOf(LocalTime(8, 0), LocalTime(21, 30)), daily.schedule.timesOfDay)
        assertEquals(TimeZone.currentSystemDefault().id, daily.schedule.zone)
        assertEquals(MedicineId("m1"), daily.medicineId)
        assertEquals(me, daily.createdBy)
        assertEquals(me, daily.targetAccount)
        assertEquals("after food", daily.doseInstruction)
        assertEquals(30, daily.quantityRemaining)
        // Saving for oneself schedules the next nag straight away.
        assertNotNull(runBlocking { nags.futureScheduledFor(daily.id, Clock.System.now()) })

        // The text "3" becomes EveryNDays(3); the dose, quantity and times set earlier still apply
        // to this save.
        vm.setMode(RecurrenceMode.EVERY_N_DAYS); vm.setEveryN("3")
        // "5" becomes AfterOccurrences(5).
        vm.setEndMode(EndMode.AFTER_DOSES); vm.onStopAfter("5")
        val everyN = saveAndGet()
        assertEquals(Recurrence.EveryNDays(3), everyN.schedule.recurrence)
        assertEquals(EndCondition.AfterOccurrences(5), everyN.schedule.end)

        // Each toggle adds a day, so after two toggles the set holds Monday and Wednesday.
        vm.setMode(RecurrenceMode.WEEKDAYS); vm.toggleWeekday(DayOfWeek.MONDAY); vm.toggleWeekday(DayOfWeek.WEDNESDAY)
        vm.setEndMode(EndMode.ON_DATE); vm.onEndDate(LocalDate(2030, 1, 31))
        val weekdays = saveAndGet()
        assertEquals(Recurrence.DaysOfWeek(setOf(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY)), weekdays.schedule.recurrence)
        assertEquals(EndCondition.OnDate(LocalDate(2030, 1, 31)), weekdays.schedule.end)

        // Reopened by id, the editor shows what was saved.
        val reopened = naggerEditor(weekdays.id.value)
        // An end date appears only once the saved ON_DATE nagger has loaded, so this condition
        // shows that loading has finished.
        settle { reopened.state.value.endDate != null }
        assertEquals(RecurrenceMode.WEEKDAYS, reopened.state.value.mode)
        assertEquals(setOf(DayOfWeek.MONDAY, DayOfWeek.WEDNESDAY), reopened.state.value.weekdays)
        assertTrue(reopened.state.value.isEdit)
    }

    @Test
    fun naggerEditorRefusesToSaveWithoutAMedicineOrATime() {
        // No medicine exists yet, so nothing can be preselected.
        val noMedicine = naggerEditor()
        settle { noMedicine.state.value.targets.isNotEmpty() }
        noMedicine.onQuantity("10")
        assertEquals(null, noMedicine.state.value.selectedMedicineId)
        assertFalse(noMedicine.state.value.canSave)
        var saved = false
        // The effect of this refused save is checked only at the end, after the main looper has
        // run.
        noMedicine.save { saved = true }

        // From here on, the next editor finds "m1" and preselects it.
        addMetformin()
        val noTime = naggerEditor()
        settle { noTime.state.value.selectedMedicineId == "m1" }
        noTime.onQuantity("10")
        assertTrue(noTime.state.value.canSave)
        // Removing the default 08:00 leaves no time, and that alone makes the form unsaveable.
        noTime.removeTime(LocalTime(8, 0))
        assertFalse(noTime.state.value.canSave)
        noTime.save { saved = true }

        // Runs any callbacks still queued on the main looper, so a save that had gone ahead would
        // have set saved before the check.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(saved)
        // Neither refused save stored a nagger.
        assertTrue(myNaggers().isEmpty())
    }

    @Test
    fun medicineEditorRefusesABlankNameAndLocksAMedicineInUse() {
        // A medicineId entry opens that medicine for editing; without one, the editor creates a
        // new medicine.
        fun editor(id: String? = null) = MedicineEditViewModel(
            medicines, naggers, sync, ctx, session, SavedStateHandle(listOfNotNull(id?.let { "medicineId" to it }).toMap()),
        )
        val blank = editor()
        // A name of spaces only counts as blank.
        blank.onName("   ")
        var saved = false
        blank.save { saved = true }
        // Checked at once, with no settle: a refused save must not call back at all.
        assertFalse(saved)
        assertTrue(runBlocking { medicines.observeAll(me).first() }.isEmpty())

        val named = editor()
        // The name and strength are trimmed on save: "  Metformin " is stored as "Metformin" and
        // "500 mg " as "500 mg".
        named.onName("  Metformin ")
        named.onStrength("500 mg ")
        named.save { saved = true }
        settle { saved }
        val stored = runBlocking { medicines.observeAll(me).first() }.single()
        assertEquals("Metformin" to "500 mg", stored.name to stored.strength)
        assertEquals(me to me, stored.ownerAccount to stored.createdBy)

        // An active nagger on it locks the name and refuses deletion.
        val vm = naggerEditor()
        // The medicine saved just above is the only one, so the nagger editor preselects it.
        settle { vm.state.value.selectedMedicineId == stored.id.value }
        vm.onQuantity("10")
        saved = false
        vm.save { saved = true }
        settle { saved }
        val inUse = editor(stored.id.value)
        // Waits for the stored medicine to load into the editor.
        settle { inUse.state.value.name == "Metformin" }
        assertTrue(inUse.state.value.locked)
        assertEquals(1, inUse.state.value.naggerCount)
        // While the medicine is locked, a name edit leaves the state unchanged.
        inUse.onName("Other")
        assertEquals("Metformin", inUse.state.value.name)
        var deleted = false
        // Deleting is refused: the callback never runs and the row stays in the database.
        inUse.delete { deleted = true }
        assertFalse(deleted)
        assertNotNull(runBlocking { medicines.get(stored.id) })
    }

    @Test
    fun upgradeReportsTheUnpaidCheckoutAndRestoresOnlyAPurchase() {
        val vm = UpgradeViewModel(EntitlementRepository(auth, firestore, CaregiverGate(ctx)), FirebaseFunctions.getInstance())
        // The checkout request ends in an error, with busy cleared and no checkout URL set.
        vm.subscribe()
        settle { vm.error.value != null }
        assertFalse(vm.busy.value)
        assertEquals(null, vm.checkoutUrl.value)

        vm.clearError()
        var done = false
        // With no entitlement document for this account, restore reports an error and does not
        // call back.
        vm.restore { done = true }
        settle { vm.error.value != null }
        assertFalse(done)

        // Writes the entitlement document for the signed-in uid; done is still false from the
        // failed restore.
        firestore.document("entitlements/${me.value}").set(mapOf("pro" to true))
        vm.restore { done = true }
        settle { done }
        // The successful restore also raises the tier to PRO.
        assertEquals(Tier.PRO, vm.tier.value)
    }
}
