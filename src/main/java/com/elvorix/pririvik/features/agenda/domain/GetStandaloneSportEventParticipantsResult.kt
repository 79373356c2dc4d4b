/*
 * Outcomes of loading a standalone sport event's participants: success carrying them, or one of
 * three distinct failure cases.
 */
package com.elvorix.pririvik.features.agenda.domain

sealed interface GetStandaloneSportEventParticipantsResult {
    data class Success(val participants: StandaloneSportEventParticipants) : GetStandaloneSportEventParticipantsResult
    data object NoActiveSession : GetStandaloneSportEventParticipantsResult
    data object NotFound : GetStandaloneSportEventParticipantsResult
    data object NetworkError : GetStandaloneSportEventParticipantsResult
}
