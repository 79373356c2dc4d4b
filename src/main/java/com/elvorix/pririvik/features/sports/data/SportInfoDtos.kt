/*
 * Converts nullable transport objects into the sports domain models, filling every missing or
 * blank field with a default so callers always receive a complete value. Blank strings are treated
 * the same as null throughout, and unknown enum strings fall back to each enum's own default.
 */
package com.elvorix.pririvik.features.sports.data

import com.elvorix.pririvik.features.sports.domain.SportAssetUrls
import com.elvorix.pririvik.features.sports.domain.SportEventIndividualScoringMetric
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportEventStatisticsConfiguration
import com.elvorix.pririvik.features.sports.domain.SportInfo

/**
 * A null receiver gives metric None and assists disabled, because `== true` turns a null flag into
 * false.
 */
fun SportEventStatisticsConfigurationDto?.toDomainStatisticsConfiguration(): SportEventStatisticsConfiguration {
    return SportEventStatisticsConfiguration(
        scoringMetric = SportEventIndividualScoringMetric.fromWireValue(this?.scoringMetric),
        assistsEnabled = this?.assistsEnabled == true
    )
}

fun SportInfoDto?.toDomainSportInfo(fallbackId: Int): SportInfo {
    // The DTO id wins, and fallbackId is used only when the DTO or its id is null; the chosen id
    // also drives the default code.
    val stableId = this?.id ?: fallbackId
    // A blank code counts as absent: a null DTO with fallbackId 4 gives "basketball", and with
    // fallbackId 9 gives "sport_9".
    val stableCode = this?.code
        ?.takeIf { it.isNotBlank() }
        ?: stableId.toDefaultSportCode()
    // The name falls back to the resolved code. The minimum duration is clamped to 1..1440 minutes
    // and defaults to 60, so 0 becomes 1 and 2000 becomes 1440.
    return SportInfo(
        id = stableId,
        code = stableCode,
        name = this?.name?.takeIf { it.isNotBlank() } ?: stableCode,
        colorHex = this?.colorHex?.takeIf { it.isNotBlank() },
        assets = SportAssetUrls(
            playingSurface = this?.assets?.playingSurface?.takeIf { it.isNotBlank() },
            objectImage = this?.assets?.objectImage?.takeIf { it.isNotBlank() },
            icon = this?.assets?.icon?.takeIf { it.isNotBlank() }
        ),
        defaultParticipantMode = SportEventParticipantMode.fromWireValue(
            this?.defaultParticipantMode
        ),
        defaultResultType = SportEventResultType.fromWireValue(this?.defaultResultType),
        minimumDurationMinutes = this?.minimumDurationMinutes?.coerceIn(1, 24 * 60) ?: 60,
        usesCustomName = this?.usesCustomName == true,
        individualScoringMetric = SportEventIndividualScoringMetric.fromWireValue(
            this?.individualScoringMetric
        ),
        supportsAssists = this?.supportsAssists == true
    )
}

/**
 * Only ids 2, 3 and 4 have named codes; any other id, including negatives, gets the "sport_"
 * prefix.
 */
private fun Int.toDefaultSportCode(): String {
    return when (this) {
        2 -> "futsal"
        3 -> "football7"
        4 -> "basketball"
        else -> "sport_$this"
    }
}
