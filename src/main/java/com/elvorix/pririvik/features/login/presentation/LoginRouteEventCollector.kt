/*
 * Reacts to each LoginUiEvent from a flow. On success it plays a sound and then either raises the
 * biometric offer flag or navigates home. A reset request launches its snackbar effect in the
 * given scope. An error plays a sound and launches an error snackbar effect. Login mode, biometric
 * state and all message strings arrive as State holders and are read when an event comes in, not
 * at construction. The offer flag is the only state written here, and acting on it is left to
 * whatever observes it.
 */
package com.elvorix.pririvik.features.login.presentation

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.elvorix.pririvik.core.audio.AppAudioPlayer
import com.elvorix.pririvik.core.audio.AppSound
import com.elvorix.pririvik.features.login.domain.BiometricAccessAvailability
import com.elvorix.pririvik.features.login.domain.LoginMode

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Meant to be passed to a flow's collect. emit runs once per event, in order, so any branch that
 * waited here would delay the next event.
 */
internal class LoginRouteEventCollector(
    private val appAudioPlayer: AppAudioPlayer,
    private val snackbarHostState: SnackbarHostState,
    private val onNavigateHome: () -> Unit,
    private val scope: CoroutineScope,
    private val currentLoginMode: State<LoginMode>,
    private val currentBiometricAccessAvailability: State<BiometricAccessAvailability>,
    private val currentBiometricAccessEnabled: State<Boolean>,
    private val showBiometricAccessOffer: MutableState<Boolean>,
    private val currentPasswordResetMessage: State<String>,
    private val currentInvalidFormMessage: State<String>,
    private val currentInvalidCredentialsMessage: State<String>,
    private val currentAccountAlreadyExistsMessage: State<String>,
    private val currentUsernameAlreadyExistsMessage: State<String>,
    private val currentUsernameAndEmailAlreadyExistMessage: State<String>,
    private val currentInvalidInvitationCodeMessage: State<String>,
    private val currentPasswordResetUnavailableMessage: State<String>,
    private val currentNetworkErrorMessage: State<String>,
    private val currentUnknownErrorMessage: State<String>,
) : FlowCollector<LoginUiEvent> {
    override suspend fun emit(value: LoginUiEvent) {
        when (value) {
            LoginUiEvent.NavigateToHome -> {
                appAudioPlayer.play(AppSound.LoginSuccess)
                // Clears any leftover error or reset message before the offer appears or
                // navigation happens.
                snackbarHostState.currentSnackbarData?.dismiss()
                // After a login, offer biometric access if it is available but not yet enabled.
                if (
                    currentLoginMode.value == LoginMode.Login &&
                    currentBiometricAccessAvailability.value == BiometricAccessAvailability.Available &&
                    !currentBiometricAccessEnabled.value
                ) {
                    // For example, mode Login with availability Available and enabled false sets
                    // the flag and skips navigation. If the mode is not Login, or biometrics are
                    // unavailable or already enabled, it goes home at once.
                    showBiometricAccessOffer.value = true
                } else {
                    onNavigateHome()
                }
            }

            LoginUiEvent.PasswordResetRequested -> {
                // This is launched rather than awaited because showSnackbar suspends until the
                // snackbar is dismissed. Awaiting it here would hold emit and stall the collection
                // of later events.
                scope.launch {
                    LoginRouteResetMessageEffect(
                        snackbarHostState = snackbarHostState,
                        currentPasswordResetMessage = currentPasswordResetMessage,
                    )()
                }
            }

            is LoginUiEvent.ShowError -> {
                // The error sound plays at once, before the launched snackbar effect gets to run.
                appAudioPlayer.play(AppSound.LoginError)
                scope.launch {
                    // value is already smart-cast to ShowError here, which satisfies the cast
                    // inside the effect.
                    LoginRouteErrorMessageEffect(
                        snackbarHostState = snackbarHostState,
                        event = value,
                        invalidFormMessage = currentInvalidFormMessage,
                        invalidCredentialsMessage = currentInvalidCredentialsMessage,
                        accountAlreadyExistsMessage = currentAccountAlreadyExistsMessage,
                        usernameAlreadyExistsMessage = currentUsernameAlreadyExistsMessage,
                        usernameAndEmailAlreadyExistMessage = currentUsernameAndEmailAlreadyExistMessage,
                        invalidInvitationCodeMessage = currentInvalidInvitationCodeMessage,
                        passwordResetUnavailableMessage = currentPasswordResetUnavailableMessage,
                        networkErrorMessage = currentNetworkErrorMessage,
                        unknownErrorMessage = currentUnknownErrorMessage,
                    )()
                }
            }
        }
    }
}
