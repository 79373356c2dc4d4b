/*
 * Shows a modal dialog that hosts the impersonation panel, driven by the profile view model's UI
 * state, and closes itself after a session change. State flows from uiState into the panel, and
 * user input returns through three view model handlers. A baseline signal is captured when the
 * dialog is first composed, and each new signal value is compared against it. The dialog only
 * disappears once the caller reacts to onDismiss.
 */
package com.elvorix.pririvik.features.profile.presentation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel
import pririvik.composeapp.generated.resources.Res
import pririvik.composeapp.generated.resources.common_cancel

/**
 * Modal de impersonación. Reutiliza [ImpersonationSupportPanel] con el
 * [ProfileViewModel] recibido.
 *
 * El modal guarda el valor de [sessionChangeSignal] al abrirse y, en cuanto la
 * señal del ViewModel supere ese valor, dispara [onSessionChanged] y se cierra
 * automáticamente. Un cierre manual por el botón o el gesto de descartar es
 * ignorado mientras la impersonación está en curso.
 */
@Composable
fun ImpersonationDialog(
    onDismiss: () -> Unit,
    onSessionChanged: () -> Unit,
    viewModel: ProfileViewModel = koinViewModel()
) {
    val state by viewModel.uiState.collectAsState()
    // Reads value directly rather than observing it, so the baseline stays fixed across
    // recompositions; a different viewModel instance takes a new baseline. Example: opened at 3, a
    // later signal of 4 triggers the close.
    val openedSignal = remember(viewModel) { viewModel.uiState.value.sessionChangeSignal }

    // Restarts only when the signal changes; on first composition the signal equals the baseline,
    // so nothing fires.
    LaunchedEffect(state.sessionChangeSignal) {
        if (state.sessionChangeSignal > openedSignal) {
            // The session callback runs before the dismiss, so the caller sees the change before
            // the dialog goes away.
            onSessionChanged()
            onDismiss()
        }
    }

    Dialog(onDismissRequest = { if (!state.isImpersonationInProgress) onDismiss() }) {
        Surface(
            modifier = Modifier
                .widthIn(max = 480.dp)
                .fillMaxWidth(),
            shape = MaterialTheme.shapes.small,
            color = MaterialTheme.colorScheme.surface
        ) {
            Column(
                modifier = Modifier
                    .verticalScroll(rememberScrollState())
                    .padding(20.dp)
            ) {
                // The panel receives the full state, and its three actions are bound to the view
                // model methods.
                ImpersonationSupportPanel(
                    state = state,
                    onTargetChange = viewModel::onImpersonationTargetChanged,
                    onTargetSelected = viewModel::onImpersonationTargetSelected,
                    onImpersonateSelected = viewModel::onImpersonateSelected
                )

                // Disabled while impersonation is running, the same guard the dismiss request
                // applies.
                TextButton(
                    onClick = onDismiss,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !state.isImpersonationInProgress,
                    content = { Text(stringResource(Res.string.common_cancel)) }
                )
            }
        }
    }
}
