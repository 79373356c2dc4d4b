/*
 * Models each outcome of changing a club's next match as a closed set, so an exhaustive when must
 * handle success and every failure.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubNextMatchMutationResult {
    data class Success(val nextMatch: ClubNextMatch?) : ClubNextMatchMutationResult
    data object NoActiveSession : ClubNextMatchMutationResult
    data object Forbidden : ClubNextMatchMutationResult
    data object ClubNotFound : ClubNextMatchMutationResult
    data class InvalidData(
        val reason: ClubNextMatchFailureReason = ClubNextMatchFailureReason.Unknown,
    ) : ClubNextMatchMutationResult
    data object NetworkError : ClubNextMatchMutationResult
}
