/*
 * Calls CreditsRepository.createInvitation and returns its result unchanged, adding no logic of
 * its own.
 */
package com.elvorix.pririvik.features.credits.domain

class CreateCreditInvitationUseCase(
    private val repository: CreditsRepository,
) {
    suspend operator fun invoke(): CreateCreditInvitationResult =
        repository.createInvitation()
}
