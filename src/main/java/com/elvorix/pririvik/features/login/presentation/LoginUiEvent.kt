/*
 * Sealed set of one-off login screen events; ShowError carries a LoginErrorReason.
 */
package com.elvorix.pririvik.features.login.presentation

sealed interface LoginUiEvent {
    data object NavigateToHome : LoginUiEvent
    data object PasswordResetRequested : LoginUiEvent
    data class ShowError(val reason: LoginErrorReason) : LoginUiEvent
}
