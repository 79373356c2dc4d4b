package com.elvorix.pririvik.features.clubs.domain

/**
 * Resumen de las estadísticas de actividad del club.
 */
data class ClubActivityStatisticsSummary(
    val activities: Int,
    val participations: Int,
    val participants: Int,
    val averageAttendance: Double,
    val maximumAttendance: Int,
)
