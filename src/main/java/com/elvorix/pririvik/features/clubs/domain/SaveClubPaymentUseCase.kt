/*
 * Forwards a ClubPaymentChange for a club to savePayment and returns the resulting
 * ClubPaymentsResult.
 */
package com.elvorix.pririvik.features.clubs.domain

class SaveClubPaymentUseCase(
    private val repository: ClubsRepository,
) {
    suspend operator fun invoke(
        clubId: Int,
        change: ClubPaymentChange,
    ): ClubPaymentsResult = repository.savePayment(clubId, change)
}
