/*
 * Models a pending rating change or deletion for a club player. Both variants carry the player,
 * and only Change carries the new rating.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.ClubPlayerRating

internal sealed interface PlayerRatingPendingAction {
    val player: ClubPlayerRating

    data class Change(
        override val player: ClubPlayerRating,
        val rating: Int,
    ) : PlayerRatingPendingAction

    data class Delete(
        override val player: ClubPlayerRating,
    ) : PlayerRatingPendingAction
}
