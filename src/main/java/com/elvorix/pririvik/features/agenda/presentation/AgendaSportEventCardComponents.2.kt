package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.elvorix.pririvik.core.designsystem.color.RgbColor
import com.elvorix.pririvik.features.agenda.domain.AgendaDayLabel
import com.elvorix.pririvik.features.agenda.domain.AgendaSportEvent
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventUserRole
import com.elvorix.pririvik.features.agenda.domain.StandaloneSportEventPendingKind
import com.elvorix.pririvik.features.agenda.domain.eventInstantOrNull
import com.elvorix.pririvik.features.sports.domain.SportEventResultType
import kotlin.time.Clock
import kotlin.time.Instant
import kotlin.math.roundToInt

@Composable
fun SportEventResultText(
    resultText: String,
    modifier: Modifier = Modifier,
) {
    // The result stays on one line and is cut with an ellipsis rather than wrapped.
    Text(
        text = resultText,
        modifier = modifier,
        style = MaterialTheme.typography.titleLarge,
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = 30.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        softWrap = false,
        textAlign = TextAlign.Center,
        lineHeight = 34.sp,
    )
}

internal fun AgendaSportEvent.canOpenClubCallUp(): Boolean {
    return !isIndependentSportEvent && clubId != null && canViewClubCallUp
}

internal fun AgendaSportEvent.isSeasonClubEvent(): Boolean {
    return clubId != null && season != null && !isIndependentSportEvent
}

internal fun AgendaSportEvent.canEdit(): Boolean {
    return userRole == SportEventUserRole.Organizer
}

internal fun AgendaSportEvent.canToggleStandaloneRegistration(): Boolean {
    return isIndependentSportEvent &&
        status != SportEventStatus.Cancelled &&
        status != SportEventStatus.Finished
}

internal fun AgendaSportEvent.isPastFinished(now: Instant = Clock.System.now()): Boolean {
    if (status != SportEventStatus.Finished) {
        return false
    }
    // Without an event instant, only the Past day label can mark it as past.
    return dayLabel == AgendaDayLabel.Past || eventInstantOrNull()?.let { it <= now } == true
}

internal fun AgendaSportEvent.canExpandAgendaCard(): Boolean {
    // A club event is never expandable for a non-member without participation, even when it is
    // independent.
    if (clubId != null && !isCurrentUserClubMember && !hasUserEventParticipation) {
        return false
    }

    if (isIndependentSportEvent) {
        return true
    }

    // A finished club event expands only while its results are time, distance or ranking.
    return clubId == null || status != SportEventStatus.Finished || hasEditableIndividualParticipantResults()
}

internal fun AgendaSportEvent.hasEditableIndividualParticipantResults(): Boolean {
    return status == SportEventStatus.Finished &&
        resultType in setOf(
            SportEventResultType.Time,
            SportEventResultType.Distance,
            SportEventResultType.Ranking,
        )
}

internal fun AgendaSportEvent.isStandaloneRegistered(): Boolean {
    return isIndependentSportEvent && attendanceStatus == AttendanceStatus.Attending
}

internal fun AgendaSportEvent.personalAttendanceBadgeStatus(): AttendanceStatus? {
    // Finished events never show a personal badge.
    if (status == SportEventStatus.Finished) {
        return null
    }

    return when {
        isIndependentSportEvent -> when (attendanceStatus) {
            AttendanceStatus.Attending -> AttendanceStatus.Attending
            AttendanceStatus.NotAttending -> AttendanceStatus.NotAttending
            // Independent events show no badge for Injured or Pending.
            AttendanceStatus.Injured,
            AttendanceStatus.Pending,
            -> null
        }
        isUserCalledUp || hasUserEventParticipation -> attendanceStatus
        else -> null
    }
}

internal fun AgendaSportEvent.canConfirmAttendance(): Boolean {
    return !isIndependentSportEvent &&
        (isUserCalledUp || hasUserEventParticipation) &&
        dayLabel != AgendaDayLabel.Past &&
        status != SportEventStatus.Cancelled &&
        status != SportEventStatus.Finished
}

internal fun AgendaSportEvent.shouldAutoExpandPendingSeasonCard(): Boolean {
    return isSeasonClubEvent() &&
        isCurrentUserClubMember &&
        attendanceStatus == AttendanceStatus.Pending &&
        canConfirmAttendance()
}

internal fun AgendaSportEvent.canSelectAttendingFromCard(): Boolean {
    return pendingKind != StandaloneSportEventPendingKind.JoinRequest &&
        (clubId == null || isCurrentUserClubMember || status != SportEventStatus.CallUpClosed || attendanceStatus != AttendanceStatus.NotAttending)
}

internal fun AgendaSportEvent.canSelectInjuredFromCard(): Boolean {
    return pendingKind != StandaloneSportEventPendingKind.JoinRequest
}

/**
 * Position must follow the list's item order: top header, optional error row, then each day header
 * followed by its events. Example: no error, focused event is the second of the first day, giving
 * 1 + 1 + 1 = 3. Returns null when no event is focused or the id is in no section.
 */
internal fun AgendaUiState.focusedSportEventListIndex(): Int? {
    val eventId = focusedSportEventId ?: return null
    var index = 1 // header
    if (loadError != null) index++
    for (section in daySections) {
        index++ // day section header
        section.sportEvents.forEachIndexed { eventIndex, event ->
            if (event.id == eventId) return index + eventIndex
        }
        index += section.sportEvents.size
    }
    return null
}

private fun RgbColor.toThemeAwareGrayscaleColor(isDarkTheme: Boolean): Color {
    val boundedRed = red.coerceIn(0, 255)
    val boundedGreen = green.coerceIn(0, 255)
    val boundedBlue = blue.coerceIn(0, 255)
    // Channels are clamped first, so luminance stays within 0..1 and the gray levels below stay in
    // their ranges.
    val luminance = ((boundedRed * 0.299f) + (boundedGreen * 0.587f) + (boundedBlue * 0.114f)) / 255f

    return if (isDarkTheme) {
        // Dark theme maps 0..1 to 78..36, so brighter sources give darker grays. Pure red
        // (luminance 0.299) gives 65.
        val value = (78f - luminance * 42f).roundToInt()
        Color(value, value, value)
    } else {
        // Light theme maps 0..1 to 178..226. Pure red gives 192.
        val value = (178f + luminance * 48f).roundToInt()
        Color(value, value, value)
    }
}

/**
 * Injured and NotAttending both settle on the negative side, and Pending stays centred.
 */
private fun AttendanceStatus.settledSwipeOffset(maxOffset: Float): Float {
    return when (this) {
        AttendanceStatus.Attending -> maxOffset
        AttendanceStatus.Injured -> -maxOffset
        AttendanceStatus.NotAttending -> -maxOffset
        AttendanceStatus.Pending -> 0f
    }
}

@Composable
fun AgendaCardIconButton(
    icon: ImageVector,
    contentDescription: String?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    tint: Color = MaterialTheme.colorScheme.onSurfaceVariant,
) {
    IconButton(
        onClick = onClick,
        modifier = modifier.size(32.dp),
    ) {
        Icon(
            imageVector = icon,
            contentDescription = contentDescription,
            tint = tint,
        )
    }
}
