package com.elvorix.pririvik.features.agenda.presentation

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MedicalServices
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.elvorix.pririvik.core.designsystem.theme.PririVikTheme
import com.elvorix.pririvik.features.agenda.domain.AttendanceStatus

/**
 * Pill-shaped badge showing the user's attendance status, tinted with the status color.
 */
@Composable
fun PersonalAttendanceBadge(
    attendanceStatus: AttendanceStatus,
    modifier: Modifier = Modifier,
) {
    val color = personalAttendanceColor(attendanceStatus)
    // Dark surfaces get a stronger tint so the badge stays visible.
    val isDarkTheme = MaterialTheme.colorScheme.surface.luminance() < 0.5f
    val containerColor = color.copy(alpha = if (isDarkTheme) 0.30f else 0.16f)
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(50),
        color = containerColor,
        contentColor = color,
        border = BorderStroke(1.dp, color.copy(alpha = if (isDarkTheme) 0.58f else 0.34f)),
    ) {
        Row(
            modifier = Modifier.padding(
                horizontal = PririVikTheme.tokens.spacing.sm,
                vertical = PririVikTheme.tokens.spacing.xs,
            ),
            horizontalArrangement = Arrangement.spacedBy(PririVikTheme.tokens.spacing.xs),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The full-opacity dot repeats the status color, because the fill and border are
            // faded.
            Box(
                modifier = Modifier
                    .size(8.dp)
                    .clip(CircleShape)
                    .background(color),
            )
            Text(
                text = personalAttendanceText(attendanceStatus),
                style = MaterialTheme.typography.labelMedium,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.Center,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
        }
    }
}

@Composable
private fun SwipeDirectionArrow(
    icon: ImageVector,
    tint: Color,
    modifier: Modifier = Modifier,
) {
    Icon(
        imageVector = icon,
        contentDescription = null,
        modifier = modifier.size(18.dp),
        tint = tint.copy(alpha = 0.82f),
    )
}

@Composable
private fun InjuryThumbIcon(
    modifier: Modifier = Modifier,
) {
    Surface(
        modifier = modifier,
        shape = CircleShape,
        color = MaterialTheme.colorScheme.onError,
        contentColor = MaterialTheme.colorScheme.error,
    ) {
        Icon(
            imageVector = Icons.Filled.MedicalServices,
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
    }
}
