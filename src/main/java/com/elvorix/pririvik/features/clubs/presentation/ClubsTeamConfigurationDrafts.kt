/*
 * Builds per-club, per-side team configuration drafts from club data without losing the user's
 * edits. withTeamConfigurationDrafts creates a Home and an Away draft for each club under a key
 * made of the club id and the side, replacing only entries not marked dirty.
 */
package com.elvorix.pririvik.features.clubs.presentation

import com.elvorix.pririvik.features.clubs.domain.Club
import com.elvorix.pririvik.features.clubs.domain.ClubTeamConfiguration
import com.elvorix.pririvik.features.clubs.domain.ClubTeamSide

const val ClubLocationMaxLength = 40
const val ClubNameMaxLength = 18
private const val DefaultTeamColorHex = "FFFFFF"

/**
 * The club id and the side name are joined by a colon.
 */
fun clubTeamDraftStateKey(clubId: Int, side: ClubTeamSide): String = "$clubId:${side.name}"

fun Map<String, TeamConfigurationDraftUiState>.withTeamConfigurationDrafts(clubs: List<Club>): Map<String, TeamConfigurationDraftUiState> {
    var result = this
    clubs.forEach { club ->
        val teamsBySide = club.teams.associateBy { it.side }
        TeamConfigurationDraftSides.forEach { side ->
            val key = clubTeamDraftStateKey(club.id, side)
            // Missing or clean entries are rebuilt from the club, while dirty ones are kept even
            // if the club data changed.
            if (result[key]?.isDirty != true) {
                // A side without a configured team gets an empty name and the default color.
                result = result + (key to teamsBySide[side].toTeamConfigurationDraft(club))
            }
        }
    }
    return result
}

private fun ClubTeamConfiguration?.toTeamConfigurationDraft(club: Club): TeamConfigurationDraftUiState =
    TeamConfigurationDraftUiState(
        name = this?.name.orEmpty(),
        colorHex = this?.colorHex?.uppercase() ?: DefaultTeamColorHex,
        effectiveFrom = currentClubDate(club.timeZoneId).toString(),
    )

private val TeamConfigurationDraftSides = listOf(ClubTeamSide.Home, ClubTeamSide.Away)
