package com.elvorix.pririvik.features.sportevent.presentation

import androidx.compose.ui.focus.FocusManager

/**
 * Acción de envío del formulario que además quita el foco del campo activo.
 */
private class SubmitAndClearFocusAction(
    private val focusManager: FocusManager,
    private val onSubmit: () -> Unit
) : () -> Unit {
    override fun invoke() {
        // Focus is cleared before onSubmit runs, so the submission happens with no field left
        // focused.
        focusManager.clearFocus()
        onSubmit()
    }
}
