/*
 * Turns agenda domain values into localized display text and theme colors for Compose screens, and
 * adds date helpers for event dates. The composable functions look up strings through
 * translatedString or translatedLiteral and colors through MaterialTheme, so they can only be
 * called during composition. shouldShowYearInSportEventDate and the two UTC conversions are plain
 * functions that can be called from anywhere. weekdayText depends on the private DayOfWeek.toKey
 * mapping. None of the functions keep shared state, so they can be called in any order.
 */
package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedLiteral
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.agenda.domain.AgendaDayLabel
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode
import java.util.Locale
import kotlin.time.Clock
import kotlin.time.Instant
import kotlinx.datetime.DayOfWeek
import kotlinx.datetime.LocalDate
import kotlinx.datetime.TimeZone
import kotlinx.datetime.atStartOfDayIn
import kotlinx.datetime.toLocalDateTime

/**
 * Several statuses share a color, so color alone does not tell them apart. Scheduled and Confirmed
 * both use primary, and CallUpOpen and InProgress both use secondary.
 */
@Composable
fun statusColor(status: SportEventStatus): Color = when (status) {
    SportEventStatus.Scheduled -> MaterialTheme.colorScheme.primary
    SportEventStatus.CallUpOpen -> MaterialTheme.colorScheme.secondary
    SportEventStatus.CallUpClosed -> MaterialTheme.colorScheme.tertiary
    SportEventStatus.Confirmed -> MaterialTheme.colorScheme.primary
    SportEventStatus.Pending -> MaterialTheme.colorScheme.tertiary
    SportEventStatus.Cancelled -> MaterialTheme.colorScheme.error
    SportEventStatus.InProgress -> MaterialTheme.colorScheme.secondary
    SportEventStatus.Finished -> MaterialTheme.colorScheme.outline
}

@Composable
fun statusText(
    status: SportEventStatus,
    participantMode: SportEventParticipantMode
): String = when (status) {
    SportEventStatus.Scheduled -> translatedString(TranslationKey.AgendaStatusScheduled)
    // For Individual participant mode the two call-up states use registration wording. Every other
    // mode gets the call-up wording.
    SportEventStatus.CallUpOpen -> translatedString(
        if (participantMode == SportEventParticipantMode.Individual) {
            TranslationKey.SportEventRegistrationOpen
        } else {
            TranslationKey.AgendaStatusCallUpOpen
        }
    )
    SportEventStatus.CallUpClosed -> translatedString(
        if (participantMode == SportEventParticipantMode.Individual) {
            TranslationKey.SportEventRegistrationClosed
        } else {
            TranslationKey.AgendaStatusCallUpClosed
        }
    )
    SportEventStatus.Confirmed -> translatedString(TranslationKey.AgendaStatusConfirmed)
    SportEventStatus.Pending -> translatedString(TranslationKey.AgendaStatusPending)
    SportEventStatus.Cancelled -> translatedString(TranslationKey.AgendaStatusCancelled)
    SportEventStatus.InProgress -> translatedString(TranslationKey.AgendaStatusInProgress)
    SportEventStatus.Finished -> translatedString(TranslationKey.AgendaStatusFinished)
}

@Composable
fun attendanceStatusText(attendanceStatus: AttendanceStatus): String = when (attendanceStatus) {
    AttendanceStatus.Pending -> translatedString(TranslationKey.AgendaAttendancePending)
    AttendanceStatus.Attending -> translatedString(TranslationKey.AgendaAttendanceAttending)
    AttendanceStatus.NotAttending -> translatedString(TranslationKey.AgendaAttendanceNotAttending)
    AttendanceStatus.Injured -> translatedString(TranslationKey.AgendaAttendanceInjured)
}

@Composable
fun sportText(sportEvent: AgendaSportEvent): String {
    // A custom name always wins and skips both translation paths.
    if (sportEvent.sportInfo.usesCustomName) return sportEvent.sportInfo.name
    val key = when (sportEvent.sportInfo.code) {
        "futsal" -> TranslationKey.AgendaSportFutsal
        "football7" -> TranslationKey.AgendaSportFootball7
        "football" -> TranslationKey.AgendaSportFootball
        "basketball" -> TranslationKey.AgendaSportBasketball
        else -> null
    }
    // The fallback is chosen in order: the translated key for the four known codes, then the
    // stored name, then the raw code if the name is blank. It and the code go to
    // translatedLiteral, which produces the returned text.
    val fallback = key?.let { translatedString(it) }
        ?: sportEvent.sportInfo.name.ifBlank { sportEvent.sportInfo.code }
    return translatedLiteral("deportes", "Nombre", sportEvent.sportInfo.code, fallback)
}

@Composable
fun sportEventLocationText(sportEvent: AgendaSportEvent): String? = sportEvent.location

@Composable
fun sportEventCompetitionText(sportEvent: AgendaSportEvent): String? {
    // Rounds of zero or less are treated as missing, so round 0 produces no round text.
    val round = sportEvent.round?.takeIf { it > 0 }?.let {
        translatedString(TranslationKey.AgendaRoundFormat, mapOf("round" to it.toString()))
    }
    val club = sportEvent.clubName?.takeIf { it.isNotBlank() }
    val competition = sportEvent.competition?.takeIf { it.isNotBlank() }
    val creator = sportEvent.creatorUsername
        ?.takeIf { it.isNotBlank() }
        ?.let { username -> translatedString(TranslationKey.AgendaSportEventCreatedBy, mapOf("user" to username)) }
    // Branches are checked in order, and blank strings count as absent. Round text appears only
    // when a club and a season are also present. The creator line is used only when the event has
    // no clubId. For example, club "A" with a season and round 3 but no competition gives "A · "
    // followed by the round text. If none of these values are set, the result is null.
    return when {
        club != null && sportEvent.season != null && round != null && competition != null -> "$club · $round\n$competition"
        club != null && sportEvent.season != null && round != null -> "$club · $round"
        club != null && competition != null -> "$club\n$competition"
        club != null -> club
        sportEvent.clubId == null && creator != null && competition != null -> "$creator\n$competition"
        sportEvent.clubId == null && creator != null -> creator
        else -> competition
    }
}

@Composable
fun dayLabelText(label: AgendaDayLabel): String = when (label) {
    AgendaDayLabel.Past -> translatedString(TranslationKey.AgendaPast)
    AgendaDayLabel.Today -> translatedString(TranslationKey.AgendaToday)
    AgendaDayLabel.Tomorrow -> translatedString(TranslationKey.AgendaTomorrow)
    AgendaDayLabel.Saturday -> translatedString(TranslationKey.AgendaSaturday)
    AgendaDayLabel.Upcoming -> translatedString(TranslationKey.AgendaUpcoming)
}

/**
 * Any month outside 1 to 11, including 0 or 13, falls through to December.
 */
@Composable
fun monthText(month: Int): String = translatedString(
    when (month) {
        1 -> TranslationKey.MainMonthJanuary
        2 -> TranslationKey.MainMonthFebruary
        3 -> TranslationKey.MainMonthMarch
        4 -> TranslationKey.MainMonthApril
        5 -> TranslationKey.MainMonthMay
        6 -> TranslationKey.MainMonthJune
        7 -> TranslationKey.MainMonthJuly
        8 -> TranslationKey.MainMonthAugust
        9 -> TranslationKey.MainMonthSeptember
        10 -> TranslationKey.MainMonthOctober
        11 -> TranslationKey.MainMonthNovember
        else -> TranslationKey.MainMonthDecember
    }
).replaceFirstChar { it.toString().uppercase(Locale.ROOT) }

@Composable
fun weekdayText(year: Int, month: Int, dayOfMonth: Int): String {
    // LocalDate throws when the year, month and day do not form a real date, for example day 31 in
    // month 4.
    val date = LocalDate(year, month, dayOfMonth)
    return translatedString(date.dayOfWeek.toKey())
        .replaceFirstChar { it.toString().uppercase(Locale.ROOT) }
}

// True when the date lies at least one year before today.
fun shouldShowYearInSportEventDate(
    year: Int,
    month: Int,
    dayOfMonth: Int,
    timeZone: TimeZone,
    now: Instant = Clock.System.now()
): Boolean {
    // The date is compared field by field against the calendar date one year before today, in the
    // given time zone. The input date itself is never built as a LocalDate.
    val today = now.toLocalDateTime(timeZone).date
    val oneYearAgoYear = today.year - 1
    if (year != oneYearAgoYear) return year < oneYearAgoYear
    // Month.ordinal is zero-based, so adding one brings it to the 1-12 range used by the month
    // parameter.
    if (month != today.month.ordinal + 1) return month < today.month.ordinal + 1
    // Equality counts as a full year. In the previous year and the same month, today's day number
    // gives true and the next day gives false.
    return dayOfMonth <= today.day
}

private fun DayOfWeek.toKey(): TranslationKey = when (this) {
    DayOfWeek.MONDAY -> TranslationKey.MainWeekdayMonday
    DayOfWeek.TUESDAY -> TranslationKey.MainWeekdayTuesday
    DayOfWeek.WEDNESDAY -> TranslationKey.MainWeekdayWednesday
    DayOfWeek.THURSDAY -> TranslationKey.MainWeekdayThursday
    DayOfWeek.FRIDAY -> TranslationKey.MainWeekdayFriday
    DayOfWeek.SATURDAY -> TranslationKey.MainWeekdaySaturday
    DayOfWeek.SUNDAY -> TranslationKey.MainWeekdaySunday
}

/**
 * The day starts at midnight UTC, so toUtcLocalDate turns the result back into the same date
 * whatever the device time zone is.
 */
fun LocalDate.toUtcStartOfDayMillis(): Long = atStartOfDayIn(TimeZone.of("UTC")).toEpochMilliseconds()

/**
 * Millisecond values inside a UTC day, not only the midnight value, map to that day's date.
 */
fun Long.toUtcLocalDate(): LocalDate = Instant.fromEpochMilliseconds(this)
    .toLocalDateTime(TimeZone.of("UTC"))
    .date
