/*
 * Holds a club season's settings, decoded by kotlinx.serialization from JSON whose snake_case keys
 * are mapped to properties through SerialName.
 */
package com.elvorix.pririvik.features.clubs.data

import com.elvorix.pririvik.features.sports.data.SportInfoDto
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields without defaults (id, the three points values, the goals and assists flags, and the three
 * vote values) must be in the JSON or decoding fails with a SerializationException. Missing
 * optional keys fall back to null or false.
 */
@Serializable
data class ClubSeasonSettingsDto(
    val id: Int,
    val name: String? = null,
    @SerialName("start_date")
    val startDate: String? = null,
    @SerialName("can_edit_start_date")
    val canEditStartDate: Boolean = false,
    val sport: Int? = null,
    @SerialName("sport_info")
    val sportInfo: SportInfoDto? = null,
    @SerialName("points_per_win")
    val pointsPerWin: Int,
    @SerialName("points_per_draw")
    val pointsPerDraw: Int,
    @SerialName("points_per_loss")
    val pointsPerLoss: Int,
    @SerialName("individual_goals_enabled")
    val individualGoalsEnabled: Boolean,
    @SerialName("assists_enabled")
    val assistsEnabled: Boolean,
    @SerialName("is_open")
    val isOpen: Boolean = false,
    @SerialName("first_vote_value")
    val firstVoteValue: Int,
    @SerialName("second_vote_value")
    val secondVoteValue: Int,
    @SerialName("third_vote_value")
    val thirdVoteValue: Int,
)
