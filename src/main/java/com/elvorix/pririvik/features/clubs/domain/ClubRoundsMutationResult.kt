/*
 * Reports how a change to a club's rounds ended: only success carries data, the resulting rounds,
 * and each failure case is a fixed object.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubRoundsMutationResult {
    data class Success(val rounds: ClubRounds) : ClubRoundsMutationResult
    data object ClubNotFound : ClubRoundsMutationResult
    data object NoActiveSession : ClubRoundsMutationResult
    data object Forbidden : ClubRoundsMutationResult
    data object InvalidData : ClubRoundsMutationResult
    data object NetworkError : ClubRoundsMutationResult
}
