/*
 * Loading club rounds yields either the rounds or one of three distinct failure cases.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubRoundsResult {
    data class Success(
        val rounds: ClubRounds,
    ) : ClubRoundsResult

    data object NoActiveSession : ClubRoundsResult

    data object ClubNotFound : ClubRoundsResult

    data object NetworkError : ClubRoundsResult
}
