package com.elvorix.pririvik.features.main.presentation

import androidx.compose.runtime.MutableState
import com.elvorix.pririvik.features.settings.presentation.SettingsUiEvent
import kotlinx.coroutines.flow.FlowCollector

// Recoge los eventos de ajustes y guarda el codigo de invitacion a compartir en el estado de MainRoute.
private class InvitationShareCollector<T>(private val invitationCodeToShare: MutableState<String>) : FlowCollector<SettingsUiEvent> {
    /**
     * Each ShareInvitation overwrites the stored code, so only the most recent invitation code
     * stays in the state.
     */
    override suspend fun emit(value: SettingsUiEvent) {
        when (value) {
            is SettingsUiEvent.ShareInvitation -> invitationCodeToShare.value = value.invitationCode
        }
    }
}
