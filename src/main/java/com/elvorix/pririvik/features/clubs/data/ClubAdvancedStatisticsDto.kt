/*
 * Holds a club's advanced statistics payload as decoded by kotlinx.serialization, mapping each
 * snake_case JSON key onto a Kotlin property.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a key missing from the JSON decodes to null for single objects
 * and to an empty list for collections instead of failing; readers must treat null or empty as no
 * data for that section.
 */
@Serializable
data class ClubAdvancedStatisticsDto(
    @SerialName("period_comparison")
    val periodComparison: ClubStatisticsComparisonDto? = null,
    @SerialName("monthly_evolution")
    val monthlyEvolution: List<ClubStatisticsEvolutionPointDto> = emptyList(),
    @SerialName("recent_trend")
    val recentTrend: ClubStatisticsTrendDto? = null,
    @SerialName("participant_trends")
    val participantTrends: List<ClubParticipantTrendDto> = emptyList(),
    @SerialName("participation_by_weekday")
    val participationByWeekday: List<ClubParticipationDistributionDto> = emptyList(),
    @SerialName("participation_by_hour")
    val participationByHour: List<ClubParticipationDistributionDto> = emptyList(),
    @SerialName("season_comparison")
    val seasonComparison: List<ClubSeasonComparisonDto> = emptyList(),
    @SerialName("membership_evolution")
    val membershipEvolution: ClubMembershipEvolutionDto? = null,
    @SerialName("individual_progression")
    val individualProgression: List<ClubIndividualProgressionDto> = emptyList()
)
