package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.foundation.background
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.core.i18n.TranslationKey
import com.elvorix.pririvik.core.i18n.translatedString
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus
import com.elvorix.pririvik.features.agenda.domain.SportEventStatus
import com.elvorix.pririvik.features.sports.domain.SportEventParticipantMode

// Helpers that pick the colour and label for a personal attendance state,
// and the badge that shows a sport event's status.

@Composable
private fun personalAttendanceColor(attendanceStatus: AttendanceStatus): Color {
    val colors = MaterialTheme.colorScheme
    return when (attendanceStatus) {
        AttendanceStatus.Attending -> colors.primary
        AttendanceStatus.Pending -> colors.tertiary
        AttendanceStatus.NotAttending -> colors.error
        // Injured shares the error colour with NotAttending; only the label tells them apart.
        AttendanceStatus.Injured -> colors.error
    }
}

@Composable
private fun personalAttendanceText(attendanceStatus: AttendanceStatus): String {
    // Having no else branch keeps this exhaustive, so a new AttendanceStatus will not compile
    // until it gets a label here and a colour above.
    return when (attendanceStatus) {
        AttendanceStatus.Attending -> translatedString(TranslationKey.AgendaAttendanceAttendingShort)
        AttendanceStatus.Pending -> translatedString(TranslationKey.AgendaStatusPending)
        AttendanceStatus.NotAttending -> translatedString(TranslationKey.AgendaAttendanceNotAttendingShort)
        AttendanceStatus.Injured -> translatedString(TranslationKey.AgendaAttendanceInjuredShort)
    }
}

@Composable
fun SportEventStatusBadge(
    status: SportEventStatus,
    participantMode: SportEventParticipantMode,
    color: Color,
    modifier: Modifier = Modifier,
) {
    // Dark mode is inferred from the active surface colour, not the system setting, so a dark
    // scheme applied in a light system still gets the stronger tint.
    val isDarkTheme = MaterialTheme.colorScheme.surface.luminance() < 0.5f
    // RoundedCornerShape(50) is 50 percent of the height, giving a pill. In dark themes the fill
    // is 0.22 and the border 0.50 alpha of the colour; in light themes they are 0.10 and 0.28.
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(50),
        color = color.copy(alpha = if (isDarkTheme) 0.22f else 0.10f),
        contentColor = color,
        border = BorderStroke(
            width = 1.dp,
            color = color.copy(alpha = if (isDarkTheme) 0.50f else 0.28f),
        ),
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = PririVikTheme.tokens.spacing.sm,
                vertical = PririVikTheme.tokens.spacing.xs,
            ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
        ) {
            // The 8dp dot uses the full-opacity colour, so the status reads even where the fill
            // tint is faint.
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(color),
            )
            Text(
                text = statusText(status, participantMode),
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
            )
        }
    }
}
