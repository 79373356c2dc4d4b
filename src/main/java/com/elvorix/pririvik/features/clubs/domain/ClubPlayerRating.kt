/*
 * One player's row in a ratings list; nullable rating and ratedAt allow a player without a rating.
 */
package com.elvorix.pririvik.features.clubs.domain

import kotlinx.datetime.LocalDate

data class ClubPlayerRating(
    val playerId: Int,
    val displayName: String,
    val username: String,
    val rating: Int?,
    val ratedAt: LocalDate?,
    val avatarUrl: String? = null,
)
