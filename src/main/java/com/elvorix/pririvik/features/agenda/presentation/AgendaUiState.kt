/*
 * Holds everything the agenda screen shows as one immutable value: load progress and errors, the
 * date filter, the next event, the dashboard and list day sections, chart entries, the user's
 * attendance, and focus and participant data keyed by string ids.
 */
package com.elvorix.pririvik.features.agenda.presentation

import com.elvorix.pririvik.features.agenda.domain.AgendaDaySection
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.ParticipatedSportEventsBySportEntry
import com.elvorix.pririvik.features.agenda.domain.PlayedSportEventsDistributionEntry
import kotlinx.datetime.LocalDate

/**
 * Only filterStartDate has no default, so every instance needs a start date; a new instance
 * otherwise starts loading with empty lists and map. As a data class, a changed focusRequestId
 * makes the state unequal even if focusedSportEventId stays the same.
 */
data class AgendaUiState(
    val isLoading: Boolean = true,
    val loadError: AgendaLoadError? = null,
    val filterStartDate: LocalDate,
    val isDateFilterExplicit: Boolean = false,
    val nextSportEvent: AgendaSportEvent? = null,
    val showOnlyAttendingNextSportEvent: Boolean = false,
    val dashboardDaySections: List<AgendaDaySection> = emptyList(),
    val notificationOwnerUserId: Int? = null,
    val playedSportEventsDistribution: List<PlayedSportEventsDistributionEntry> = emptyList(),
    val participatedSportEventsBySport: List<ParticipatedSportEventsBySportEntry> = emptyList(),
    val daySections: List<AgendaDaySection> = emptyList(),
    val userAttendanceStatus: AttendanceStatus? = null,
    val focusedSportEventId: String? = null,
    val focusRequestId: Int = 0,
    val standaloneParticipants: Map<String, AgendaStandaloneParticipantsUiState> = emptyMap()
)
