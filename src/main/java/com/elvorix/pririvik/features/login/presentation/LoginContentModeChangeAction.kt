/*
 * Mode-change callback object: each call passes the selected LoginMode, along with the stored
 * focus manager and mode callback, to changeModeAndClearFocus.
 */
package com.elvorix.pririvik.features.login.presentation

import androidx.compose.ui.focus.FocusManager

import com.elvorix.pririvik.features.login.domain.LoginMode

private class LoginContentModeChangeAction(
    private val focusManager: FocusManager,
    private val onModeChanged: (LoginMode) -> Unit,
) : (LoginMode) -> Unit {
    override fun invoke(mode: LoginMode) {
        changeModeAndClearFocus(
            focusManager = focusManager,
            onModeChanged = onModeChanged,
            mode = mode,
        )
    }
}
