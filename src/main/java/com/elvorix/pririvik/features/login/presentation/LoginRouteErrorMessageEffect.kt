/*
 * Shows a snackbar for a ShowError event, using the message string that matches the event's
 * reason. The strings are read from State holders when invoke runs, so it shows the text current
 * at that moment. The call suspends until the snackbar goes away.
 */
package com.elvorix.pririvik.features.login.presentation

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State

internal class LoginRouteErrorMessageEffect(
    private val snackbarHostState: SnackbarHostState,
    private val event: LoginUiEvent,
    private val invalidFormMessage: State<String>,
    private val invalidCredentialsMessage: State<String>,
    private val accountAlreadyExistsMessage: State<String>,
    private val usernameAlreadyExistsMessage: State<String>,
    private val usernameAndEmailAlreadyExistMessage: State<String>,
    private val invalidInvitationCodeMessage: State<String>,
    private val passwordResetUnavailableMessage: State<String>,
    private val networkErrorMessage: State<String>,
    private val unknownErrorMessage: State<String>,
) {
    suspend operator fun invoke() {
        // Dismissing the visible snackbar first lets the new error replace it instead of waiting
        // behind it, because showSnackbar shows one message at a time.
        snackbarHostState.currentSnackbarData?.dismiss()
        snackbarHostState.showSnackbar(
            message = when ((event as LoginUiEvent.ShowError).reason) {
                LoginErrorReason.InvalidForm -> invalidFormMessage.value
                LoginErrorReason.InvalidCredentials -> invalidCredentialsMessage.value
                LoginErrorReason.AccountAlreadyExists -> accountAlreadyExistsMessage.value
                LoginErrorReason.UsernameAlreadyExists -> usernameAlreadyExistsMessage.value
                LoginErrorReason.UsernameAndEmailAlreadyExist -> usernameAndEmailAlreadyExistMessage.value
                LoginErrorReason.InvalidInvitationCode -> invalidInvitationCodeMessage.value
                LoginErrorReason.PasswordResetUnavailable -> passwordResetUnavailableMessage.value
                LoginErrorReason.NetworkError -> networkErrorMessage.value
                LoginErrorReason.UnknownError -> unknownErrorMessage.value
            },
        )
    }
}
