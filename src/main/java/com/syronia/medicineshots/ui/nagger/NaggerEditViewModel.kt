/*
 * Backs a form that creates or edits a nagger, either for the signed-in account or for another
 * account that holds an active grant from it. The constructor reads the optional route id, and
 * init loads the medicine list and target list once. In edit mode init then calls load(), which
 * copies the stored nagger into the form. Each setter replaces one field of a single StateFlow.
 * save() turns the form's strings into a Schedule and either stores and schedules the nagger here
 * or, for another account, stores it, pushes it remotely and cancels it here; delete() reverses
 * either path.
 */
package com.syronia.medicineshots.ui.nagger

import android.content.Context
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syronia.medicineshots.auth.ProfileRepository
import com.syronia.medicineshots.auth.UserProfile
import com.syronia.medicineshots.core.CaregiverGate
import com.syronia.medicineshots.core.SessionManager
import com.syronia.medicineshots.core.newId
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.EndCondition
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.Nagger
import com.syronia.medicineshots.domain.model.NaggerId
import com.syronia.medicineshots.domain.model.Recurrence
import com.syronia.medicineshots.domain.model.Schedule
import com.syronia.medicineshots.domain.repository.MedicineRepository
import com.syronia.medicineshots.domain.repository.NaggerRepository
import com.syronia.medicineshots.link.GrantRepository
import com.syronia.medicineshots.link.GrantStatus
import com.syronia.medicineshots.nag.NaggerScheduler
import com.syronia.medicineshots.sync.FirestoreSyncManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.LocalTime
import kotlinx.datetime.TimeZone
import kotlinx.datetime.toLocalDateTime

@HiltViewModel
class NaggerEditViewModel @Inject constructor(
    private val medicineRepo: MedicineRepository,
    private val naggerRepo: NaggerRepository,
    private val grantRepo: GrantRepository,
    private val profileRepo: ProfileRepository,
    private val scheduler: NaggerScheduler,
    private val syncManager: FirestoreSyncManager,
    private val caregiverGate: CaregiverGate,
    @ApplicationContext private val appContext: Context,
    sessionManager: SessionManager,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * The account is read once when the ViewModel is built; myUid is its raw value, compared
     * against grant uids and the selected target uid.
     */
    private val account: AccountId = sessionManager.requireAccount()
    private val myUid: String = account.value
    /**
     * Null means create mode; when set, the same id is reused on save, so editing overwrites
     * rather than duplicates.
     */
    private val naggerId: String? = savedStateHandle["naggerId"]

    /**
     * Edit mode is known from the route at once; load() fills the fields afterwards.
     */
    private val _state = MutableStateFlow(NaggerEditState(isEdit = naggerId != null))
    val state: StateFlow<NaggerEditState> = _state.asStateFlow()

    private fun displayNameOf(profile: UserProfile?): String =
        profile?.username?.let { "@$it" } ?: profile?.displayName ?: "…"

    private suspend fun loadTargets(): List<TargetOption> {
        // Takes only the first emission, so grants that change while the screen is open are not
        // picked up. Only active grants this account gave out become targets.
        val myGrants = grantRepo.observeMyGrants().first()
            .filter { it.status == GrantStatus.ACTIVE && it.fromUid == myUid }
        return buildList {
            // "Myself" is added first; each grant after it costs one profile fetch, done in order.
            add(TargetOption(uid = myUid, name = "Myself", isSelf = true))
            for (grant in myGrants) {
                val profile = profileRepo.getProfileOnce(grant.toUid)
                add(TargetOption(uid = grant.toUid, name = displayNameOf(profile), isSelf = false))
            }
        }
    }

    init {
        viewModelScope.launch {
            // The medicine list is a one-time snapshot as well.
            val medicines = medicineRepo.observeAll(account).first()
            _state.value = _state.value.copy(
                medicines = medicines,
                targets = loadTargets(),
                // Create mode defaults to myself; edit mode is overridden in load().
                selectedTargetUid = _state.value.selectedTargetUid ?: myUid,
                selectedMedicineId = _state.value.selectedMedicineId ?: medicines.firstOrNull()?.id?.value,
            )
            // load() runs after the defaults are applied, so in edit mode the stored nagger's
            // target and medicine replace them.
            naggerId?.let { load(it) }
        }
    }

    private suspend fun load(id: String) {
        // An id with no stored nagger leaves the create-mode defaults in place without reporting
        // anything.
        val n = naggerRepo.get(NaggerId(id)) ?: return
        val schedule = n.schedule
        var mode = RecurrenceMode.DAILY
        // This "2" only shows if the user later switches to every-N-days mode on a nagger that was
        // not already one.
        var everyN = "2"
        var weekdayChoice = emptySet<DayOfWeek>()
        when (val rec = schedule.recurrence) {
            is Recurrence.Daily -> mode = RecurrenceMode.DAILY
            is Recurrence.EveryNDays -> {
                mode = RecurrenceMode.EVERY_N_DAYS
                everyN = rec.interval.toString()
            }
            is Recurrence.DaysOfWeek -> {
                mode = RecurrenceMode.WEEKDAYS
                weekdayChoice = rec.days
            }
            // The editor offers no other recurrence; such a nagger shows as daily.
            else -> Unit
        }
        var endMode = EndMode.NEVER
        var stopAfter = ""
        var endDate: LocalDate? = null
        // The end condition maps one-to-one onto EndMode; the text and date fields are filled only
        // for the mode that uses them.
        when (val end = schedule.end) {
            is EndCondition.Never -> Unit
            is EndCondition.OnDate -> {
                endMode = EndMode.ON_DATE
                endDate = end.date
            }
            is EndCondition.AfterOccurrences -> {
                endMode = EndMode.AFTER_DOSES
                stopAfter = end.count.toString()
            }
        }
        // remote naggers reference the *remote* medicine id - map by name for the dropdown.
        val selectedMedicine = if (n.targetAccount == account) {
            n.medicineId.value
        } else {
            // A remote medicine is looked up by id and matched to a local one by its
            // case-insensitive name. If nothing matches, the selection becomes null, and save()
            // then returns without doing anything.
            val remoteName = medicineRepo.get(n.medicineId)?.name
            _state.value.medicines.firstOrNull { it.name.equals(remoteName, ignoreCase = true) }?.id?.value
        }
        _state.value = _state.value.copy(
            selectedTargetUid = n.targetAccount.value,
            selectedMedicineId = selectedMedicine,
            quantity = n.quantityRemaining.toString(),
            doseAmount = n.doseAmount.toString(),
            doseInstruction = n.doseInstruction,
            warningShot = n.warningShot,
            warningLead = n.warningLeadMinutes,
            times = schedule.timesOfDay,
            mode = mode, everyNDays = everyN, weekdays = weekdayChoice,
            endMode = endMode, stopAfter = stopAfter, endDate = endDate,
        )
    }

    /**
     * These setters store raw input with no checks; save() does all parsing and defaulting.
     */
    fun selectTarget(uid: String) { _state.value = _state.value.copy(selectedTargetUid = uid) }
    fun selectMedicine(id: String) { _state.value = _state.value.copy(selectedMedicineId = id) }
    fun onQuantity(value: String) { _state.value = _state.value.copy(quantity = value) }
    fun onDoseAmount(value: String) { _state.value = _state.value.copy(doseAmount = value) }
    fun onDose(value: String) { _state.value = _state.value.copy(doseInstruction = value) }
    fun onWarningShot(value: Boolean) { _state.value = _state.value.copy(warningShot = value) }
    fun onWarningLead(minutes: Int) { _state.value = _state.value.copy(warningLead = minutes) }
    fun setMode(mode: RecurrenceMode) { _state.value = _state.value.copy(mode = mode) }
    fun setEveryN(value: String) { _state.value = _state.value.copy(everyNDays = value) }
    fun setEndMode(mode: EndMode) { _state.value = _state.value.copy(endMode = mode) }
    fun onStopAfter(value: String) { _state.value = _state.value.copy(stopAfter = value) }
    fun onEndDate(date: LocalDate) { _state.value = _state.value.copy(endDate = date) }

    fun toggleWeekday(day: DayOfWeek) {
        val current = _state.value.weekdays
        _state.value = _state.value.copy(
            weekdays = if (day in current) current - day else current + day,
        )
    }

    fun addTime(time: LocalTime) {
        val current = _state.value.times
        // Ignore a time whose hour and minute are already in the list.
        if (current.any { it.hour == time.hour && it.minute == time.minute }) return
        // Re-sorting keeps the chips in clock order, e.g. [08:00, 20:00] + 12:30 becomes [08:00,
        // 12:30, 20:00].
        _state.value = _state.value.copy(times = (current + time).sorted())
    }

    fun removeTime(time: LocalTime) {
        val current = _state.value
        // Removal uses full equality, including seconds, so the caller must pass the exact value
        // stored in the list.
        _state.value = current.copy(times = current.times.filterNot { it == time })
    }

    fun save(onSaved: () -> Unit) {
        // The state is captured before the coroutine starts, so edits made after tapping save are
        // not included.
        val s = _state.value
        val medicineIdValue = s.selectedMedicineId ?: return
        if (!s.canSave) return
        // A null target falls back to this account.
        val targetAccount = s.selectedTargetUid ?: myUid
        val toSelf = targetAccount == myUid
        viewModelScope.launch {
            val zone = TimeZone.currentSystemDefault()
            // Today's date in the device zone is used only as the start date of a new nagger.
            val today = Clock.System.now().toLocalDateTime(zone).date
            val recurrence: Recurrence = when (s.mode) {
                RecurrenceMode.DAILY -> Recurrence.Daily
                // Input that does not parse falls back to 1: "" gives every 1 day, "3" gives every
                // 3 days.
                RecurrenceMode.EVERY_N_DAYS -> Recurrence.EveryNDays(s.everyNDays.toIntOrNull() ?: 1)
                RecurrenceMode.WEEKDAYS -> Recurrence.DaysOfWeek(s.weekdays)
            }
            val end: EndCondition = when (s.endMode) {
                EndMode.NEVER -> EndCondition.Never
                // Choosing "on date" without picking a date saves as never-ending.
                EndMode.ON_DATE -> s.endDate?.let { EndCondition.OnDate(it) } ?: EndCondition.Never
                // An unparsable stop count becomes 1, so "" stops after one dose.
                EndMode.AFTER_DOSES -> EndCondition.AfterOccurrences(s.stopAfter.toIntOrNull() ?: 1)
            }
            // An edited nagger keeps its start date and creation time, so its recurrence phase and
            // occurrence count carry on.
            val existing = naggerId?.let { naggerRepo.get(NaggerId(it)) }
            val createdAt = existing?.createdAt ?: Clock.System.now()
            val schedule = Schedule(
                zone = zone.id,
                startDate = existing?.schedule?.startDate ?: today,
                timesOfDay = s.times.sorted(),
                recurrence = recurrence,
                end = end,
            )
            val id = naggerId ?: newId()
            // If the selected medicine is no longer in the loaded list, the coroutine ends without
            // saving and onSaved is never called.
            val sourceMedicine = s.medicines.firstOrNull { it.id.value == medicineIdValue }
                ?: return@launch
            val qty = s.quantity.toIntOrNull() ?: 0
            // Quantity defaults to 0, while dose amount is forced to at least 1: "0", "-2" and
            // "abc" all become 1.
            val doseAmount = (s.doseAmount.toIntOrNull() ?: 1).coerceAtLeast(1)

            if (toSelf) {
                naggerRepo.upsert(
                    buildNagger(
                        id = id, medicineId = sourceMedicine.id.value, target = targetAccount,
                        schedule = schedule, dose = s.doseInstruction, quantity = qty,
                        doseAmount = doseAmount,
                        warningShot = s.warningShot, warningLeadMinutes = s.warningLead, createdAt = createdAt,
                    ),
                )
            } else {
                // Caregiver path: reuse or clone the medicine under the loved one's account.
                caregiverGate.enable()
                val lovedOneMedicines = medicineRepo.observeAll(AccountId(targetAccount)).first()
                // The loved one's medicine is matched by case-insensitive name; if none exists,
                // the source medicine is copied with a new id and the loved one as owner.
                val targetMedicine = lovedOneMedicines.firstOrNull { it.name.equals(sourceMedicine.name, true) }
                    ?: sourceMedicine.copy(id = MedicineId(newId()), ownerAccount = AccountId(targetAccount))
                val nagger = buildNagger(
                    id = id, medicineId = targetMedicine.id.value, target = targetAccount,
                    schedule = schedule, dose = s.doseInstruction, quantity = qty,
                    doseAmount = doseAmount,
                    warningShot = s.warningShot, warningLeadMinutes = s.warningLead, createdAt = createdAt,
                )
                // The medicine is stored before the nagger that points at it.
                medicineRepo.upsert(targetMedicine)
                naggerRepo.upsert(nagger)
                // Push straight to the loved one's account too.
                val pushResult = syncManager.pushLovedOneNagger(nagger, targetMedicine)
                // A failed push only shows a toast; the local save stands and onSaved still runs.
                pushResult.exceptionOrNull()?.let {
                    android.widget.Toast.makeText(
                        appContext,
                        "Saved for you, but couldn't reach your loved one: ${it.message}",
                        android.widget.Toast.LENGTH_LONG,
                    ).show()
                }
                // A nagger that was this device's own before its target changed stops firing here.
                scheduler.cancelFor(NaggerId(id))
                onSaved()
                return@launch
            }

            // Cancelling first clears any pending nag for this id, so an edited schedule replaces
            // the old one instead of adding to it.
            scheduler.cancelFor(NaggerId(id))
            scheduler.scheduleNext(NaggerId(id))
            onSaved()
        }
    }

    /**
     * Records the current account as creator, trims the dose text and marks the nagger active, so
     * saving also reactivates it.
     */
    private fun buildNagger(
        id: String,
        medicineId: String,
        target: String,
        schedule: Schedule,
        dose: String,
        quantity: Int,
        doseAmount: Int,
        warningShot: Boolean,
        warningLeadMinutes: Int,
        createdAt: Instant,
    ) = Nagger(
        id = NaggerId(id),
        medicineId = MedicineId(medicineId),
        createdBy = account,
        targetAccount = AccountId(target),
        schedule = schedule,
        doseInstruction = dose.trim(),
        quantityRemaining = quantity,
        doseAmount = doseAmount,
        warningShot = warningShot,
        warningLeadMinutes = warningLeadMinutes,
        active = true,
        createdAt = createdAt,
    )

    /** Cancels this nagger's scheduled nags and deletes it, locally or on the loved one's account. */
    fun delete(onDeleted: () -> Unit) {
        // In create mode there is nothing to delete, and onDeleted is not called.
        val id = naggerId ?: return
        // The path is chosen from the form's current target, not from the target the nagger was
        // loaded with.
        val toSelf = _state.value.targetIsSelf
        viewModelScope.launch {
            // Local nags are cancelled on both paths before the record is removed.
            scheduler.cancelFor(NaggerId(id))
            if (toSelf) {
                naggerRepo.delete(NaggerId(id))
            } else {
                syncManager.deleteRemoteNagger(NaggerId(id))
            }
            // onDeleted runs once the delete call returns.
            onDeleted()
        }
    }
}
