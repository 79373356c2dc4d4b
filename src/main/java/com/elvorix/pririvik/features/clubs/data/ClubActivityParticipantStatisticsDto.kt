/*
 * Carries one player's attendance statistics for club activities, with SerialName mapping
 * snake_case keys onto the properties.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only lastParticipation and daysWithoutParticipating have defaults, so input may omit just those
 * two keys and they become null; participations keeps its property name as its key.
 */
@Serializable
data class ClubActivityParticipantStatisticsDto(
    @SerialName("player_id")
    val playerId: Int,
    @SerialName("display_name")
    val displayName: String,
    val participations: Int,
    @SerialName("attendance_percentage")
    val attendancePercentage: Double,
    @SerialName("current_streak")
    val currentStreak: Int,
    @SerialName("best_streak")
    val bestStreak: Int,
    @SerialName("monthly_frequency")
    val monthlyFrequency: Double,
    @SerialName("last_participation")
    val lastParticipation: String? = null,
    @SerialName("days_without_participating")
    val daysWithoutParticipating: Int? = null
)
