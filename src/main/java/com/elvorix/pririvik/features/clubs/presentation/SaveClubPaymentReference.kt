package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.ClubPaymentChange
import com.elvorix.pririvik.features.clubs.domain.ClubPaymentsResult
import com.elvorix.pririvik.features.clubs.domain.SaveClubPaymentUseCase

/**
 * Passes club id and payment change straight to SaveClubPaymentUseCase and returns its result
 * unchanged.
 */
internal class SaveClubPaymentReference(
    private val useCase: SaveClubPaymentUseCase,
) {
    suspend operator fun invoke(
        clubId: Int,
        change: ClubPaymentChange,
    ): ClubPaymentsResult = useCase(
        clubId = clubId,
        change = change,
    )
}
