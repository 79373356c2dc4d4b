/*
 * Sends one fine mutation for a club to the remote data source and returns the server's response
 * as a success result. Club id, fine status and mutation are fixed at construction, and only the
 * token is supplied per call. The mutation's fields are copied into a wire DTO, its method picks
 * the create, update or delete call, and the response is mapped to domain.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubFineStatus
import com.elvorix.pririvik.features.clubs.domain.ClubFinesMutation
import com.elvorix.pririvik.features.clubs.domain.ClubFinesMutationMethod
import com.elvorix.pririvik.features.clubs.domain.ClubFinesResult

internal class RemoteClubsRepositoryChangeFines(
    private val repository: RemoteClubsRepository,
    private val clubId: Int,
    private val status: ClubFineStatus,
    private val mutation: ClubFinesMutation,
) {
    suspend operator fun invoke(
        token: String,
    ): ClubFinesResult {
        // Arguments are positional, so their order must match the DTO constructor's parameter
        // order.
        val dto = ClubFinesMutationDto(
            mutation.action,
            mutation.season,
            mutation.round,
            mutation.userId,
            mutation.concept,
            mutation.amount,
            mutation.paymentDate,
            mutation.penalty,
            mutation.originalSeason,
            mutation.originalRound,
            mutation.originalUserId,
            mutation.originalConcept,
            mutation.typeId,
        )
        // The exhaustive when means a new method value will not compile until it is routed here;
        // every branch sends the same token, club, status wire value and DTO.
        val response = when (mutation.method) {
            ClubFinesMutationMethod.Create -> repository.remoteDataSource.createFineMutation(token, clubId, status.wireValue, dto)
            ClubFinesMutationMethod.Update -> repository.remoteDataSource.updateFineMutation(token, clubId, status.wireValue, dto)
            ClubFinesMutationMethod.Delete -> repository.remoteDataSource.deleteFineMutation(token, clubId, status.wireValue, dto)
        }
        // Exceptions from the remote call propagate rather than becoming a failure result.
        return ClubFinesResult.Success(response.toDomain())
    }
}
