package com.elvorix.pririvik.features.agenda.presentation

import com.elvorix.pririvik.features.agenda.domain.ManageStandaloneSportEventParticipantsResult

/**
 * Ejecuta una accion sobre los participantes de un evento independiente y aplica su resultado
 * al estado de la agenda.
 */
internal suspend fun AgendaViewModel.handleManageStandaloneParticipantResult(
    action: suspend () -> ManageStandaloneSportEventParticipantsResult,
    resolvedJoinRequestUserId: Int?,
    sportEventId: String,
    reloadAgendaOnSuccess: Boolean
) {
    // Runs the action once and branches on its result; every failure kind is handled the same way.
    when (val result = action()) {
        is ManageStandaloneSportEventParticipantsResult.Success -> {
            // The pending join request is cleared only on success, so a failed action leaves it in
            // place.
            if (resolvedJoinRequestUserId != null) {
                removePendingJoinRequest(
                    sportEventId = sportEventId,
                    userId = resolvedJoinRequestUserId
                )
            }
            // The returned participants are applied before any optional agenda reload.
            applyStandaloneParticipants(sportEventId, result.participants)
            if (reloadAgendaOnSuccess) {
                loadAgenda(false)
            }
        }
        ManageStandaloneSportEventParticipantsResult.Forbidden,
        ManageStandaloneSportEventParticipantsResult.InvalidData,
        ManageStandaloneSportEventParticipantsResult.NetworkError,
        ManageStandaloneSportEventParticipantsResult.NoActiveSession,
        ManageStandaloneSportEventParticipantsResult.NotFound -> {
            // On failure the participant list is kept, submitting stops and hasPendingRequest is
            // set.
            updateStandaloneParticipantsState(_uiState, sportEventId) {
                it.copy(isSubmitting = false, hasPendingRequest = true)
            }
        }
    }
}
