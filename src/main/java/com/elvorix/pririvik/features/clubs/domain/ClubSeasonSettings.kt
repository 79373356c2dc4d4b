/*
 * Settings for one club season: match points, tracked stats, open state and three vote values.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.features.sports.domain.SportInfo
import kotlinx.datetime.LocalDate

data class ClubSeasonSettings(
    val id: Int,
    val name: String,
    val startDate: LocalDate? = null,
    val canEditStartDate: Boolean = false,
    val sportInfo: SportInfo? = null,
    val pointsPerWin: Int,
    val pointsPerDraw: Int,
    val pointsPerLoss: Int,
    val individualGoalsEnabled: Boolean,
    val assistsEnabled: Boolean,
    val isOpen: Boolean,
    val firstVoteValue: Int,
    val secondVoteValue: Int,
    val thirdVoteValue: Int,
)
