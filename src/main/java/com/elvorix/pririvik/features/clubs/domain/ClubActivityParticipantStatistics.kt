package com.elvorix.pririvik.features.clubs.domain

import kotlinx.datetime.LocalDate

/**
 * Estadísticas de participación de un jugador en las actividades del club.
 */
data class ClubActivityParticipantStatistics(
    val playerId: Int,
    val displayName: String,
    val participations: Int,
    val attendancePercentage: Double,
    val currentStreak: Int,
    val bestStreak: Int,
    val monthlyFrequency: Double,
    val lastParticipation: LocalDate?,
    val daysWithoutParticipating: Int?,
)
