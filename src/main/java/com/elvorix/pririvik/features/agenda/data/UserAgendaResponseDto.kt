/*
 * Describes the JSON shape of a user's agenda response, mapping snake_case keys onto five Kotlin
 * properties through kotlinx.serialization.
 */
package com.elvorix.pririvik.features.agenda.data

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so when a key is missing from the payload, decoding fills in an
 * empty list or a null owner id instead of failing.
 */
@Serializable
data class UserAgendaResponseDto(
    @SerialName("sport_events")
    val sportEvents: List<AgendaSportEventDto> = emptyList(),
    @SerialName("attendance_monitor_snapshots")
    val attendanceMonitorSnapshots: List<AttendanceMonitorSnapshotDto> = emptyList(),
    @SerialName("attendance_monitor_owner_id")
    val attendanceMonitorOwnerId: Int? = null,
    @SerialName("played_sport_events_distribution")
    val playedSportEventsDistribution: List<PlayedSportEventsDistributionEntryDto> = emptyList(),
    @SerialName("participated_sport_events_by_sport")
    val participatedSportEventsBySport: List<ParticipatedSportEventsBySportEntryDto> = emptyList()
)
