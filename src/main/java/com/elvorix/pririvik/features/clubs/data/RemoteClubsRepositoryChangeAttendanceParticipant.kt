/*
 * Runs the injected suspending operation with the caller's token and returns success once it
 * completes; exceptions it throws propagate unchanged.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceParticipantMutationResult

internal class RemoteClubsRepositoryChangeAttendanceParticipant(
    private val operation: suspend (String) -> Unit,
) {
    suspend operator fun invoke(token: String): ClubAttendanceParticipantMutationResult {
        operation(token)
        return ClubAttendanceParticipantMutationResult.Success
    }
}
