/*
 * Identifies one season and round, decoded with kotlinx.serialization; both fields are required
 * because neither has a default.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.Serializable

@Serializable
data class ClubPendingRecommendedLineupVoteDto(
    val season: Int,
    val round: Int
)
