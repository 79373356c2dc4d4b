/*
 * A closed set of outcomes a participant change can report: success or one of four failures, so a
 * `when` over it needs no else branch.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubAttendanceParticipantMutationResult {
    data object Success : ClubAttendanceParticipantMutationResult
    data object ClubNotFound : ClubAttendanceParticipantMutationResult
    data object Forbidden : ClubAttendanceParticipantMutationResult
    data object NoActiveSession : ClubAttendanceParticipantMutationResult
    data object NetworkError : ClubAttendanceParticipantMutationResult
}
