package com.syronia.medicineshots.ui.medicine

import android.content.Context
import android.widget.Toast
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syronia.medicineshots.core.SessionManager
import com.syronia.medicineshots.core.newId
import com.syronia.medicineshots.domain.model.AccountId
import com.syronia.medicineshots.domain.model.Medicine
import com.syronia.medicineshots.domain.model.MedicineId
import com.syronia.medicineshots.domain.model.MedicineType
import com.syronia.medicineshots.domain.repository.MedicineRepository
import com.syronia.medicineshots.domain.repository.NaggerRepository
import com.syronia.medicineshots.sync.FirestoreSyncManager
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Holds the add/edit form for one medicine. A route argument "medicineId" switches it from
 * creating a new medicine to editing an existing one.
 */
@HiltViewModel
class MedicineEditViewModel @Inject constructor(
    private val medicineRepo: MedicineRepository,
    private val naggerRepo: NaggerRepository,
    /** Deletes medicines that are managed by another account. */
    private val syncManager: FirestoreSyncManager,
    @ApplicationContext private val appContext: Context,
    sessionManager: SessionManager,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    private val account: AccountId = sessionManager.requireAccount()
    private val medicineId: String? = savedStateHandle["medicineId"]

    /**
     * isEdit is set from the argument at once, before the load in init finishes. Until that
     * load ends, the other fields keep their defaults.
     */
    private val _state = MutableStateFlow(MedicineEditState(isEdit = medicineId != null))
    val state: StateFlow<MedicineEditState> = _state.asStateFlow()

    // When editing, load the existing medicine together with how many active naggers use it.
    // The optional fields start expanded when any of them already hold something.
    init {
        medicineId?.let { id ->
            viewModelScope.launch {
                // The count is read before the medicine itself. Any active nagger makes the form
                // locked, and locked blocks name changes in onName.
                val uses = naggerRepo.countActiveForMedicine(MedicineId(id))
                // If no medicine has this id, the state is left as the blank editing form.
                medicineRepo.get(MedicineId(id))?.let { existing ->
                    _state.value = MedicineEditState(
                        name = existing.name,
                        type = existing.type,
                        strength = existing.strength,
                        composition = existing.composition,
                        prescribedBy = existing.prescribedBy.orEmpty(),
                        notes = existing.notes.orEmpty(),
                        optionalsExpanded = existing.composition.isNotEmpty() ||
                            !existing.prescribedBy.isNullOrBlank() ||
                            !existing.notes.isNullOrBlank(),
                        isEdit = true,
                        locked = uses > 0,
                        managedByOther = existing.createdBy != account,
                        naggerCount = uses,
                    )
                }
            }
        }
    }

    /**
     * Only the name is guarded by locked. The type, strength and other fields stay editable.
     */
    fun onName(value: String) =
        _state.update { if (it.locked) it else it.copy(name = value) }
    fun onType(value: MedicineType) = _state.update { it.copy(type = value) }
    fun onStrength(value: String) = _state.update { it.copy(strength = value) }
    fun onPrescribedBy(value: String) = _state.update { it.copy(prescribedBy = value) }
    fun onNotes(value: String) = _state.update { it.copy(notes = value) }

    fun toggleOptionals() = _state.update { it.copy(optionalsExpanded = !it.optionalsExpanded) }

    // ── Composition editor: one chemical/detail row per entry ─────────────

    fun addComposition() = _state.update { it.copy(composition = it.composition + "") }

    /**
     * The index must be inside the current composition list, or the list access throws.
     */
    fun onComposition(index: Int, value: String) = _state.update { s ->
        s.copy(composition = s.composition.toMutableList().also { it[index] = value })
    }

    /**
     * Removing a row moves every later row down by one index.
     */
    fun removeComposition(index: Int) = _state.update { s ->
        s.copy(composition = s.composition.toMutableList().also { it.removeAt(index) })
    }

    /**
     * Persist the medicine and report completion via [onSaved].
     *
     * A new medicine gets a fresh id; owner and creator are both set to the current account. An
     * edited one keeps its owner, creator and baseline photo.
     * Text fields are trimmed, blank composition rows are dropped and blank optional fields
     * are stored as null.
     */
    fun save(onSaved: () -> Unit) {
        val s = _state.value
        // The check reads the state captured here. Edits made after this point are not part of the
        // saved medicine.
        if (!s.canSave) return
        viewModelScope.launch {
            val existing = medicineId?.let { medicineRepo.get(MedicineId(it)) }
            val medicine = Medicine(
                id = MedicineId(medicineId ?: newId()),
                ownerAccount = existing?.ownerAccount ?: account,
                createdBy = existing?.createdBy ?: account,
                baselinePhotoRef = existing?.baselinePhotoRef,
                name = s.name.trim(),
                type = s.type,
                strength = s.strength.trim(),
                composition = s.composition.map { it.trim() }.filter { it.isNotBlank() },
                prescribedBy = s.prescribedBy.trim().ifBlank { null },
                notes = s.notes.trim().ifBlank { null },
            )
            // onSaved runs only after upsert returns. If upsert throws, the coroutine fails and
            // onSaved is never called.
            medicineRepo.upsert(medicine)
            onSaved()
        }
    }

    /**
     * Delete this medicine when the state allows it.
     *
     * A medicine managed by another account is deleted remotely through the sync manager instead.
     */
    fun delete(onDeleted: () -> Unit) {
        // Delete only applies to a medicine that already exists. On the create form it returns
        // without calling onDeleted.
        val idStr = medicineId ?: return
        val s = _state.value
        if (!s.canDelete) return
        viewModelScope.launch {
            // Both branches yield a Result. runCatching wraps the local delete so that a thrown
            // error reaches the same toast path as a failed remote delete.
            val outcome = if (s.managedByOther) {
                syncManager.deleteRemoteMedicine(MedicineId(idStr))
            } else {
                runCatching { medicineRepo.delete(MedicineId(idStr)) }
            }
            // On failure, onDeleted is not called, so the form stays open and the error message is
            // shown.
            outcome.onSuccess { onDeleted() }
                .onFailure { e ->
                    // Stay on the form and show the reason.
                    Toast.makeText(
                        appContext,
                        "Couldn't remove it: ${e.message}",
                        Toast.LENGTH_LONG,
                    ).show()
                }
        }
    }
}
