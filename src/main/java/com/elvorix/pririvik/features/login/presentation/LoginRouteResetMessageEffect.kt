/*
 * Shows the password reset message in a snackbar, first dismissing any visible one so the new
 * message is not queued; the text is read at call time.
 */
package com.elvorix.pririvik.features.login.presentation

import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.State

internal class LoginRouteResetMessageEffect(
    private val snackbarHostState: SnackbarHostState,
    private val currentPasswordResetMessage: State<String>,
) {
    suspend operator fun invoke() {
        snackbarHostState.currentSnackbarData?.dismiss()
        snackbarHostState.showSnackbar(message = currentPasswordResetMessage.value)
    }
}
