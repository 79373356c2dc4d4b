/*
 * Outcome of loading a club's next match: either success or one of three failures.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubNextMatchResult {
    /**
     * A null nextMatch still counts as success.
     */
    data class Success(val nextMatch: ClubNextMatch?) : ClubNextMatchResult

    data object NoActiveSession : ClubNextMatchResult

    data object ClubNotFound : ClubNextMatchResult

    data object NetworkError : ClubNextMatchResult
}
