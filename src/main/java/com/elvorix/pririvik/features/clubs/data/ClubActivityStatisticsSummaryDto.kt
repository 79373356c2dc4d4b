/*
 * Summary counts and attendance figures for a club's activities, read from serialized data.
 */
package com.elvorix.pririvik.features.clubs.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Attendance fields map snake_case keys; other keys match property names.
 */
@Serializable
data class ClubActivityStatisticsSummaryDto(
    val activities: Int,
    val participations: Int,
    val participants: Int,
    @SerialName("average_attendance") val averageAttendance: Double,
    @SerialName("maximum_attendance") val maximumAttendance: Int,
)
