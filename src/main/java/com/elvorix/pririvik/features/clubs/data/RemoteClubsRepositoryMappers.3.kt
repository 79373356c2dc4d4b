package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.clubs.domain.ClubAttendance
import com.elvorix.pririvik.features.clubs.domain.ClubAttendanceRound
import com.elvorix.pririvik.features.clubs.domain.ClubCapabilities
import com.elvorix.pririvik.features.clubs.domain.ClubCreditFeature
import com.elvorix.pririvik.features.clubs.domain.ClubCreditPlanKind
import com.elvorix.pririvik.features.clubs.domain.ClubEventPublicationPolicy
import com.elvorix.pririvik.features.clubs.domain.ClubMember
import com.elvorix.pririvik.features.clubs.domain.ClubMemberPermissions
import com.elvorix.pririvik.features.clubs.domain.ClubPermissionAction
import com.elvorix.pririvik.features.clubs.domain.ClubPermissionDefinition
import com.elvorix.pririvik.features.clubs.domain.ClubPermissions
import com.elvorix.pririvik.features.clubs.domain.ClubSeasonSettings
import com.elvorix.pririvik.features.clubs.domain.ClubTeamConfiguration
import com.elvorix.pririvik.features.clubs.domain.ClubUserPermissions
import com.elvorix.pririvik.features.clubs.domain.clubAttendanceNewestFirstComparator
import com.elvorix.pririvik.features.sports.data.toDomainSportInfo
import com.elvorix.pririvik.features.sports.domain.SportInfo
import kotlinx.datetime.LocalDate

// Converts club DTOs, permissions, season settings and attendance into domain models.
private fun String.toClubCreditPlanKind(
    feature: ClubCreditFeature,
): ClubCreditPlanKind =
    ClubCreditPlanKind.entries.firstOrNull { it.wireValue == this }
        ?: when (feature) {
            // A wire value matching no plan kind falls back by feature. Both statistics features
            // have their own plan, and every other feature gets Standard.
            ClubCreditFeature.BasicStatistics -> ClubCreditPlanKind.Basic
            ClubCreditFeature.ExtendedStatistics -> ClubCreditPlanKind.Complete
            else -> ClubCreditPlanKind.Standard
        }

// Values up to 0 are fixed policies; 1..127 is the number of days before the event.
internal fun Int.toClubEventPublicationPolicy(): ClubEventPublicationPolicy = when (this) {
    -3 -> ClubEventPublicationPolicy.WhenCallUpCloses
    -2 -> ClubEventPublicationPolicy.ManualUnpublished
    -1 -> ClubEventPublicationPolicy.PublishOnCreate
    // Codes outside -3..127, such as 200 or -4, fall to the else branch and read as
    // PublishOnCreate.
    0 -> ClubEventPublicationPolicy.EventDay
    in 1..127 -> ClubEventPublicationPolicy.DaysBefore(this)
    else -> ClubEventPublicationPolicy.PublishOnCreate
}

/**
 * Inverse of toClubEventPublicationPolicy, so the codes here must match the parser above.
 * DaysBefore is clamped, so DaysBefore(200) is written as 127 and DaysBefore(0) as 1.
 */
internal fun ClubEventPublicationPolicy.toDto(): Int = when (this) {
    ClubEventPublicationPolicy.ManualUnpublished -> -2
    ClubEventPublicationPolicy.EventDay -> 0
    ClubEventPublicationPolicy.PublishOnCreate -> -1
    ClubEventPublicationPolicy.WhenCallUpCloses -> -3
    is ClubEventPublicationPolicy.DaysBefore -> days.coerceIn(1, 127)
}

/**
 * Blank position strings become null. When isInactive is absent, a member who has a leftAt date
 * counts as inactive.
 */
internal fun ClubMemberDto.toDomain(): ClubMember =
    ClubMember(
        id = id,
        username = username,
        name = name,
        email = email,
        phone = phone,
        joinedAt = joinedAt.toLocalDateOrNull(),
        leftAt = leftAt.toLocalDateOrNull(),
        position = position?.takeIf(String::isNotBlank),
        positionLabel = positionName?.takeIf(String::isNotBlank),
        positionTranslationKey = positionTranslationKey?.takeIf(String::isNotBlank),
        positionColorHex = positionColorHex,
        alternativePosition = alternativePosition?.takeIf(String::isNotBlank),
        alternativePositionLabel = alternativePositionName?.takeIf(String::isNotBlank),
        alternativePositionTranslationKey = alternativePositionTranslationKey?.takeIf(String::isNotBlank),
        alternativePositionColorHex = alternativePositionColorHex,
        shirtNumber = shirtNumber,
        lastActivityAt = lastActivityAt.toEpochSecondsOrNull(),
        isInjured = isInjured,
        isPendingValidation = isPendingValidation,
        pendingMembershipKind = pendingMembershipKind.toClubMembershipPendingKind(),
        credits = credits,
        isInactive = isInactive ?: (leftAt != null),
    )

/**
 * A missing or unparseable start date becomes 1970-01-01, so the configuration counts as effective
 * from the earliest date.
 */
internal fun ClubTeamConfigurationDto.toDomain(): ClubTeamConfiguration =
    ClubTeamConfiguration(
        side = side.toClubTeamSide(),
        teamName = name,
        teamColor = colorHex,
        effectiveFrom = effectiveFrom.toLocalDateOrNull() ?: LocalDate(1970, 1, 1),
        effectiveTo = effectiveTo.toLocalDateOrNull(),
    )

/**
 * A blank or missing season name is shown as the season id, for example "12".
 */
internal fun ClubSeasonSettingsDto.toDomain(fallbackSportInfo: SportInfo): ClubSeasonSettings =
    ClubSeasonSettings(
        seasonId = id,
        seasonName = name?.takeIf(String::isNotBlank) ?: id.toString(),
        startDate = startDate.toLocalDateOrNull(),
        canEditStartDate = canEditStartDate,
        sportInfo = if (sportInfo != null || sport != null) {
            // Reached when either field is present, so sportInfo may still be null here. When
            // sport is missing, the fallback's id is passed instead.
            sportInfo.toDomainSportInfo(sport ?: fallbackSportInfo.id)
        } else {
            // The fallback is used as-is only when the DTO has neither sportInfo nor sport.
            fallbackSportInfo
        },
        pointsPerWin = pointsPerWin,
        pointsPerDraw = pointsPerDraw,
        pointsPerLoss = pointsPerLoss,
        individualGoalsEnabled = individualGoalsEnabled,
        assistsEnabled = assistsEnabled,
        isOpen = isOpen,
        firstVoteValue = firstVoteValue,
        secondVoteValue = secondVoteValue,
        thirdVoteValue = thirdVoteValue,
    )

internal fun ClubCapabilitiesDto.toDomain(): ClubCapabilities =
    ClubCapabilities(
        recommendedLineup = recommendedLineup,
        reserveGoalkeepers = reserveGoalkeepers,
        weatherForecast = weatherForecast,
        guestAccess = guestAccess,
        nextMatchMenu = nextMatchMenu,
        votingMenu = votingMenu,
        paymentsMenu = paymentsMenu,
        incomeExpensesMenu = incomeExpensesMenu,
        finesMenu = finesMenu,
        photosMenu = photosMenu,
    )

/**
 * Action codes unknown to fromCode are dropped, and repeated codes collapse into one entry.
 */
internal fun ClubUserPermissionsDto.toDomain(): ClubUserPermissions =
    ClubUserPermissions(
        actions = actions.mapNotNull { ClubPermissionAction.fromCode(it) }.toSet(),
    )

internal fun ClubPermissionsDto.toDomain(): ClubPermissions =
    ClubPermissions(
        clubId = clubId,
        availableActions = availableActions.map { action ->
            ClubPermissionDefinition(
                id = action.id,
                code = action.code,
                label = action.name,
            )
        },
        members = members.map(ClubMemberPermissionsDto::toDomain),
    )

internal fun ClubMemberPermissionsDto.toDomain(): ClubMemberPermissions =
    ClubMemberPermissions(
        member = member.toDomain(),
        actionIds = actions.toSet(),
    )

/**
 * Seasons are newest id first and rounds ascend by number. Players sort by lowercase display name,
 * so case does not split the ordering. Independent events are newest first.
 */
internal fun ClubAttendanceDto.toDomain(): ClubAttendance =
    ClubAttendance(
        clubId = clubId,
        selectedSeason = selectedSeason,
        availableSeasons = availableSeasons.map(ClubAttendanceSeasonDto::toDomain)
            .sortedByDescending { it.id },
        rounds = rounds.map(ClubAttendanceRoundDto::toDomain).sortedBy(ClubAttendanceRound::number),
        players = players.map(ClubAttendancePlayerDto::toDomain).sortedBy { it.displayName.lowercase() },
        independentEvents = independentEvents
            .map(ClubAttendanceEventDto::toDomain)
            .sortedWith(clubAttendanceNewestFirstComparator),
    )
