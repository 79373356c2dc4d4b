/*
 * Outcomes shared by the participant-management actions: participants on success, or a session,
 * lookup, permission, validation or network failure.
 */
package com.elvorix.pririvik.features.agenda.domain

sealed interface ManageStandaloneSportEventParticipantsResult {
    /**
     * Success carries a participants object rather than a bare acknowledgement.
     */
    data class Success(val participants: StandaloneSportEventParticipants) : ManageStandaloneSportEventParticipantsResult
    data object NoActiveSession : ManageStandaloneSportEventParticipantsResult
    data object NotFound : ManageStandaloneSportEventParticipantsResult
    data object Forbidden : ManageStandaloneSportEventParticipantsResult
    data object InvalidData : ManageStandaloneSportEventParticipantsResult
    data object NetworkError : ManageStandaloneSportEventParticipantsResult
}
