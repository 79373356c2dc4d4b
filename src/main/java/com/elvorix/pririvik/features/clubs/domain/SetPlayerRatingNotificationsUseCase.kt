/*
 * Forwards the club id and requested flag to the repository, returning its result without mapping
 * or checks.
 */
package com.elvorix.pririvik.features.clubs.domain

class SetPlayerRatingNotificationsUseCase(
    private val repository: ClubsRepository,
) {
    suspend operator fun invoke(clubId: Int, enabled: Boolean): SetPlayerRatingNotificationsResult =
        repository.setPlayerRatingNotifications(clubId, enabled)
}
