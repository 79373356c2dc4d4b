/*
 * Deletes a club payment by forwarding the club id and the change to the repository, then
 * returning its payments result unchanged.
 */
package com.elvorix.pririvik.features.clubs.domain

class DeleteClubPaymentUseCase(
    private val repository: ClubsRepository
) {
    suspend operator fun invoke(
        clubId: Int,
        change: ClubPaymentChange
    ): ClubPaymentsResult {
        return repository.deletePayment(
            clubId = clubId,
            change = change
        )
    }
}
