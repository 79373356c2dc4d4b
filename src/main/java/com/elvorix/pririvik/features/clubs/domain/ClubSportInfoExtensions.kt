/*
 * Derives club-facing sport capabilities from a sport's default participant mode and default
 * result type, and chooses which SportInfo applies to a club. clubCapabilities reduces the two
 * defaults to two flags and maps them onto one of four families. effectiveSportInfo hands the
 * club's own sport info and season settings to resolveEffectiveSportInfo.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportInfo

val SportInfo.clubCapabilities: ClubSportCapabilities
    get() {
        val usesTeams = defaultParticipantMode == SportEventParticipantMode.Teams
        // A result type the default participant mode cannot support counts as no competitive
        // result.
        val hasCompetitiveResult = defaultResultType != SportEventResultType.None &&
            defaultResultType.supports(defaultParticipantMode)
        // Teams is checked before the result: teams with a supported, non-None result give
        // TeamCompetitive, and individual play without one gives IndividualRecreational.
        val family = when {
            usesTeams && hasCompetitiveResult -> ClubSportFamily.TeamCompetitive
            usesTeams -> ClubSportFamily.TeamRecreational
            hasCompetitiveResult -> ClubSportFamily.IndividualCompetitive
            else -> ClubSportFamily.IndividualRecreational
        }

        return ClubSportCapabilities(
            family = family,
            usesTeams = usesTeams,
            hasCompetitiveResult = hasCompetitiveResult,
            hasIndividualResult = !usesTeams && hasCompetitiveResult,
            hasTeamResult = usesTeams && hasCompetitiveResult,
        )
    }

val Club.effectiveSportInfo: SportInfo
    get() = resolveEffectiveSportInfo(
        clubSportInfo = sportInfo,
        seasonSettings = seasonSettings,
    )

/**
 * Settings that are null or not open fall back to the club's sport info.
 */
fun resolveEffectiveSportInfo(
    clubSportInfo: SportInfo,
    seasonSettings: ClubSeasonSettings?,
): SportInfo = seasonSettings
    ?.takeIf { it.isOpen }
    ?.sportInfo
    ?: clubSportInfo
