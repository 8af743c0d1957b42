/*
 * Drives the sign-in screen. Each action sets busy, calls the auth or profile repository, then
 * clears busy and keeps any failure message, all in one AuthUiState flow. Phone sign-in moves from
 * EnterNumber to EnterCode once a verification id arrives, and confirmPhoneCode needs that id.
 */
package com.syronia.medicineshots.ui.auth

import android.app.Activity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.syronia.medicineshots.auth.AuthRepository
import com.syronia.medicineshots.auth.ProfileRepository
import com.syronia.medicineshots.auth.toFriendlyAuthMessage
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepository: AuthRepository,
    private val profileRepository: ProfileRepository,
) : ViewModel() {

    /**
     * Only this class writes the state; the UI sees it through the read-only ui flow.
     */
    private val _ui = MutableStateFlow(AuthUiState())
    val ui: StateFlow<AuthUiState> = _ui.asStateFlow()

    fun clearError() {
        _ui.update { it.copy(error = null) }
    }

    fun signInWithGoogle(activity: Activity) {
        // Busy is set and the old error cleared before the coroutine starts, so the UI reacts at
        // once.
        _ui.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            authRepository.signInWithGoogle(activity)
                .onFailure { e ->
                    _ui.update { it.copy(busy = false, error = e.toFriendlyAuthMessage()) }
                }
            // Runs after both success and failure; it only resets busy, so an error set just above
            // is kept.
            _ui.update { it.copy(busy = false) }
        }
    }

    fun sendPhoneCode(activity: Activity, e164: String) {
        _ui.update { it.copy(busy = true, error = null) }
        // Callback based, not suspending: busy is reset only when one of the three callbacks
        // fires.
        authRepository.startPhoneVerification(
            activity = activity,
            e164 = e164,
            onCodeSent = { vid ->
                _ui.update {
                    // The stored id is what lets confirmPhoneCode go ahead; without it that call
                    // returns early.
                    it.copy(
                        busy = false,
                        phoneStep = PhoneStep.EnterCode,
                        verificationId = vid,
                    )
                }
            },
            onVerified = {
                _ui.update { it.copy(busy = false) }
            },
            onFailure = { msg ->
                _ui.update { it.copy(busy = false, error = msg) }
            },
        )
    }

    fun confirmPhoneCode(code: String) {
        // With no verification id, meaning no code has been sent yet or backToNumber ran, the call
        // does nothing and shows no error.
        val vid = _ui.value.verificationId ?: return
        _ui.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            authRepository.confirmPhoneCode(vid, code)
                .onFailure { e ->
                    _ui.update { it.copy(busy = false, error = e.toFriendlyAuthMessage()) }
                }
            _ui.update { it.copy(busy = false) }
        }
    }

    /**
     * Clearing verificationId also blocks confirmPhoneCode until a new code is sent.
     */
    fun backToNumber() {
        _ui.update {
            it.copy(
                phoneStep = PhoneStep.EnterNumber,
                verificationId = null,
                error = null,
            )
        }
    }

    fun claimUsername(username: String, displayName: String) {
        _ui.update { it.copy(busy = true, error = null) }
        viewModelScope.launch {
            // The username is trimmed and lowercased, so " MedFan " is claimed as "medfan". The
            // error shows the exception message as is, which may be null.
            profileRepository.claimUsername(username.trim().lowercase(), displayName.trim())
                .onFailure { e ->
                    _ui.update { it.copy(busy = false, error = e.message) }
                }
            _ui.update { it.copy(busy = false) }
        }
    }
}
