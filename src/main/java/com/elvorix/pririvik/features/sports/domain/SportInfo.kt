/*
 * Describes one sport by id, code, name, optional hex color and assets, plus defaults for its
 * events.
 */
package com.elvorix.pririvik.features.sports.domain

/**
 * Omitted arguments give team events with score results and a 60-minute minimum duration.
 */
data class SportInfo(
    val id: Int,
    val code: String,
    val name: String,
    val colorHex: String?,
    val assets: SportAssetUrls,
    val defaultParticipantMode: SportEventParticipantMode = SportEventParticipantMode.Teams,
    val defaultResultType: SportEventResultType = SportEventResultType.Score,
    val minimumDurationMinutes: Int = 60,
    val usesCustomName: Boolean = false,
    val individualScoringMetric: SportEventIndividualScoringMetric = SportEventIndividualScoringMetric.None,
    val supportsAssists: Boolean = false
)
