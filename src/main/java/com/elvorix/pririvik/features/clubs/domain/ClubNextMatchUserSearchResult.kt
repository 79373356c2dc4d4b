/*
 * Outcome of searching users for a club's next match: either a user list or one of four failures.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubNextMatchUserSearchResult {
    /**
     * An empty users list is still a Success.
     */
    data class Success(val users: List<ClubNextMatchUserOption>) : ClubNextMatchUserSearchResult

    data object NoActiveSession : ClubNextMatchUserSearchResult

    data object ClubNotFound : ClubNextMatchUserSearchResult

    data object Forbidden : ClubNextMatchUserSearchResult

    data object NetworkError : ClubNextMatchUserSearchResult
}
