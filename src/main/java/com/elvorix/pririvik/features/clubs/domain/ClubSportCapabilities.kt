/*
 * Pairs a sport family with flags for teams and result kinds.
 */
package com.elvorix.pririvik.features.clubs.domain

data class ClubSportCapabilities(
    val family: ClubSportFamily,
    val usesTeams: Boolean,
    val hasCompetitiveResult: Boolean,
    val hasIndividualResult: Boolean,
    val hasTeamResult: Boolean,
)
