/*
 * Groups a club's advanced statistics into one immutable value. Every section defaults to null or
 * an empty list, so a caller can build it with only the parts it has.
 */
package com.elvorix.pririvik.features.clubs.domain

/**
 * Single results are nullable and collections default to empty lists instead of null. Readers
 * should test lists for emptiness, not for null.
 */
data class ClubAdvancedStatistics(
    val periodComparison: ClubStatisticsComparison? = null,
    val monthlyEvolution: List<ClubStatisticsEvolutionPoint> = emptyList(),
    val recentTrend: ClubStatisticsTrend? = null,
    val participantTrends: List<ClubParticipantTrend> = emptyList(),
    val participationByWeekday: List<ClubParticipationDistribution> = emptyList(),
    val participationByHour: List<ClubParticipationDistribution> = emptyList(),
    val seasonComparison: List<ClubSeasonComparison> = emptyList(),
    val membershipEvolution: ClubMembershipEvolution? = null,
    val individualProgression: List<ClubIndividualProgression> = emptyList()
)
