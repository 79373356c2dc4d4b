package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.ClubPaymentChange
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentsResult
import com.elvorix.pririvik.features.clubs.domain.SaveClubPaymentUseCase

/**
 * Passes member id and payment straight to SaveClubPaymentUseCase and returns its result
 * unchanged.
 */
internal class SaveClubPaymentReference(
    private val useCase: SaveClubPaymentUseCase,
) {
    suspend operator fun invoke(
        memberId: Int,
        payment: ClubPaymentChange,
    ): ClubPaymentsResult = useCase(
        memberId = memberId,
        payment = payment,
    )
}
