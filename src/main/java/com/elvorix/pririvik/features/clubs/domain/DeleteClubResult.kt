/*
 * Lists the outcomes of deleting a club. Only success carries data, namely the credits refunded,
 * while the other four cases carry nothing.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.features.credits.domain.CreditAmount

sealed interface DeleteClubResult {
    data class Success(
        val refundedCredits: CreditAmount
    ) : DeleteClubResult

    data object NoActiveSession : DeleteClubResult

    data object Forbidden : DeleteClubResult

    data object NotEmpty : DeleteClubResult

    data object NetworkError : DeleteClubResult
}
