/*
 * Holds the user's agenda: the next event, events grouped by day, attendance monitor snapshots,
 * the owner id and participation statistics. A null owner id turns off both notification syncs.
 */
package com.elvorix.pririvik.features.agenda.domain

import com.elvorix.pririvik.core.notifications.AttendanceMonitorSnapshot

data class UserAgenda(
    val nextSportEvent: AgendaSportEvent?,
    val daySections: List<AgendaDaySection>,
    val attendanceMonitorSnapshots: List<AttendanceMonitorSnapshot> = emptyList(),
    val attendanceMonitorOwnerId: Int? = null,
    val playedSportEventsDistribution: List<PlayedSportEventsDistributionEntry> = emptyList(),
    val participatedSportEventsBySport: List<ParticipatedSportEventsBySportEntry> = emptyList()
)
