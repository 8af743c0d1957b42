/*
 * Builds the linked-people screen state from the caller's grants and the profiles of the people on
 * the other side of them, and runs the actions that change those grants. The tier flow decides
 * whether anything is observed at all. For PRO it chains the grant list into one profile listener
 * per counterpart and sorts the combined result into request, link and unlink buckets. A separate
 * add state tracks the send-request form, while the other grant actions are launched without
 * reporting back.
 */
package com.syronia.medicineshots.ui.link

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.syronia.medicineshots.auth.ProfileRepository
import com.syronia.medicineshots.auth.UserProfile
import com.syronia.medicineshots.core.EntitlementRepository
import com.syronia.medicineshots.core.SessionManager
import com.syronia.medicineshots.core.Tier
import com.syronia.medicineshots.link.Grant
import com.syronia.medicineshots.link.GrantRepository
import com.syronia.medicineshots.link.GrantStatus

import dagger.hilt.android.lifecycle.HiltViewModel

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Backs the "Linked people" screen.
 *
 * Grants and counterpart profiles are only observed while the caller's tier is PRO;
 * otherwise no listeners are set up and a plain loaded state is emitted.
 */
@HiltViewModel
class LinksViewModel @Inject constructor(
    private val grantRepo: GrantRepository,
    private val profileRepo: ProfileRepository,
    private val entitlementRepo: EntitlementRepository,
    sessionManager: SessionManager,
) : ViewModel() {

    /**
     * Read once at construction, with an empty string when the session has no uid, so a sign-in
     * after the view model exists is not picked up.
     */
    private val myUid: String = sessionManager.uid.orEmpty()

    val tier = entitlementRepo.tier

    val ui: StateFlow<LinksUiState> =
        tier.flatMapLatest { t ->
            if (t != Tier.PRO) {
                // Not Pro: no grant or profile listeners.
                flowOf(LinksUiState(loaded = true))
            } else {
                // flatMapLatest cancels the previous set of profile listeners whenever a new grant
                // list arrives, so listeners follow the current counterparts only.
                grantRepo.observeMyGrants().flatMapLatest { grants ->
                    val relevant = grants.filter {
                        it.status != GrantStatus.REVOKED && it.status != GrantStatus.UNKNOWN
                    }
                    // distinct keeps one profile listener per person even when several grants
                    // involve the same counterpart.
                    val counterpartUids = relevant.map { counterpart(it) }.distinct()
                    // With no counterparts there is nothing to combine, so a loaded state is
                    // emitted straight away.
                    if (counterpartUids.isEmpty()) {
                        flowOf(build(relevant, emptyMap()))
                    } else {
                        val flows = counterpartUids.map { uid ->
                            profileRepo.profileFlow(uid).map { p -> uid to p }
                        }.toTypedArray()
                        // combine emits only after every profile flow has produced at least one
                        // value, and then once more on each later profile change.
                        @Suppress("UNCHECKED_CAST")
                        combine(*flows) { pairs ->
                            build(relevant, pairs.toMap())
                        }
                    }
                }
            }
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), LinksUiState())

    private val _add = MutableStateFlow(AddState())
    val add: StateFlow<AddState> = _add.asStateFlow()

    /** The uid of the other party of [g]. */
    private fun counterpart(g: Grant): String =
        if (g.fromUid == myUid) g.toUid else g.fromUid

    private fun build(grants: List<Grant>, profiles: Map<String, UserProfile?>): LinksUiState {
        fun item(g: Grant): LinkItem {
            val c = counterpart(g)
            val p = profiles[c]
            // A blank display name falls through to the handle. For example, displayName "  " with
            // username "ann" gives "@ann", and a missing profile gives "…".
            val name = p?.displayName?.takeIf { it.isNotBlank() }
                ?: p?.username?.let { "@$it" }
                ?: "…"
            return LinkItem(
                grant = g,
                counterpartUid = c,
                name = name,
                handle = p?.username.orEmpty(),
                iAmCaregiver = g.fromUid == myUid,
            )
        }
        val items = grants.map(::item)
        // Each item lands in at most one bucket, chosen by status and direction. REVOKE_PENDING
        // items are split by who proposed the unlink, and statuses matching no filter are dropped.
        return LinksUiState(
            loaded = true,
            outgoingRequests = items.filter { it.grant.status == GrantStatus.PENDING && it.iAmCaregiver },
            incomingRequests = items.filter { it.grant.status == GrantStatus.PENDING && !it.iAmCaregiver },
            peopleICanNag = items.filter { it.grant.status == GrantStatus.ACTIVE && it.iAmCaregiver },
            peopleWhoCanNagMe = items.filter { it.grant.status == GrantStatus.ACTIVE && !it.iAmCaregiver },
            unlinkPendingMine = items.filter {
                it.grant.status == GrantStatus.REVOKE_PENDING && it.grant.revokeProposedBy == myUid
            },
            unlinkPendingTheirs = items.filter {
                it.grant.status == GrantStatus.REVOKE_PENDING && it.grant.revokeProposedBy != myUid
            },
        )
    }

    /** Sends a link request to the user with the given @handle (trimmed, lowercased). */
    fun sendRequest(rawHandle: String) {
        // Normalises the handle, so "  @Ann " becomes "ann" before the blank check and the lookup.
        val handle = rawHandle.trim().removePrefix("@").lowercase()
        if (handle.isBlank()) return
        // The busy state is set before the launch, so it is visible before the lookup starts.
        _add.value = AddState(busy = true)
        viewModelScope.launch {
            val target = grantRepo.resolveUsername(handle)
            // A null lookup means no account has that handle, and the request is not attempted.
            if (target == null) {
                _add.value = AddState(message = "No one has the handle @$handle.", isError = true)
                return@launch
            }
            grantRepo.sendRequest(target)
                .onSuccess { _add.value = AddState(message = "Request sent to @$handle.") }
                .onFailure {
                    // The repository's error message is shown when present, and the fixed text is
                    // used only when it has none.
                    _add.value = AddState(
                        message = it.message ?: "Couldn't send — you may already be linked with them.",
                        isError = true,
                    )
                }
        }
    }

    fun clearAddMessage() { _add.value = AddState() }

    fun accept(id: String) = act { grantRepo.accept(id) }
    fun declineOrCancel(id: String) = act { grantRepo.declineOrCancel(id) }
    fun proposeUnlink(id: String) = act { grantRepo.proposeRevoke(id) }
    fun confirmUnlink(id: String) = act { grantRepo.coSignRevoke(id) }
    fun withdrawUnlink(id: String) = act { grantRepo.withdrawRevoke(id) }

    /**
     * Fire-and-forget: the returned Result is discarded and no state here changes, whether the
     * call succeeds or fails.
     */
    private fun act(block: suspend () -> Result<Unit>) {
        viewModelScope.launch { block() }
    }
}
