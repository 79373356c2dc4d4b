/*
 * Outcome of loading a club's player ratings; like the player-of-the-month result, only Success
 * carries data.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface ClubPlayerRatingsResult {
    data class Success(val ratings: ClubPlayerRatings) : ClubPlayerRatingsResult
    data object ClubNotFound : ClubPlayerRatingsResult
    data object NoActiveSession : ClubPlayerRatingsResult
    data object NetworkError : ClubPlayerRatingsResult
}
