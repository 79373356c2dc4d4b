/*
 * Runs the saved-session restore and exposes its progress as a StateFlow. restoreSessionIfNeeded
 * starts an attempt only from Idle, and retrySessionRestore only after RestoreUnavailable. Both go
 * through restoreSession, which calls the use case in viewModelScope. The two mark methods
 * overwrite the state directly, whatever it currently holds.
 */
package com.elvorix.pririvik.features.login.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.login.domain.RestoreLoginSessionResult
import com.elvorix.pririvik.features.login.domain.RestoreLoginSessionUseCase
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class SessionViewModel(
    private val restoreLoginSessionUseCase: RestoreLoginSessionUseCase,
) : ViewModel() {
    private val _restoreState = MutableStateFlow(SessionRestoreState.Idle)
    val restoreState: StateFlow<SessionRestoreState> = _restoreState.asStateFlow()

    fun restoreSessionIfNeeded() {
        // Any state other than Idle makes this a no-op, so a repeated call cannot start a second
        // initial attempt.
        if (_restoreState.value != SessionRestoreState.Idle) return
        restoreSession()
    }

    fun retrySessionRestore() {
        if (_restoreState.value != SessionRestoreState.RestoreUnavailable) return
        restoreSession()
    }

    fun markSessionAuthenticated() {
        _restoreState.value = SessionRestoreState.Restored
    }

    fun markSessionUnauthenticated() {
        _restoreState.value = SessionRestoreState.Unauthenticated
    }

    private fun restoreSession() {
        // Stops a second launch while an attempt is still running.
        if (_restoreState.value == SessionRestoreState.Restoring) return
        _restoreState.value = SessionRestoreState.Restoring

        viewModelScope.launch {
            // The five use-case outcomes map onto three states; needing biometric authentication
            // counts as Unauthenticated here.
            _restoreState.value = when (restoreLoginSessionUseCase()) {
                RestoreLoginSessionResult.Restored -> SessionRestoreState.Restored
                RestoreLoginSessionResult.NoSavedSession,
                RestoreLoginSessionResult.InvalidSavedSession,
                RestoreLoginSessionResult.BiometricAuthenticationRequired,
                -> SessionRestoreState.Unauthenticated
                RestoreLoginSessionResult.RestoreUnavailable -> SessionRestoreState.RestoreUnavailable
            }
        }
    }
}
