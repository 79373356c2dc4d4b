/*
 * Describes one club event and who attended it, such as the entries in
 * ClubAttendance.independentEvents. It carries the event's sport, result type, statistics settings
 * and edit permission, while its date, time and name may be missing.
 */
package com.elvorix.pririvik.features.clubs.domain

import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import com.elvorix.pririvik.features.sports.domain.SportEventStatisticsConfiguration
import com.elvorix.pririvik.features.sports.domain.SportInfo
import kotlinx.datetime.LocalDate

/**
 * The time is kept as a plain string alongside a zone id that defaults to Europe/Madrid. Combining
 * them into an instant is left to whoever reads the event, and canEdit defaults to false.
 */
data class ClubAttendanceEvent(
    val round: Int,
    val date: LocalDate?,
    val time: String?,
    val timeZoneId: String = "Europe/Madrid",
    val name: String?,
    val sportInfo: SportInfo,
    val resultType: SportEventResultType,
    val canEdit: Boolean = false,
    val statistics: SportEventStatisticsConfiguration = SportEventStatisticsConfiguration(),
    val attendees: List<ClubAttendanceEventPlayer>
)
