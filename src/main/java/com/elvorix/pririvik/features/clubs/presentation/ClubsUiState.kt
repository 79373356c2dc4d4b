package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.ClubAttendance
import kotlinx.datetime.TimeZone

private const val DefaultNewClubTimeZoneId = "Europe/Madrid"

// Uses the device zone only when it is "UTC" or a known region-style id; otherwise falls back.
internal fun defaultNewClubTimeZoneId(deviceTimeZoneId: String?): String =
    deviceTimeZoneId
        ?.trim()
        ?.takeIf { zoneId ->
            (zoneId == "UTC" || zoneId.contains('/')) && zoneId in TimeZone.availableZoneIds
        }
        ?: DefaultNewClubTimeZoneId

/**
 * A view counts as supported only if it has entries.
 */
internal fun ClubAttendance.supports(view: ClubAttendanceView): Boolean =
    when (view) {
        ClubAttendanceView.Rounds -> availableSeasons.isNotEmpty()
        ClubAttendanceView.Activities -> independentEvents.isNotEmpty()
    }

/**
 * Activities when there are no seasons, even with no independent events; otherwise only when
 * rounds are empty and independent events exist.
 */
internal fun ClubAttendance.defaultView(): ClubAttendanceView =
    if (availableSeasons.isEmpty() || (rounds.isEmpty() && independentEvents.isNotEmpty())) {
        ClubAttendanceView.Activities
    } else {
        ClubAttendanceView.Rounds
    }

/**
 * The attendance panel shows one failure message for all its changes, so a new change clears them all.
 */
internal fun ClubsUiState.withAttendanceFailuresCleared(): ClubsUiState =
    copy(
        attendanceResultSaveFailed = false,
        attendanceParticipantRemovalFailed = false,
        attendanceParticipantAddFailed = false,
        attendanceEventDeleteFailed = false,
    )

private fun ClubsUiState.withSectionLoadingFlag(section: ClubsDataSection, isLoading: Boolean): ClubsUiState =
    when (section) {
        ClubsDataSection.Attendance -> copy(isLoadingAttendance = isLoading)
        ClubsDataSection.PlayerOfMonth -> copy(isLoadingPlayerOfMonth = isLoading)
        ClubsDataSection.Rounds -> copy(isLoadingRounds = isLoading)
        ClubsDataSection.Standings -> copy(isLoadingStandings = isLoading)
        ClubsDataSection.Statistics -> copy(isLoadingStatistics = isLoading)
        ClubsDataSection.PlayerRatings -> copy(isLoadingPlayerRatings = isLoading)
        ClubsDataSection.NextMatch -> copy(isLoadingNextMatch = isLoading)
        ClubsDataSection.Permissions -> copy(isLoadingPermissions = isLoading)
    }

/**
 * A silent refresh (showLoading = false) keeps the section's current data and spinner state.
 */
internal fun ClubsUiState.withSectionLoading(section: ClubsDataSection, showLoading: Boolean): ClubsUiState =
    if (showLoading) withSectionLoadingFlag(section, true) else this

internal fun ClubsUiState.withSectionNoActiveSession(section: ClubsDataSection): ClubsUiState =
    withSectionLoadingFlag(section, false).copy(error = ClubsError.NoActiveSession)

/**
 * A failed silent refresh keeps the data already shown without raising the section's error.
 */
internal fun ClubsUiState.withSectionLoadFailed(section: ClubsDataSection, showLoading: Boolean, error: ClubsError): ClubsUiState =
    withSectionLoadingFlag(section, false).copy(error = if (showLoading) error else this.error)
