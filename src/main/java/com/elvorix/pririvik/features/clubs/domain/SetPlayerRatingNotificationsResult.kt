/*
 * Outcomes of switching player rating notifications for a club: Success carries the resulting
 * enabled flag, while each data object names a distinct failure with no payload.
 */
package com.elvorix.pririvik.features.clubs.domain

sealed interface SetPlayerRatingNotificationsResult {
    data class Success(
        val enabled: Boolean,
    ) : SetPlayerRatingNotificationsResult

    data object InvalidData : SetPlayerRatingNotificationsResult
    data object NetworkError : SetPlayerRatingNotificationsResult
    data object NoActiveSession : SetPlayerRatingNotificationsResult
    data object ClubNotFound : SetPlayerRatingNotificationsResult
    data object Forbidden : SetPlayerRatingNotificationsResult
}
