package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.ClubPaymentChange
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentsResult
import com.elvorix.pririvik.features.clubs.domain.DeleteClubPaymentUseCase

/**
 * Passes club id and payment change straight to DeleteClubPaymentUseCase and returns its result
 * unchanged.
 */
internal class DeleteClubPaymentReference(
    private val useCase: DeleteClubPaymentUseCase,
) {
    suspend operator fun invoke(
        clubId: Int,
        change: ClubPaymentChange,
    ): ClubPaymentsResult = useCase(
        clubId = clubId,
        change = change,
    )
}
