package com.syronia.medicineshots.ui.account

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syronia.medicineshots.account.DeletionRepository
import com.syronia.medicineshots.account.DeletionRequest
import com.syronia.medicineshots.auth.ProfileRepository
import com.syronia.medicineshots.core.CaregiverGate
import com.syronia.medicineshots.core.EntitlementRepository
import com.syronia.medicineshots.core.SessionManager
import com.syronia.medicineshots.core.Tier
import com.syronia.medicineshots.data.backup.BackupManager
import com.syronia.medicineshots.link.GrantRepository
import com.syronia.medicineshots.link.GrantStatus
import com.syronia.medicineshots.lockdown.LockdownManager
import com.syronia.medicineshots.lockdown.LockdownRepository
import com.syronia.medicineshots.lockdown.ReleaseRequest
import com.syronia.medicineshots.nag.NaggerScheduler
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Drives the Account screen: who you are, your tier, your deletion request
 * (two-party co-sign), and incoming requests from your linked partner(s).
 */
@HiltViewModel
class AccountViewModel @Inject constructor(
    private val deletionRepo: DeletionRepository,
    private val lockdownRepo: LockdownRepository,
    private val grantRepo: GrantRepository,
    private val profileRepo: ProfileRepository,
    private val lockdownManager: LockdownManager,
    private val entitlementRepo: EntitlementRepository,
    private val caregiverGate: CaregiverGate,
    private val backupManager: BackupManager,
    private val scheduler: NaggerScheduler,
    @ApplicationContext private val appContext: Context,
    sessionManager: SessionManager,
) : ViewModel() {

    /**
     * Read once at construction; requireAccount is expected to throw when no one is signed in, so
     * this screen cannot be built without an account.
     */
    private val myUid: String = sessionManager.requireAccount().value

    /** Our effective tier. */
    val tier: StateFlow<Tier> = entitlementRepo.tier

    /** Whether this device is currently locked down (drives lock/release UI); releaseNow updates it. */
    var deviceLocked: Boolean by mutableStateOf(lockdownManager.isLocked())
        private set

    /** Our linked partner(s) (not revoked); empty while the caregiver gate is off. */
    private val linkedUids: Flow<List<String>> = caregiverGate.enabled.flatMapLatest { on ->
        if (!on) flowOf(emptyList())
        else grantRepo.observeMyGrants().map { grants ->
            grants.filter { it.status != GrantStatus.REVOKED }
                .flatMap { listOf(it.fromUid, it.toUid) }
                .filter { it != myUid }
                .distinct()
        }
    }

    /** True if we have a linked partner — then deletion needs a co-sign; else it's instant. */
    val hasPartner: StateFlow<Boolean> = linkedUids
        .map { it.isNotEmpty() }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), false)

    /** Our own open deletion request, if any. */
    val myRequest: StateFlow<DeletionRequest?> = deletionRepo.myRequest()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /** Open requests from our partner(s) we can co-sign. */
    val incoming: StateFlow<List<IncomingDeletion>> = linkedUids.flatMapLatest { deletionRepo.pendingRequestsFor(it) }.map { requests ->
        requests.map { IncomingDeletion(it.uid, displayName(it.uid)) }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    /** Our own open release request, if any. */
    val myReleaseRequest: StateFlow<ReleaseRequest?> = lockdownRepo.myRequest()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    /** Open release requests from our partner(s) we can co-sign. */
    val incomingRelease: StateFlow<List<IncomingDeletion>> = linkedUids.flatMapLatest { lockdownRepo.pendingRequestsFor(it) }.map { requests ->
        requests.map { IncomingDeletion(it.uid, displayName(it.uid)) }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), emptyList())

    //  ---- data backup ----
    private val _backupMsg = MutableStateFlow<String?>(null)
    /**
     * Exposed read-only; only this class sets it, and clearBackupMsg resets it to null once the UI
     * has shown it.
     */
    val backupMsg: StateFlow<String?> = _backupMsg

    /** Back up our reminders to the file the user picked. */
    fun exportTo(uri: Uri) {
        viewModelScope.launch {
            // Any exception, including the explicit error for a null stream, becomes the
            // user-facing message; the coroutine itself never fails.
            _backupMsg.value = runCatching {
                val json = backupManager.export(myUid)
                // The elvis fires only when the stream is null, since use returns the Unit from
                // write. A failed write throws instead and is caught by runCatching.
                appContext.contentResolver.openOutputStream(uri)?.use { it.write(json.toByteArray()) }
                    ?: error("Couldn't open the file.")
                "Backed up your reminders ✓"
            }.getOrElse { "Backup failed: ${it.message}" }
        }
    }

    /** Restore our reminders from the file the user picked, then reschedule everything. */
    fun importFrom(uri: Uri) {
        viewModelScope.launch {
            _backupMsg.value = runCatching {
                // A null stream from the resolver becomes an error, so the catch below reports
                // "Restore failed" instead of importing nothing.
                val json = appContext.contentResolver.openInputStream(uri)?.use { it.readBytes().decodeToString() }
                    ?: error("Couldn't read the file.")
                val n = backupManager.import(json, myUid)
                // Runs only after the import returns; if the import throws, no rescheduling
                // happens and the message carries the exception text.
                scheduler.rescheduleAll()
                "Restored $n item(s) ✓"
            }.getOrElse { "Restore failed: ${it.message}" }
        }
    }
    /**
     * Clearing lets the same message show again after a later backup or restore.
     */
    fun clearBackupMsg() { _backupMsg.value = null }

    /** Submit a two-party request if we have a partner, otherwise delete the account now. */
    fun submitDeletion() {
        viewModelScope.launch {
            // Reads the partners afresh at tap time, so a hasPartner that nothing has collected
            // yet can't skip the co-sign request.
            if (linkedUids.first().isNotEmpty()) deletionRepo.requestDeletion() else deletionRepo.deleteMyAccountNow()
        }
    }

    /**
     * Each action is fire-and-forget; errors from the repository are not caught here.
     */
    fun cancelRequest() { viewModelScope.launch { deletionRepo.cancelMyRequest() } }
    /**
     * The uid comes from an entry in incoming, i.e. a linked partner with an open request.
     */
    fun coSign(uid: String) { viewModelScope.launch { deletionRepo.coSign(uid) } }

    /** Ask our partner(s) to release us early (they co-sign). */
    fun requestRelease() { viewModelScope.launch { lockdownRepo.requestRelease() } }
    /**
     * Mirrors the deletion request flow, but for the lockdown release request.
     */
    fun cancelRelease() { viewModelScope.launch { lockdownRepo.cancelMyRequest() } }
    /**
     * The uid comes from an entry in incomingRelease.
     */
    fun coSignRelease(uid: String) { viewModelScope.launch { lockdownRepo.coSign(uid) } }
    /** Self-release this device. */
    fun releaseNow() { lockdownManager.release(); deviceLocked = lockdownManager.isLocked() }

    /** Re-fetch our entitlement. */
    fun restorePro() { viewModelScope.launch { entitlementRepo.refresh() } }

    private suspend fun displayName(uid: String): String {
        val profile = profileRepo.getProfileOnce(uid)
        return profile?.username?.let { "@$it" } ?: profile?.displayName ?: "a loved one"
    }
}
