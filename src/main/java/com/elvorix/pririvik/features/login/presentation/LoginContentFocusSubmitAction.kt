/*
 * Invokable submit callback that hands its stored focus manager and submit action to
 * submitAndClearFocus.
 */
package com.elvorix.pririvik.features.login.presentation

import androidx.compose.ui.focus.FocusManager

private class LoginContentFocusSubmitAction(
    private val focusManager: FocusManager,
    private val onSubmit: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        submitAndClearFocus(focusManager = focusManager, onSubmit = onSubmit)
    }
}
