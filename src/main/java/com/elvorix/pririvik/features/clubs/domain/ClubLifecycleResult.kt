/*
 * Models the outcome of a club lifecycle action as a closed set, so a `when` over it must handle
 * all five cases.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubLifecycleResult {
    /**
     * The only case with data; `defaultClubId` is nullable, so success may report no default club.
     */
    data class Success(
        val clubs: List<Club>,
        val defaultClubId: Int?,
    ) : ClubLifecycleResult

    data object ArchiveBlocked : ClubLifecycleResult

    data object Forbidden : ClubLifecycleResult

    data object NoActiveSession : ClubLifecycleResult

    data object NetworkError : ClubLifecycleResult
}
