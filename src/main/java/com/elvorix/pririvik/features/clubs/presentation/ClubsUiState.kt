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
