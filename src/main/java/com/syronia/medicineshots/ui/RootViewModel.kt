/*
 * Bridges the session layer to the UI: it republishes SessionManager's state flow unchanged and
 * forwards sign-out to AuthRepository, keeping no state of its own.
 */
package com.syronia.medicineshots.ui

import androidx.lifecycle.ViewModel
import com.syronia.medicineshots.auth.AuthRepository
import com.syronia.medicineshots.core.SessionManager
import com.syronia.medicineshots.core.SessionState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.StateFlow

@HiltViewModel
class RootViewModel @Inject constructor(
    sessionManager: SessionManager,
    private val authRepository: AuthRepository,
) : ViewModel() {

    val state: StateFlow<SessionState> = sessionManager.state

    fun signOut() {
        authRepository.signOut()
    }
}
