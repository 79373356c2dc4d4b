package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.ClubPaymentChange
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentsResult
import com.elvorix.pririvik.features.clubs.domain.DeleteClubPaymentUseCase

/**
 * Passes member id and payment straight to DeleteClubPaymentUseCase and returns its result
 * unchanged.
 */
internal class DeleteClubPaymentReference(
    private val useCase: DeleteClubPaymentUseCase,
) {
    suspend operator fun invoke(
        memberId: Int,
        payment: ClubPaymentChange,
    ): ClubPaymentsResult = useCase(
        memberId = memberId,
        payment = payment,
    )
}
