/*
 * Outcome of loading club payments: only Success carries data, and each other case is a distinct
 * failure with no payload, so callers handle every branch exhaustively.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubPaymentsResult {
    data class Success(val payments: ClubPayments) : ClubPaymentsResult
    data object NoActiveSession : ClubPaymentsResult
    data object Forbidden : ClubPaymentsResult
    data object ClubNotFound : ClubPaymentsResult
    data object NetworkError : ClubPaymentsResult
    data object InvalidData : ClubPaymentsResult
}
