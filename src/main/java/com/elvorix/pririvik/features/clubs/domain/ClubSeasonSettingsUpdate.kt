/*
 * Holds one immutable set of club, season and optional new-period settings as a plain value; it
 * has no behaviour and does no validation itself.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.core.location.GeoPoint
import com.elvorix.pririvik.features.sports.domain.SportInfo

import kotlinx.datetime.LocalDate

/**
 * Only defaulted parameters may be omitted: createNewPeriod and clubOnly become false, showOnMap
 * true, lineupVotingDeadlineHours 12, and the other defaults null. Nullable fields without
 * defaults, such as maxMembers, must still be passed, even as null. As a data class it offers copy
 * for changing single settings, and equality compares every field.
 */
data class ClubSeasonSettingsUpdate(
    val createNewPeriod: Boolean = false,
    val clubOnly: Boolean = false,
    val periodName: String? = null,
    val periodStartDate: LocalDate? = null,
    val clubName: String,
    val clubSportInfo: SportInfo,
    val maxMembers: Int?,
    val weatherForecast: Boolean,
    val reserveGoalkeepers: Boolean,
    val location: String?,
    val locationPoint: GeoPoint?,
    val timeZoneId: String? = null,
    val showOnMap: Boolean = true,
    val monthlyFee: Money,
    val sportEventPrice: Money,
    val paymentDueDay: Int,
    val attendanceConfirmationDays: Int,
    val eventPublicationPolicy: ClubEventPublicationPolicy,
    val sportEventPlayerLimit: Int?,
    val closedLineupPlayerLimit: Int?,
    val seasonId: Int,
    val pointsPerWin: Int,
    val pointsPerDraw: Int,
    val pointsPerLoss: Int,
    val individualGoalsEnabled: Boolean,
    val assistsEnabled: Boolean,
    val firstVoteValue: Int,
    val secondVoteValue: Int,
    val thirdVoteValue: Int,
    val sportInfo: SportInfo,
    val voteBestPlayerDays: Int? = null,
    val recommendedLineup: Boolean = false,
    val lineupVotingDeadlineHours: Int = 12
)
