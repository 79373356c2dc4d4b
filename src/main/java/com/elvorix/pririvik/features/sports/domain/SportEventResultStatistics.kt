/*
 * Replaces the participant statistics on any result submission while keeping its other fields, and
 * holds the result types that the individual submission's init check accepts.
 */
package com.elvorix.pririvik.features.sports.domain

// Result types allowed for individual (non-team) submissions.
internal val IndividualResultTypes: Set<SportEventResultType> = setOf(
    SportEventResultType.Time,
    SportEventResultType.Distance,
    SportEventResultType.Ranking,
)

fun SportEventResultSubmission.withParticipantStatistics(
    statistics: List<SportEventParticipantStatistics>,
): SportEventResultSubmission {
    return when (this) {
        // None is a singleton with a fixed empty list and no copy, so adding statistics turns it
        // into StatisticsOnly, which still reports type None.
        SportEventResultSubmission.None -> SportEventResultSubmission.StatisticsOnly(statistics)
        is SportEventResultSubmission.StatisticsOnly -> copy(participantStatistics = statistics)
        is SportEventResultSubmission.Score -> copy(participantStatistics = statistics)
        is SportEventResultSubmission.Sets -> copy(participantStatistics = statistics)
        is SportEventResultSubmission.Individual -> copy(participantStatistics = statistics)
    }
}
