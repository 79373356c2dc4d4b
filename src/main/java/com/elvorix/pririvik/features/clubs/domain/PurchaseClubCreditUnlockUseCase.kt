/*
 * Passes club id, operation type id and purchase token by name to purchaseClubCreditUnlock,
 * returning its ClubCreditResult; the token goes unchecked.
 */
package com.elvorix.pririvik.features.clubs.domain

class PurchaseClubCreditUnlockUseCase(
    private val repository: ClubsRepository,
) {
    suspend operator fun invoke(
        clubId: Int,
        operationTypeId: Int,
        purchaseToken: String,
    ): ClubCreditResult = repository.purchaseClubCreditUnlock(
        clubId = clubId,
        operationTypeId = operationTypeId,
        purchaseToken = purchaseToken,
    )
}
