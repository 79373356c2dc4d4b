/*
 * One season's summary figures; name and win percentage may be null.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubSeasonComparison(
    val season: Int,
    val name: String?,
    val events: Int,
    val averageParticipation: Double,
    val activeUsers: Int,
    val winPercentage: Double?,
)
