/*
 * Sends a prebuilt member-status request with the token through the injected remote action, then
 * returns every club mapped to domain together with the response's default club id.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubMemberStatusMutationResult

internal class RemoteClubsRepositorySaveMemberStatus(
    private val remoteAction: suspend (String, ClubMemberStatusRequestDto) -> ClubsResponseDto,
    private val request: ClubMemberStatusRequestDto,
) {
    suspend operator fun invoke(
        token: String,
    ): ClubMemberStatusMutationResult {
        val response = remoteAction(token, request)
        return ClubMemberStatusMutationResult.Success(
            clubs = response.clubs.map { it.toDomain() },
            defaultClubId = response.defaultClubId,
        )
    }
}
