/*
 * Holds the state of a form for login, registration and password reset, and turns user input into
 * validated UI state and one-off events. Each field setter copies the new value into the state
 * flow and then re-runs the validator, which writes errors, password strength and canSubmit back
 * into the same state. onSubmit takes one snapshot of the state and launches the use case for the
 * current mode. When that returns, it clears isLoading and maps the result to a navigation or
 * error event. submitJob is shared with onModeChanged, so switching mode cancels a request that is
 * still running.
 */
package com.elvorix.pririvik.features.login.presentation

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.elvorix.pririvik.features.login.domain.AuthResult
import com.elvorix.pririvik.features.login.domain.LoginForm
import com.elvorix.pririvik.features.login.domain.LoginMode
import com.elvorix.pririvik.features.login.domain.LoginUseCase
import com.elvorix.pririvik.features.login.domain.LoginValidator
import com.elvorix.pririvik.features.login.domain.RegisterUseCase
import com.elvorix.pririvik.features.login.domain.RequestPasswordResetUseCase
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.getAndUpdate

class LoginViewModel(
    private val loginUseCase: LoginUseCase,
    private val registerUseCase: RegisterUseCase,
    private val requestPasswordResetUseCase: RequestPasswordResetUseCase,
    private val validator: LoginValidator,
) : ViewModel() {

    private val _uiState = MutableStateFlow(LoginUiState())
    val uiState: StateFlow<LoginUiState> = _uiState.asStateFlow()

    /**
     * With no replay or buffer, emit suspends until the collectors take the event, and an event
     * emitted while nothing collects is not kept.
     */
    private val _events = MutableSharedFlow<LoginUiEvent>()
    val events: SharedFlow<LoginUiEvent> = _events.asSharedFlow()

    private var submitJob: Job? = null

    /**
     * Sets the errors and canSubmit for the empty default state before any input arrives.
     */
    init {
        validateCurrentState()
    }

    fun onIdentifierChanged(identifier: String) {
        _uiState.getAndUpdate {
            it.copy(identifier = identifier)
        }
        validateCurrentState()
    }

    fun onUsernameChanged(username: String) {
        _uiState.getAndUpdate {
            it.copy(username = username)
        }
        validateCurrentState()
    }

    fun onNameChanged(name: String) {
        _uiState.getAndUpdate {
            it.copy(name = name)
        }
        validateCurrentState()
    }

    /**
     * The invitation code is not part of LoginForm, so changing it does not re-run validation.
     */
    fun onInvitationCodeChanged(invitationCode: String) {
        _uiState.getAndUpdate {
            it.copy(invitationCode = invitationCode)
        }
    }

    fun onPasswordChanged(password: String) {
        _uiState.getAndUpdate {
            it.copy(password = password)
        }
        validateCurrentState()
    }

    fun onConfirmPasswordChanged(confirmPassword: String) {
        _uiState.getAndUpdate {
            it.copy(confirmPassword = confirmPassword)
        }
        validateCurrentState()
    }

    /**
     * The identifier is kept across modes. Every other field is cleared, any running request is
     * cancelled, and isLoading is reset.
     */
    fun onModeChanged(mode: LoginMode) {
        submitJob?.cancel()
        _uiState.getAndUpdate {
            it.copy(
                mode = mode,
                username = "",
                name = "",
                invitationCode = "",
                password = "",
                confirmPassword = "",
                isLoading = false,
            )
        }
        validateCurrentState()
    }

    fun onSubmit() {
        // Re-validates first so canSubmit reflects the latest fields, not a stale value.
        validateCurrentState()
        val state = _uiState.value
        // A second tap while a request runs sees isLoading true and gets the same InvalidForm
        // error as an invalid form.
        if (!state.canSubmit || state.isLoading) {
            emitEvent(LoginUiEvent.ShowError(LoginErrorReason.InvalidForm))
            return
        }

        _uiState.getAndUpdate { it.copy(isLoading = true) }
        // The coroutine reads only the `state` snapshot, so edits made after tapping do not change
        // what is sent.
        submitJob = viewModelScope.launch {
            val result = when (state.mode) {
                LoginMode.Login -> loginUseCase(
                    identifier = state.identifier,
                    password = state.password,
                )

                LoginMode.Register -> registerUseCase(
                    email = state.identifier,
                    username = state.username,
                    name = state.name,
                    password = state.password,
                    invitationCode = state.invitationCode,
                )

                LoginMode.ForgotPassword -> requestPasswordResetUseCase(state.identifier)
            }
            // If onModeChanged cancels the job during the use case call, this line does not run,
            // which is why onModeChanged resets isLoading itself.
            _uiState.getAndUpdate { it.copy(isLoading = false) }
            handleAuthResult(state.mode, result)
        }
    }

    private fun validateCurrentState() {
        val state = _uiState.value
        val validation = validator.validate(
            LoginForm(
                mode = state.mode,
                identifier = state.identifier,
                username = state.username,
                name = state.name,
                password = state.password,
                confirmPassword = state.confirmPassword,
            )
        )
        // Only the derived fields are copied, so a field value written after the snapshot was read
        // is not overwritten, though its errors may lag until the next validation.
        _uiState.getAndUpdate {
            it.copy(
                identifierError = validation.identifierError,
                usernameError = validation.usernameError,
                nameError = validation.nameError,
                passwordError = validation.passwordError,
                confirmPasswordError = validation.confirmPasswordError,
                passwordStrength = validation.passwordStrength,
                canSubmit = validation.canSubmit,
            )
        }
    }

    /**
     * Runs inside the submit coroutine, so each emit suspends it until the event is collected.
     */
    private suspend fun handleAuthResult(mode: LoginMode, result: AuthResult) {
        when (result) {
            is AuthResult.Success -> _events.emit(LoginUiEvent.NavigateToHome)
            AuthResult.PasswordResetRequested -> {
                _events.emit(LoginUiEvent.PasswordResetRequested)
                // The job cancelled by this call is the one running this code, and no suspending
                // call follows, so the switch back to Login still completes.
                onModeChanged(LoginMode.Login)
            }
            AuthResult.PasswordResetUnavailable ->
                _events.emit(LoginUiEvent.ShowError(LoginErrorReason.PasswordResetUnavailable))
            AuthResult.InvalidCredentials ->
                _events.emit(LoginUiEvent.ShowError(LoginErrorReason.InvalidCredentials))
            AuthResult.AccountAlreadyExists ->
                _events.emit(LoginUiEvent.ShowError(LoginErrorReason.AccountAlreadyExists))
            AuthResult.UsernameAlreadyExists ->
                _events.emit(LoginUiEvent.ShowError(LoginErrorReason.UsernameAlreadyExists))
            AuthResult.UsernameAndEmailAlreadyExist ->
                _events.emit(LoginUiEvent.ShowError(LoginErrorReason.UsernameAndEmailAlreadyExist))
            AuthResult.InvalidInvitationCode ->
                _events.emit(LoginUiEvent.ShowError(LoginErrorReason.InvalidInvitationCode))
            // This result has no reason of its own and is shown as UnknownError.
            AuthResult.TargetUserNotFound ->
                _events.emit(LoginUiEvent.ShowError(LoginErrorReason.UnknownError))
            AuthResult.NetworkError ->
                _events.emit(LoginUiEvent.ShowError(LoginErrorReason.NetworkError))
            is AuthResult.UnknownError ->
                _events.emit(LoginUiEvent.ShowError(LoginErrorReason.UnknownError))
        }
    }

    /**
     * Lets non-suspending callers such as onSubmit send an event without waiting for a collector.
     */
    private fun emitEvent(event: LoginUiEvent) {
        viewModelScope.launch {
            _events.emit(event)
        }
    }
}
