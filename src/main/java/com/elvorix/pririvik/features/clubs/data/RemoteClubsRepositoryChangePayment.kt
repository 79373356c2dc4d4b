/*
 * Converts the stored payment change into a wire DTO, sends it with the token through the injected
 * request function, and wraps the mapped payments response as success; exceptions from the request
 * propagate uncaught.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubPaymentChange
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentsResult

internal class RemoteClubsRepositoryChangePayment(
    private val request: suspend (String, ClubPaymentChangeDto) -> ClubPaymentsDto,
    private val change: ClubPaymentChange,
) {
    suspend operator fun invoke(token: String): ClubPaymentsResult = ClubPaymentsResult.Success(
        request(
            token,
            ClubPaymentChangeDto(
                change.season,
                change.userId,
                change.year,
                change.month,
                change.amount,
            ),
        ).toDomain(),
    )
}
