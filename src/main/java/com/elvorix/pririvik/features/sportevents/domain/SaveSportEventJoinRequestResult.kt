/*
 * Enumerates the outcomes of saving a join request: Success echoes the event id and the requested
 * flag, while the four objects each signal a distinct failure.
 */
package com.elvorix.pririvik.features.sportevents.domain

sealed interface SaveSportEventJoinRequestResult {
    data class Success(
        val sportEventId: String,
        val isJoinRequested: Boolean
    ) : SaveSportEventJoinRequestResult

    data object NoActiveSession : SaveSportEventJoinRequestResult
    data object InvalidData : SaveSportEventJoinRequestResult
    data object NotFound : SaveSportEventJoinRequestResult
    data object NetworkError : SaveSportEventJoinRequestResult
}
