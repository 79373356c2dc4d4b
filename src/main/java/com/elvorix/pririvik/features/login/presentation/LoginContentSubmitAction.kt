/*
 * Internal submit callback; each call passes the stored focus manager and submit action on to
 * submitAndClearFocus.
 */
package com.elvorix.pririvik.features.login.presentation

import androidx.compose.ui.focus.FocusManager

internal class LoginContentSubmitAction(
    private val focusManager: FocusManager,
    private val onSubmit: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        submitAndClearFocus(focusManager = focusManager, onSubmit = onSubmit)
    }
}
