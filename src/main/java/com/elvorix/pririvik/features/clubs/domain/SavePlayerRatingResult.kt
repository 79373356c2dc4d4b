/*
 * Outcomes of saving a player's rating: Success carries the resulting ClubPlayerRating, while each
 * of the four objects names one failure without data.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface SavePlayerRatingResult {
    data class Success(
        val player: ClubPlayerRating
    ) : SavePlayerRatingResult

    data object NoActiveSession : SavePlayerRatingResult
    data object ClubNotFound : SavePlayerRatingResult
    data object InvalidData : SavePlayerRatingResult
    data object NetworkError : SavePlayerRatingResult
}
