/*
 * Outcome of asking the repository for a new invitation: a code on success, otherwise no session
 * or a network failure.
 */
package com.elvorix.pririvik.features.credits.domain

sealed interface CreateCreditInvitationResult {
    data class Success(
        val invitationCode: String,
    ) : CreateCreditInvitationResult

    data object NoActiveSession : CreateCreditInvitationResult

    data object NetworkError : CreateCreditInvitationResult
}
